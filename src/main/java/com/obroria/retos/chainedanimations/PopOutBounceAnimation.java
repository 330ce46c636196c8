/*
 * Swells a view to 1.1 around its centre, then shrinks it to nothing and holds that empty end
 * state.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class PopOutBounceAnimation extends ChainedAnimation {
	
	public PopOutBounceAnimation() {
		// The stage methods read no fields, so the stages can be built in the super constructor.
		super(false, true);
	}
	
	@Override
	protected int getNumStages() {
		return 2;
	}

	@Override
	protected Animation[] getStageAnimations(int stageNum) {
		float maxScaleFactor = 1.1f;
		
		if(stageNum == 0) {
			ScaleAnimation anim = new ScaleAnimation(1, maxScaleFactor, 1, maxScaleFactor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			return new Animation[] { anim };
		} else {
			// Scaling the held 1.1 by 0 collapses the view; 300 + 100 = 400 ms in all.
			ScaleAnimation anim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			return new Animation[] { anim };
		}
	}
	
	@Override
	protected int getStageDuration(int stageNum) {
		return (stageNum == 0 ? 300 : 100);
	}
}
