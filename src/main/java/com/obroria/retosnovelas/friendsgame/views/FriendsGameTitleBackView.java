/*
 * Title background image that uses a horizontal pop-in bounce built with 1.1f as its fade-in
 * animation and reports a time of zero for the next fade-in.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceHorizontalAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleImageView;

public class FriendsGameTitleBackView extends ScaleImageView implements CustomFadeInTime, CustomFadeInView {
	private FadeInAnimation fadeInAnimation;

	public FriendsGameTitleBackView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTimeForNextFadeIn () {
		return 0;
	}

	@Override
	public FadeInAnimation getFadeInAnimation () {
		// The animation is created on first request and the same instance is returned afterwards.
		if (fadeInAnimation == null) {
			fadeInAnimation = new PopinBounceHorizontalAnimation(1.1f);
		}
		return fadeInAnimation;
	}
}
