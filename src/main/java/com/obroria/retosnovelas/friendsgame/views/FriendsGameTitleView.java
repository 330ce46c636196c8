/*
 * Title layout that uses a horizontal pop-in bounce built with 1.1f as its fade-in animation and
 * reports 10000 as its time for the next fade-in.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceHorizontalAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class FriendsGameTitleView extends RelativeLayout implements CustomFadeInView, CustomFadeInTime {

	private FadeInAnimation fadeInAnimation;

	public FriendsGameTitleView (Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTimeForNextFadeIn () {
		return 10000;
	}

	@Override
	public FadeInAnimation getFadeInAnimation () {
		// Lazily created once and reused on later calls.
		if (fadeInAnimation == null) {
			fadeInAnimation = new PopinBounceHorizontalAnimation(1.1f);
		}
		return fadeInAnimation;
	}
}
