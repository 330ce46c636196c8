/*
 * An image view for a player background with two animations, each built on first request and
 * reused. Fade-in is a plain alpha fade-in. Fade-out wraps an alpha fade-out in a FadeInAnimation
 * whose full duration is fixed at 300 ms.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleImageView;

public class VersusPlayerBackground extends ScaleImageView implements CustomFadeInView {
	
	private FadeInAnimation fadeInAnimation;
	private FadeInAnimation fadeOutAnimation;
	
	public VersusPlayerBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	public FadeInAnimation getFadeInAnimation() {
		if (fadeInAnimation == null) {
			fadeInAnimation = new FadeInAlphaAnimation();
		}
		return fadeInAnimation;
	}
	
	public FadeInAnimation getFadeOutAnimation() {
		if (fadeOutAnimation == null) {
			// The anonymous subclass sets the duration to 300 ms. setFillAfter(true) keeps the
			// faded-out state after the animation ends.
			fadeOutAnimation = new FadeInAnimation(true) {
				@Override
				protected int getFullDuration() {
					return 300;
				}
			};
			fadeOutAnimation.addAnimation(new FadeOutAlphaAnimation());
			fadeOutAnimation.setFillAfter(true);
		}
		return fadeOutAnimation;
	}
	

}
