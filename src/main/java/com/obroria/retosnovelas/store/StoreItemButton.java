/*
 * Store item button that adds only a bounce pop-in, as its fade-in animation, to the
 * scale-on-press layout.
 */
package com.obroria.retosnovelas.store;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleDownRelativeLayout;

/**
 * Solo le pasa una animacion de PopIn default
 */
public class StoreItemButton extends ScaleDownRelativeLayout implements CustomFadeInView {

	/**
	 * One animation instance per button, returned on every request.
	 */
	private FadeInAnimation fadeInAnimation = new PopinBounceAnimation();

	public StoreItemButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		return fadeInAnimation;
	}

}
