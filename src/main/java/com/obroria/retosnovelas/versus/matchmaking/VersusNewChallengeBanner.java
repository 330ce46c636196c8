/*
 * An image view whose fade-in is a horizontal pop-in bounce built with 1.1F. It is created on the
 * first request and the same instance is returned after that.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceHorizontalAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleImageView;

public class VersusNewChallengeBanner extends ScaleImageView implements CustomFadeInView {
	
	private FadeInAnimation fadeInAnimation;
	
	public VersusNewChallengeBanner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		if (fadeInAnimation == null) {
			fadeInAnimation = new PopinBounceHorizontalAnimation(1.1F);
		}
		return fadeInAnimation;
	}
}
