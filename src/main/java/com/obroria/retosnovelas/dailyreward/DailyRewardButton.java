/*
 * Extends ScaleDownRelativeLayout and, whenever fade-in code asks for its animation, supplies a
 * pop-in bounce, so the daily reward buttons can bounce into view.
 */
package com.obroria.retosnovelas.dailyreward;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleDownRelativeLayout;

public class DailyRewardButton extends ScaleDownRelativeLayout implements CustomFadeInView {

	public DailyRewardButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * A new animation object is built on each call, so two fade-ins never share one instance.
	 */
	@Override
	public FadeInAnimation getFadeInAnimation() {
		return new PopinBounceAnimation();
	}
}
