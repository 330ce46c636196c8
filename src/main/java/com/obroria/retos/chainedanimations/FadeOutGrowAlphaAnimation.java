/*
 * Fades a view out while enlarging it around its centre, both over the same 300 ms, and keeps the
 * final hidden state.
 */
package com.obroria.retos.chainedanimations;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

public class FadeOutGrowAlphaAnimation extends AnimationSet {

	public FadeOutGrowAlphaAnimation() {
		// By default the view grows to 1.5 times its size.
		this(1.5f);
	}
	
	public FadeOutGrowAlphaAnimation(float maxScale) {
		super(true);
		AlphaAnimation alphaAnim = new AlphaAnimation(1.0f, 0.0f);
		
		ScaleAnimation scaleAnim = new ScaleAnimation(
				1.0f, maxScale,
				1.0f, maxScale,
				Animation.RELATIVE_TO_SELF, 0.5f,
			    Animation.RELATIVE_TO_SELF, 0.5f
			);
		
		addAnimation(alphaAnim);
		addAnimation(scaleAnim);
		// Set on the set, the duration applies to both children.
		setDuration(300);
		setFillAfter(true);
	}

}
