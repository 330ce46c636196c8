/*
 * Runs a timed break effect on an ImageView through a Handler created in the constructor, so every
 * step runs on the looper of the constructing thread. The sequence is: scheduleBreakEffect waits
 * 500 ms; shake then reschedules itself every 20 ms with random offsets; after 500 ms
 * stopShakeRunnable cancels the shaking, clears the animation and plays a sound; 100 ms later
 * breakImageRunnable pops the view up to 110 %, swaps in the broken image and scales back down.
 */
package com.obroria.retosnovelas.game.quickresult;

import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

import java.util.Random;

/***
 * utility for shaking an image and then swapping it for its broken version
 *
 */
public class ImageBreaker {

	private ImageView imageView;
	private Handler handler;
	/**
	 * This is read only when the swap happens, so a later call to scheduleBreakEffect before that
	 * point changes which image is shown.
	 */
	private int brokenResourceID;
	private RetosActivity activity;
	private Random random;
	
	public ImageBreaker(RetosActivity a, ImageView i) {
		handler = new Handler();
		activity = a;
		imageView = i;
		random = new Random();
	}
	
	public void scheduleBreakEffect(int brk) {
		brokenResourceID = brk;
		handler.postDelayed(doBreakEffectRunnable, 500);
	}
	
	private void doBreakEffect() {
		shake();
		handler.postDelayed(stopShakeRunnable, 500);
	}
	
	private void shake() {
		int d = (int)(5 * activity.getRelativeScaleDP());
		// nextInt can be negative, so each offset falls between -(d-1) and d-1. With d = 7 the
		// offsets fall in -6..6.
		TranslateAnimation anim = new TranslateAnimation(random.nextInt() % d, random.nextInt() % d, random.nextInt() % d, random.nextInt() % d);
		// Fill-after holds the view at the end offset until the next shake replaces the animation.
		anim.setFillAfter(true);
		anim.setDuration(20);
		imageView.startAnimation(anim);
		// Reposts itself, so the shaking continues until stopShakeRunnable removes shakeRunnable.
		handler.postDelayed(shakeRunnable, 20);
	}
	
	private Runnable doBreakEffectRunnable = new Runnable() {
		@Override public void run() {
			doBreakEffect();
		}
	};
	
	private Runnable stopShakeRunnable = new Runnable() {
		@Override public void run() {
			// The repost is removed before the animation is cleared, so no new shake starts after
			// the view is reset.
			handler.removeCallbacks(shakeRunnable);
			imageView.clearAnimation();
			handler.postDelayed(breakImageRunnable, 100);
			
			SoundManager.getInstance().playSFX(R.raw.rn_moneda_partida, false);
		}
	};
	
	private Runnable breakImageRunnable = new Runnable() {
		@Override public void run() {
			float scaleUp = 1.1f;
			final Animation scaleDown = new ScaleAnimation( scaleUp, 1f, scaleUp, 1f,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			// After the swap, the image shrinks from 110 % back to normal size around its center
			// over 150 ms.
			scaleDown.setDuration(150);
			
			Animation scaleUpAnim = new ScaleAnimation( 1f, scaleUp, 1f, scaleUp,
					Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
			scaleUpAnim.setDuration(10);
			// Fill-after keeps the view at 110 % until the listener swaps the image, so the broken
			// image first appears enlarged.
			scaleUpAnim.setFillAfter(true);
			scaleUpAnim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override
				public void onAnimationEnd(Animation animation) {
					imageView.setImageResource(brokenResourceID);
					imageView.startAnimation(scaleDown);
				}
				@Override public void onAnimationRepeat(Animation animation) {}
			});
			
			imageView.startAnimation(scaleUpAnim);
		}
	};
	
	
	private Runnable shakeRunnable = new Runnable() {
		@Override public void run() {
			shake();
		}
	};
}
