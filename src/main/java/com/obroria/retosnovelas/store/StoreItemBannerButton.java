/*
 * Store banner layout whose icon-and-price child shrinks to 90% around its centre while pressed
 * and grows back on release or cancel. It pops in with a bounce when shown.
 */
package com.obroria.retosnovelas.store;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retosnovelas.R;

public class StoreItemBannerButton extends RelativeLayout implements CustomFadeInView {

	private FadeInAnimation fadeInAnimation = new PopinBounceAnimation();
	private Animation scaleDown = new ScaleAnimation(1f, .9f, 1f, .9f,
			Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
	private Animation scaleUp = new ScaleAnimation(.9f, 1f, .9f, 1f,
			Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);

	public StoreItemBannerButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.scaleDown.setDuration(200);
		this.scaleUp.setDuration(200);
		// fillAfter keeps the child at 90% between the down and up events, and at full size
		// afterwards.
		this.scaleDown.setFillAfter(true);
		this.scaleUp.setFillAfter(true);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (this.isEnabled()) {
			final View iconPrice = findViewById(R.id.item_icon_w_price);
			// Masking with 255 drops the pointer-index bits; 0 is ACTION_DOWN and 1 is ACTION_UP.
			// Disabled buttons skip the animation.
			switch ((event.getAction()) & 255) {
			case 0:
				if (isEnabled()) {
					iconPrice.startAnimation(this.scaleDown);
				}
				break;
			case 1:
			case MotionEvent.ACTION_CANCEL:
				iconPrice.startAnimation(this.scaleUp);
				break;
			default:
				break;
			}
		}
		// Always defers to RelativeLayout, so click listeners still fire.
		return super.onTouchEvent(event);
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		return fadeInAnimation;
	}

}
