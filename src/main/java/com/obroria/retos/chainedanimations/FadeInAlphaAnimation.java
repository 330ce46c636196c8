/*
 * Fades a view from transparent to opaque over 300 ms. Its clone builds a fresh instance for
 * FadeInAnimationPool.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;

public class FadeInAlphaAnimation extends FadeInAnimation {
	
	/**
	 * Field initializers run before the constructor body, so the child animation gets 300.
	 */
	int duration = 300; //miliseconds
	
	public FadeInAlphaAnimation() {
		super(true);
		
		AlphaAnimation alphaAnim;
		
		alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(duration);
		addAnimation(alphaAnim);
				
		setFillAfter(true);
	}
	
	@Override
	public FadeInAnimation clone() {
		return new FadeInAlphaAnimation();
	}

	@Override
	protected int getFullDuration() {
		return duration;
	}
}
