/*
 * Defines a four-stage entrance and exit for the points text. It pops from nothing to 1.1 scale in
 * 200 ms, scales by 1/1.1 for 100 ms, runs a 300 ms stage with no animations, then fades out over
 * 500 ms while moving 25 pixels up, 1100 ms in all.
 */
package com.obroria.retos.effects.points;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.obroria.retos.chainedanimations.ChainedAnimation;

public class PointsEffectFadeInAnimation extends ChainedAnimation {

	public PointsEffectFadeInAnimation() {
		super(true, true);
	}

	@Override
	protected Animation[] getStageAnimations(int stageIndex) {
		Animation[] animations;
		float scaleFactor = 1.1f;
		
		// Any index of 3 or more takes the final fade-out branch, and getStageDuration uses the
		// same split of indices.
		if (stageIndex == 0) {
			ScaleAnimation scale = new ScaleAnimation(0.0f, scaleFactor, 0.0f, scaleFactor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animations = new Animation[] { scale };
		} else if (stageIndex == 1) {
			ScaleAnimation scale2 = new ScaleAnimation(1.0f, 1.0f / scaleFactor, 1.0f, 1.0f / scaleFactor, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			animations = new Animation[] { scale2 };
		} else if (stageIndex == 2) {
			// This stage is empty, and getStageDuration times it at 300 ms, which leaves a pause
			// before the fade-out.
			animations = new Animation[] {};
		} else {
			AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
			TranslateAnimation translate = new TranslateAnimation(0.0f, 0.0f, 0.0f, -25.0f);
			animations = new Animation[] { alpha, translate };
		}
		
		return animations;
	}

	@Override
	protected int getStageDuration(int stageIndex) {
		if (stageIndex == 0) {
			return 200;
		} else if (stageIndex == 1) {
			return 100;
		} else if (stageIndex == 2) {
			return 300;
		} else {
			return 500;
		}
	}

	@Override
	protected int getNumStages() {
		return 4;
	}

}
