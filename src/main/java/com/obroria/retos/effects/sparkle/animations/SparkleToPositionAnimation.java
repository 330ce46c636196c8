/*
 * Moves a view from (xi, yi) to (xf, yf) while turning it once, over 500 ms, and keeps the end
 * state afterwards.
 */
package com.obroria.retos.effects.sparkle.animations;

import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class SparkleToPositionAnimation extends AnimationSet{
	public SparkleToPositionAnimation(float xi, float yi, float xf, float yf) {
		super(true);
		
		TranslateAnimation translateAnimation = new TranslateAnimation(xi, xf, yi, yf);
		// With no pivot given, it turns about the view's top-left corner.
		RotateAnimation rotateAnimation = new RotateAnimation(0,360);
		
		this.addAnimation(rotateAnimation);
		this.addAnimation(translateAnimation);
		
		this.setFillAfter(true);
		this.setDuration(500);
	}
}
