/*
 * Moves a view out sideways by translate × direction. When bouncy, it first widens to 1.1 and
 * narrows back, then slides; otherwise it only slides.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ExitToSideAnimation extends ChainedAnimation {
	
	private int direction;
	private float translate;
	private boolean isBouncy;
	
	public ExitToSideAnimation(int direction, float translate, boolean isBouncy) {
		super(false, false);
		this.direction = direction;
		this.translate = translate;
		this.isBouncy = isBouncy;
		buildAnimation();
	}
	
	@Override
	protected int getNumStages() {
		// The stage count drives both getStageAnimations and getStageDuration, and each of those
		// branches on isBouncy.
		return isBouncy ? 3 : 1;
	}

	@Override
	protected Animation[] getStageAnimations(int stageNum) {
		if(isBouncy) {
			float maxScaleFactor = 1.1f;
			// A positive direction pins the right edge (1) and any other value pins the left edge
			// (0), so the widening grows away from the exit side.
			int directionPosition = (direction > 0) ? 1 : 0;
			if(stageNum == 0) {
				ScaleAnimation anim = new ScaleAnimation(1, maxScaleFactor, 1, 1, Animation.RELATIVE_TO_SELF, directionPosition, Animation.RELATIVE_TO_SELF, 0.0f);
				return new Animation[] { anim };
			} else if(stageNum == 1) {
				ScaleAnimation anim = new ScaleAnimation(1, 1/maxScaleFactor, 1, 1, Animation.RELATIVE_TO_SELF, directionPosition, Animation.RELATIVE_TO_SELF, 0.0f);
				return new Animation[] { anim };
			} else {
				// With direction -1 and translate 200, the view ends 200 px to the left, and
				// fillAfter holds it there.
				TranslateAnimation anim = new TranslateAnimation(0, translate * direction, 0, 0);
				anim.setInterpolator(new LinearInterpolator());
				return new Animation[] { anim };
			}
		} else {
			return new Animation[] { new TranslateAnimation(0, translate * direction, 0, 0) };
		}
	}

	@Override
	protected int getStageDuration(int stageNum) {
		// Bouncy gives 150 + 150 + 300 = 600 ms; plain gives a single 150 ms stage.
		return isBouncy && stageNum == 2 ? 300 : 150;
	}

}
