/*
 * Slides a view up into place from one view height below, then stretches it vertically to 1.1 and
 * back, using ChainedAnimation's stage sequencing.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class EnterFromBottomAnimation extends ChainedAnimation {
	
	private float viewHeight;
	
	public EnterFromBottomAnimation(float viewHeight) {
		super(false, false);
		this.viewHeight = viewHeight;
		buildAnimation();
	}

	@Override
	protected int getNumStages() {
		return 3;
	}

	@Override
	protected Animation[] getStageAnimations(int stageNum) {
		float maxScaleFactor = 1.1f;
		
		if(stageNum == 0) {
			// Starts viewHeight pixels below the resting position and ends at it.
			TranslateAnimation trans = new TranslateAnimation(0, 0, viewHeight, 0);
			
			trans.setInterpolator(new LinearInterpolator());
			
			return new Animation[] { trans };
		} else if(stageNum == 1) {
			// The pivot is on the bottom edge, so the stretch grows upward; fillAfter keeps the
			// 1.1 scale held while the next stage runs.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 1, maxScaleFactor, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			
			scale.setInterpolator(new DecelerateInterpolator());
			
			return new Animation[] { scale };
		} else {
			// Composed with the 1.1 held from the previous stage, 1.1 × (1/1.1) returns the height
			// to 1.0.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 1/maxScaleFactor, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 1.0f);
			
			return new Animation[] { scale };
		}
	}

	@Override
	protected int getStageDuration(int stageNum) {
		// The stages run 300, 150 and 150 ms, 600 ms in all.
		return stageNum == 0 ? 300 : 150;
	}
}
