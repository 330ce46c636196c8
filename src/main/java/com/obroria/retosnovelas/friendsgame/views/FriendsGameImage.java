/*
 * Image that takes part in the chained fade-in sequence, reporting zero as its time for the next
 * fade-in. Its animation is built on first request and reused after that. It lasts 1000 ms in
 * total: the alpha stays at 0 for 700 ms, rises to 1 over the last 300 ms, and fill-after keeps
 * the image visible afterwards.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleImageView;

public class FriendsGameImage extends ScaleImageView implements CustomFadeInTime, CustomFadeInView {
	
	private FadeInAnimation fadeInAnimation;
	
	public FriendsGameImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTimeForNextFadeIn() {
		return 0;
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		if(fadeInAnimation == null) {
			fadeInAnimation = new FadeInAnimation(true) {
				
				@Override
				protected int getFullDuration() {
					return 1000;
				}
			};
			
			AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
			alphaAnimation.setStartOffset(700);
			alphaAnimation.setDuration(300);
			fadeInAnimation.addAnimation(alphaAnimation);
			fadeInAnimation.setFillAfter(true);
		}
		
		return fadeInAnimation;
	}

}
