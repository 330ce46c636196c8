/*
 * Draws a bitmap centered in the view, first as a fading white flash and then, optionally, as a
 * pulsing glow. show() starts a view animation that grows the view threefold about its center
 * while fading it out. At the same time, onDraw fades a white SRC_ATOP tint over showPeriod.
 * startBlinking() cancels that animation, and onDraw then pulses the tint without end, calling
 * invalidate() every frame. A bitmap must be set before either starts, because onDraw draws it
 * whenever either flag is set.
 */
package com.obroria.retos.effects;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;

import com.obroria.retos.customfadeinviews.CustomFadeInTime;

public class GhostView extends View implements CustomFadeInTime {
	
	private Paint paint;
	private Bitmap bitmap;
	private PorterDuffColorFilter colorFilter;
	private boolean isShowing;
	private boolean isBlinking;
	private long showTimeStart;
	private long blinkTimeStart;
	private long showPeriod;
	private long blinkPeriod;
	private AnimationSet showAnimation;
	
	public GhostView(Context context) {
		super(context);
		
		// The periods are assigned before init() because init() copies showPeriod into the
		// animation's duration.
		showPeriod = 300;
		blinkPeriod = 200;
		init();
	}

	public GhostView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		showPeriod = 300;
		blinkPeriod = 200;
		init();
	}

	private void init() {
		setTag("dont_fade_in");
		
		showAnimation = new AnimationSet(true);
		ScaleAnimation scale = new ScaleAnimation(1.0f, 3.0f, 1.0f, 3.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
		showAnimation.addAnimation(scale);
		showAnimation.addAnimation(alpha);
		showAnimation.setDuration(showPeriod);
		// The final state, three times the size and fully transparent, stays after the animation
		// ends until startBlinking clears it.
		showAnimation.setFillAfter(true);
		
		paint = new Paint();
	}
		
	public void show() {
		isShowing = true;
		setVisibility(View.VISIBLE);
		showTimeStart = System.currentTimeMillis();
		startAnimation(showAnimation);
	}
	
	public void startBlinking() {
		isBlinking = true;
		clearAnimation();
		blinkTimeStart = System.currentTimeMillis();
		invalidate();
	}
	
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		if (isShowing) {
			long elapsedTime = System.currentTimeMillis() - showTimeStart;
			
			if (elapsedTime <= showPeriod) {
				// This is integer math: at 150 ms of 300, 255*150/300 = 127, so alpha is 128.
				long alpha = 255 - 255 * elapsedTime / showPeriod;
				colorFilter = new PorterDuffColorFilter(Color.argb((int) alpha, 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
				paint.setColorFilter(colorFilter);
				invalidate();
			} else {
				isShowing = false;
			}
		}
		
		if (isBlinking) {
			long elapsedTime = System.currentTimeMillis() - blinkTimeStart;
			double x = ((double) elapsedTime) / ((double) blinkPeriod);
			// Maps time to the range 0 to 0.5 with period blinkPeriod. At 100 ms, cos(π) = -1
			// gives 0.5 and alpha 127; at 0 and 200 ms the value is 0.
			x = (0.5f * (1.0f - Math.cos(2 * Math.PI * x))) / 2.0;
			colorFilter = new PorterDuffColorFilter(Color.argb((int) (255.0 * x), 255, 255, 255), PorterDuff.Mode.SRC_ATOP);
			paint.setColorFilter(colorFilter);
			invalidate();
		}
		
		if (isShowing || isBlinking) {
			canvas.drawBitmap(bitmap, getWidth() / 2 - bitmap.getWidth() / 2, getHeight() / 2 - bitmap.getHeight() / 2, paint);
		}
	}

	@Override
	public int getTimeForNextFadeIn() {
		return 0;
	}

}
