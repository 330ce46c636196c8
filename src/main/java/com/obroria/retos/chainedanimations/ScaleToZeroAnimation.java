package com.obroria.retos.chainedanimations;

import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

/**
 * Shrinks a view to nothing around its centre in 300 ms.
 */
public class ScaleToZeroAnimation extends ScaleAnimation {

	public ScaleToZeroAnimation(boolean fillAfter) {
		super(1, 0, 1, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		setDuration(300);
		// With fillAfter the view stays hidden until its animation is cleared or replaced.
		setFillAfter(fillAfter);
	}

}
