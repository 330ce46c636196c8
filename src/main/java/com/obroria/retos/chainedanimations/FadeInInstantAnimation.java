/*
 * Shows a view at once: a zero-length fade from transparent to opaque, a full duration of zero so
 * that animate returns only the delays, and a clone for FadeInAnimationPool.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;

public class FadeInInstantAnimation extends FadeInAnimation {
	
	public FadeInInstantAnimation() {
		super(true);
		
		AlphaAnimation alphaAnim;
		
		alphaAnim = new AlphaAnimation(0, 1);
		alphaAnim.setDuration(0);
		addAnimation(alphaAnim);
				
		setFillAfter(true);
	}
	
	@Override
	public FadeInAnimation clone() {
		return new FadeInInstantAnimation();
	}

	@Override
	protected int getFullDuration() {
		return 0;
	}
}
