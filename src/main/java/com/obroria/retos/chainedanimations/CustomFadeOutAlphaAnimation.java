/*
 * Fades a view from opaque to transparent over the given milliseconds and keeps it hidden
 * afterwards.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;

public class CustomFadeOutAlphaAnimation extends AlphaAnimation {
	
	public CustomFadeOutAlphaAnimation(int duration) {
		super(1, 0);
		setDuration(duration);
		setFillAfter(true);
	}

}
