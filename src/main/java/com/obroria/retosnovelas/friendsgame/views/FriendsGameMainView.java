/*
 * Layout that enters from above as part of the fade-in sequence, reporting zero as its time for
 * the next fade-in. Its animation is created on first request and reused after that. It starts
 * after a 400 ms delay and plays the popup sound when it begins.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.EnterFromTopAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class FriendsGameMainView extends RelativeLayout implements CustomFadeInTime, CustomFadeInView {

	private FadeInAnimation fadeInAnimation;
	
	public FriendsGameMainView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTimeForNextFadeIn() {
		return 0;
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		if(fadeInAnimation == null) {
			// The travel distance is 1.5 times the height measured at the first request, so the
			// view should be measured by then; later calls reuse that first value.
			fadeInAnimation = new EnterFromTopAnimation(this.getMeasuredHeight() * 1.5f);
			fadeInAnimation.startDelay = 400;
			fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
				
				@Override
				public void onAnimationStart(Animation animation) {
					SoundManager.getInstance().playSFX(R.raw.rn_popup_pantalla_trivia, false);
				}
				
				@Override
				public void onAnimationRepeat(Animation animation) {
					// nothing to do right now				
				}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// nothing to do right now
				}
			});
		}
		
		return fadeInAnimation;
	}

}
