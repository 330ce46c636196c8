/*
 * Drops a view in from one view height above, then stretches it vertically to 1.1 and back with
 * its top edge fixed.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class EnterFromTopAnimation extends ChainedAnimation {
	
	private float viewHeight;
	
	public EnterFromTopAnimation(float viewHeight) {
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
			// Starts viewHeight pixels above the resting position.
			TranslateAnimation trans = new TranslateAnimation(0, 0, -viewHeight, 0);
			
			trans.setInterpolator(new LinearInterpolator());
			
			return new Animation[] { trans };
		} else if(stageNum == 1) {
			// A y pivot of 0.0 anchors the top edge, so the stretch grows downward; the x pivot
			// has no effect because the x scale stays 1.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 1, maxScaleFactor, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			
			scale.setInterpolator(new DecelerateInterpolator());
			
			return new Animation[] { scale };
		} else {
			// The held 1.1 times 1/1.1 brings the height back to 1.0.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 1/maxScaleFactor, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			
			return new Animation[] { scale };
		}
	}

	@Override
	protected int getStageDuration(int stageNum) {
		// 300 + 150 + 150 = 600 ms.
		return stageNum == 0 ? 300 : 150;
	}
}
