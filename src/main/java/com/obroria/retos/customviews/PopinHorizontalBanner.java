/*
 * A banner image that supplies a bounce pop-in animation, built once with a factor of 1.1, as its
 * fade-in animation through CustomFadeInView; every call returns that same instance.
 */
package com.obroria.retos.customviews;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceHorizontalAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class PopinHorizontalBanner extends BannerImageView implements CustomFadeInView {
	
	FadeInAnimation fadeInAnimation = new PopinBounceHorizontalAnimation(1.1f);
	
	public PopinHorizontalBanner(Context context, AttributeSet attrs){
		super(context, attrs);
	}
	
	@Override
	public FadeInAnimation getFadeInAnimation() {
		return fadeInAnimation;
	}

}
