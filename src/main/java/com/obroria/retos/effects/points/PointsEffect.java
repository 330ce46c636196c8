/*
 * A text view that enters with a PointsEffectFadeInAnimation. If dismissAfterEnter was called, it
 * removes itself from its container when that animation ends.
 */
package com.obroria.retos.effects.points;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;

public class PointsEffect extends TextView implements CustomFadeInTime, CustomFadeInView {
	
	private FadeInAnimation fadeInAnimation;

	public PointsEffect(Context context) {
		super(context);
		
		fadeInAnimation = new PointsEffectFadeInAnimation();
	}
	
	public void dismissAfterEnter(final RelativeLayout container) {
		// This replaces any listener set earlier, and it must be called before the animation ends
		// to take effect.
		fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The removal is posted so the view leaves its container after the animation
				// callback returns, not while the animation is being dispatched.
				container.post(new Runnable() {
					
					@Override
					public void run() {
						container.removeView(PointsEffect.this);
					}
					
				});
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
				
			}
			
		});
	}

	@Override
	public int getTimeForNextFadeIn() {
		return 0;
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		return fadeInAnimation;
	}

}
