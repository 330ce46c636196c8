/*
 * A scale-down relative layout that also reports a pop-in bounce animation, created once in the
 * constructor, as its fade-in animation through CustomFadeInView. It combines the press shrink
 * with a pop-in entrance.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class ScaleDownPopinRelativeLayout extends ScaleDownRelativeLayout implements CustomFadeInView{
	
	private FadeInAnimation fadeInAnimation;

	public ScaleDownPopinRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		fadeInAnimation = new PopinBounceAnimation();
	}
	
	public FadeInAnimation getFadeInAnimation() {
		return fadeInAnimation;
	}
}
