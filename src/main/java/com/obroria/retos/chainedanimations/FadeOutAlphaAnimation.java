/*
 * Fades a view out from opaque to transparent over 300 ms and keeps it hidden.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;

public class FadeOutAlphaAnimation extends AlphaAnimation {
	
	public FadeOutAlphaAnimation() {
		super(1, 0);
		setDuration(300);
		setFillAfter(true);
	}

}
