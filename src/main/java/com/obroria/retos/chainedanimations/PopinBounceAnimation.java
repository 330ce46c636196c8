/*
 * Pops a view in from nothing to 1.2 around its centre, then settles it to its normal size.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class PopinBounceAnimation extends ChainedAnimation {
	
	public PopinBounceAnimation() {
		// The stage methods read no fields, so the stages can be built in the super constructor.
		super(false, true);
	}
	
	@Override
	protected int getNumStages() {
		return 2;
	}

	@Override
	protected Animation[] getStageAnimations(int stageNum) {
		if(stageNum == 0) {
			ScaleAnimation anim = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			// Runs alongside the scale over the same 300 ms, raising alpha from 0.95 to 1.
			AlphaAnimation anim2 = new AlphaAnimation(0.95f, 1.0f);
			return new Animation[] { anim, anim2 };
		} else {
			// 0.8333 is about 1/1.2, so 1.2 × 0.8333 ≈ 1.0; the total is 400 ms.
			ScaleAnimation anim = new ScaleAnimation(1.0f, 0.83333333f, 1.0f, 0.83333333f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			return new Animation[] { anim };
		}
	}
	
	@Override
	protected int getStageDuration(int stageNum) {
		return (stageNum == 0 ? 300 : 100);
	}

}
