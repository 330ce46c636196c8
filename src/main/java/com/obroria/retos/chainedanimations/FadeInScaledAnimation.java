/*
 * Grows a view from nothing to 1.2 around its centre along the chosen axes, then settles it back
 * to 1.0, in two stages.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

public class FadeInScaledAnimation extends ChainedAnimation {
	
	private boolean scaleX;
	private boolean scaleY;
	
	public FadeInScaledAnimation(boolean scaleX, boolean scaleY) {
		super(false, false);
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		buildAnimation();
	}
	
	@Override
	protected int getNumStages() {
		return 2;
	}

	@Override
	protected Animation[] getStageAnimations(int stageNum) {
		// An axis that is not chosen keeps 1.0 at both ends, so it is never scaled.
		float maxScaleFactorWidth = (scaleX ? 1.2f : 1.0f);
		float minScaleFactorWidth = (scaleX ? 0.0f : 1.0f);
		float maxScaleFactorHeight = (scaleY ? 1.2f : 1.0f);
		float minScaleFactorHeight = (scaleY ? 0.0f : 1.0f);
		if(stageNum == 0) {
			ScaleAnimation scale = new ScaleAnimation(minScaleFactorWidth, maxScaleFactorWidth, minScaleFactorHeight, maxScaleFactorHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			return new Animation[] { scale };
		} else {
			// The held 1.2 times 1/1.2 (about 0.83) ends at 1.0; an unscaled axis computes 1/1.0
			// and stays at 1.
			ScaleAnimation scale = new ScaleAnimation(1, 1/maxScaleFactorWidth, 1, 1/maxScaleFactorHeight, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			
			return new Animation[] { scale };
		}
	}
	
	@Override
	protected int getStageDuration(int stageNum) {
		// 300 + 100 = 400 ms.
		return (stageNum == 0 ? 300 : 100);
	}
}
