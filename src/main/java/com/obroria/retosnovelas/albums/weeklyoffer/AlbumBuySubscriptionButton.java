/*
 * Image button that shrinks to 90% while pressed and grows back on release. The base class fetches
 * the two animations through the getters. onMeasure ignores the parent's measure specs and sizes
 * the button from its image, scaled to the screen width.
 */
package com.obroria.retosnovelas.albums.weeklyoffer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import com.obroria.retos.customviews.AnimatedTouchImageButton;

public class AlbumBuySubscriptionButton extends AnimatedTouchImageButton {

	private Animation touchDownAnimation;

	private Animation touchUpAnimation;

	public AlbumBuySubscriptionButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		// The pivot is the left edge horizontally and the vertical centre, so the button scales
		// toward its left side.
		touchUpAnimation = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, .5f);
		touchUpAnimation.setDuration(200);

		touchDownAnimation = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, .5f);
		touchDownAnimation.setDuration(200);
		// Fill-after holds the 90% size while the finger stays down, and the up animation then
		// starts from 0.9.
		touchDownAnimation.setFillAfter(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		DisplayMetrics metrics = getResources().getDisplayMetrics();

		// This is the screen width in dp, not a height: 720 px at density 2 gives 360.
		float dpHeight = metrics.widthPixels / metrics.density;

		Drawable myBg = null;
		if (getDrawable() != null)
			myBg = getDrawable();
		else if (getBackground() != null)
			myBg = getBackground();

		// The intrinsic size is scaled by width/320, so a 100x50 drawable on a 360 dp screen
		// measures 112x56 after truncation. An image or a background must be set, because myBg is
		// dereferenced here.
		setMeasuredDimension((int) (myBg.getIntrinsicWidth() * dpHeight / 320), (int) (myBg.getIntrinsicHeight() * dpHeight / 320));
	}

	@Override
	protected Animation getTouchDownAnimation() {
		return touchDownAnimation;
	}

	@Override
	protected Animation getTouchUpAnimation() {
		return touchUpAnimation;
	}
}
