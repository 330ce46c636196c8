/*
 * Slides a view in horizontally, overshoots its resting place by a tenth of the distance, and then
 * returns.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class EnterFromSideAsScaledAnimation extends ChainedAnimation {
	
	private float translateDistance;
	
	public EnterFromSideAsScaledAnimation(float translateDistance) {
		super(false, false);
		this.translateDistance = translateDistance;
		buildAnimation();
	}
	
	@Override
	protected int getNumStages() {
		return 2;
	}

	@Override
	protected Animation[] getStageAnimations(int stageNum) {
		if(stageNum == 0) {
			// With a distance of 100, the view moves from 100 to -10; the next stage's translation
			// is added to this held end point.
			return new Animation[] { new TranslateAnimation(translateDistance, -translateDistance * 0.1f, 0, 0) };
		} else {
			// -10 plus 10 brings the view back to 0; each stage lasts 200 ms, 400 ms in all.
			return new Animation[] { new TranslateAnimation(0, translateDistance * 0.1f, 0, 0) };
		}
	}

	@Override
	protected int getStageDuration(int stageNum) {
		return 200;
	}

}
