/*
 * Base for animations that start on a view after a delay and report their progress. animate posts
 * one runnable that starts the animation, and another that clears isActive once the full duration
 * has passed. Views that implement FadeInListener are notified at scheduling, at start and at end.
 */
package com.obroria.retos.chainedanimations;

import android.os.Handler;
import android.view.View;
import android.view.animation.AnimationSet;

import com.obroria.retos.customfadeinviews.FadeInListener;

public abstract class FadeInAnimation extends AnimationSet {
	
	public int startDelay = 0;
	private View view;
	private boolean isActive = false;
	
	public FadeInAnimation(boolean shareInterpolator) {
		super(shareInterpolator);
	}
	
	public FadeInAnimation clone() {
		return null;
	}
	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds this object, so
	 * instances must be created on a thread that has one, normally the UI thread.
	 */
	private final Handler startAnimationHandler = new Handler();
	private final Runnable startAnimationRunnable = new Runnable() {
		public void run() {
			final FadeInAnimation thisAnim = FadeInAnimation.this;
			view.startAnimation(thisAnim);
			if(view instanceof FadeInListener) {
				((FadeInListener) view).willFadeIn();
			}
		}
	};
	private final Handler endAnimationHandler = new Handler();
	private final Runnable endAnimationRunnable = new Runnable() {
		public void run() {
			isActive = false;
			if(view instanceof FadeInListener) {
				((FadeInListener) view).didFadeIn();
			}
		}
	};
	
	
	/**
	 * Example: startDelay 100, delay 50 and a 600 ms duration start the view at 150 ms, clear
	 * isActive at 750 ms, and return 750.
	 */
	public int animate(View v, int delay) {
		view = v;
		if(view instanceof FadeInListener) {
			((FadeInListener) view).willFadeIn(delay);
		}
		
		// Stays true from scheduling until the end runnable runs; FadeInAnimationPool uses this to
		// tell whether an instance can be handed out again.
		isActive = true;
		
		startAnimationHandler.postDelayed(startAnimationRunnable, startDelay + delay);
		endAnimationHandler.postDelayed(endAnimationRunnable, startDelay + delay + getFullDuration());
		
		return startDelay + delay + getFullDuration();
	}
	
	protected abstract int getFullDuration();
	public boolean isActive() {
		return isActive;
	}
}
