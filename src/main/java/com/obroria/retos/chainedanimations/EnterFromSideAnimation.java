/*
 * Slides a view in horizontally, then squeezes its width to 0.85 and restores it, anchored on the
 * edge it moved toward.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class EnterFromSideAnimation extends ChainedAnimation {
	
	private int direction;
	private int translation;
	
	public EnterFromSideAnimation(int direction, int translation) {
		super(false, false);
		this.direction = direction;
		this.translation = translation;
		buildAnimation();
	}

	@Override
	protected int getNumStages() {
		return 3;
	}

	@Override
	protected Animation[] getStageAnimations(int stageNum) {
		float maxScaleFactor = 0.85f;
		// Pivot on the x axis: a negative direction anchors the left edge (0), and any other value
		// anchors the right edge (1).
		int halfDirection = (direction < 0) ? 0 : 1;
		
		if(stageNum == 0) {
			// With direction 1 and translation 100, the view starts 100 px to the left and moves
			// right to rest; with direction -1, it starts 100 px to the right.
			TranslateAnimation anim = new TranslateAnimation(-translation * direction, 0, 0, 0);
			anim.setInterpolator(new LinearInterpolator());
			return new Animation[] { anim };
		} else if(stageNum == 1) {
			ScaleAnimation anim = new ScaleAnimation(1, maxScaleFactor, 1, 1, Animation.RELATIVE_TO_SELF, halfDirection, Animation.RELATIVE_TO_SELF, 0.0f);
			return new Animation[] { anim };
		} else {
			// The 0.85 held from the previous stage times 1/0.85 (about 1.18) restores the width
			// to 1.0.
			ScaleAnimation anim = new ScaleAnimation(1, 1/maxScaleFactor, 1, 1, Animation.RELATIVE_TO_SELF, halfDirection, Animation.RELATIVE_TO_SELF, 0.0f);
			return new Animation[] { anim };
		}
	}

	@Override
	protected int getStageDuration(int stageNum) {
		// 200 + 75 + 75 = 350 ms in all.
		return stageNum == 0 ? 200 : 75;
	}
}
