/*
 * Scaling image view used as a popup background; through CustomFadeInTime it reports zero as its
 * time before the next fade-in.
 */
package com.obroria.retosnovelas.albums.weeklyoffer;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customviews.ScaleImageView;

public class WeeklyOfferDetailsBackground extends ScaleImageView implements CustomFadeInTime {

	public WeeklyOfferDetailsBackground(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTimeForNextFadeIn() {
		return 0;
	}
}
