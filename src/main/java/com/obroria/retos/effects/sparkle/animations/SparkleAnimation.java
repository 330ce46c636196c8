/*
 * Animates a sparkle in three stages, each built on request by stage number: it grows from
 * nothing, fades in and starts spinning; then it spins alone for a short while; then it shrinks,
 * fades out and slows its spin. A translate added at construction places the view at (x, y).
 */
package com.obroria.retos.effects.sparkle.animations;

import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.obroria.retos.chainedanimations.ChainedAnimation;

public class SparkleAnimation extends ChainedAnimation {
	
	// INIT
	public SparkleAnimation(float x, float y) {
		super(false, true);
		
		// Start and end are the same point, so this only offsets the view; Sparkle passes an
		// offset that centres its image on the chosen point.
		TranslateAnimation translate = new TranslateAnimation(x, x, y, y);
		translate.setDuration(this.getDuration());
		this.addAnimation(translate);
	}
	
	protected Animation[] getStageAnimations(int stage) {
		Animation[] animations;
		
		if (stage == 0) {
			RotateAnimation rotate = new RotateAnimation(0, 200, Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			
			ScaleAnimation scale = new ScaleAnimation(0, 1.5f, 0, 1.5f, Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			
			AlphaAnimation alpha = new AlphaAnimation(0, 1);
			
			rotate.setInterpolator(new AccelerateInterpolator());
			scale.setInterpolator(new AccelerateInterpolator());
			alpha.setInterpolator(new AccelerateInterpolator());
			
			animations = new Animation[]{ rotate, scale, alpha };
		} else if (stage == 1) {
			// The angles chain as 0→200, 200→266 and 266→466, so each stage starts where the last
			// ended and the spin never jumps.
			RotateAnimation rotate = new RotateAnimation(200, 266, Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			
			rotate.setInterpolator(new LinearInterpolator());
			
			animations = new Animation[]{ rotate };
		} else {
			
			// Any stage other than 0 or 1 lands here, which with three stages means stage 2.
			RotateAnimation rotate = new RotateAnimation(266, 466, Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			
			ScaleAnimation scale = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, 
					Animation.RELATIVE_TO_SELF, 0.5f);
			
			AlphaAnimation alpha = new AlphaAnimation(1, 0);
			
			rotate.setInterpolator(new DecelerateInterpolator());
			scale.setInterpolator(new DecelerateInterpolator());
			alpha.setInterpolator(new DecelerateInterpolator());
			
			animations = new Animation[]{ rotate, scale, alpha };
			
		}

		return animations;
	}

	/**
	 * A short 300 ms middle stage sits between two 1000 ms stages, 2300 ms in all.
	 */
	protected int getStageDuration(int s) {
		return s == 1 ? 300 : 1000;
	}

	protected int getNumStages() {
		return 3;
	}
}
