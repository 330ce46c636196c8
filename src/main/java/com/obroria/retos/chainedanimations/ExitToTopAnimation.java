/*
 * Stretches a view vertically to 1.1 and back with its top edge fixed, then slides it up by its
 * own height and holds it there.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class ExitToTopAnimation extends ChainedAnimation {
	
	private float viewHeight;
	
	public ExitToTopAnimation(float viewHeight) {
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
			// The pivot is on the top edge (y 0.0), so the stretch extends downward.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 1, maxScaleFactor, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			
			return new Animation[] { scale };
		} else if(stageNum == 1) {
			// The held 1.1 times 1/1.1 returns the height to 1.0 before the slide.
			ScaleAnimation scale = new ScaleAnimation(1, 1, 1, 1/maxScaleFactor, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			
			return new Animation[] { scale };
		} else {
			// Ends viewHeight pixels above where it started.
			TranslateAnimation trans = new TranslateAnimation(0, 0, 0, -viewHeight);
			
			trans.setInterpolator(new LinearInterpolator());
			
			return new Animation[] { trans };
		}
	}

	@Override
	protected int getStageDuration(int stageNum) {
		// 150 + 150 + 300 = 600 ms.
		return stageNum == 2 ? 300 : 150;
	}
}
