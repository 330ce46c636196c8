/*
 * Counts seconds down in a text view by posting runnables on the view's own message queue. Each
 * tick decrements the count, re-posts itself and notifies the listener at zero. pause, stop and
 * reset cancel pending runnables, and unpause posts the tick again. In the last six seconds each
 * tick queues a beat: a sound, a scale pulse and a red tint drawn in onDraw. reduceCount subtracts
 * penalty seconds quickly, then resumes the clock. didLoadView must run before any text update,
 * because timerTextView is only set there.
 */
package com.obroria.retosnovelas.game.pool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.chainedanimations.ChainedAnimation;
import com.obroria.retos.chainedanimations.EnterFromTopAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class CountdownClock extends RelativeLayout implements CustomFadeInView{

	public TextView timerTextView;
	private int seconds2Countdown;
	private long updateInterval;
	private boolean isPaused = false;
	private boolean isStopped;
	private ChainedAnimation animation;
	
	private boolean isBeating = false;
	private long beatTimeStart;
	private long beatTimePeriod = 400;
	private Drawable backgroundDrawable;
	private boolean isTextFormattedToHourMinute = false;
	
	private int currentReductionSeconds;
	
	private boolean shouldDoBeatAnimation = true;
	
	/**
	 * The pulse shrinks to 90% over 200 ms, then grows by 1/0.9 over the next 200 ms, so the two
	 * scales multiply back to 1. The pivot is the top centre of the clock.
	 */
	public CountdownClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		float beatScale = 0.9f; 
		ScaleAnimation scaleDownAnim = new ScaleAnimation(1, beatScale, 1, beatScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		ScaleAnimation scaleUpAnim = new ScaleAnimation(1, 1/beatScale, 1, 1/beatScale, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0);
		
		scaleDownAnim.setDuration(200);
		scaleUpAnim.setDuration(200);
		scaleUpAnim.setStartOffset(200);
		
		beatAnimation.addAnimation(scaleDownAnim);
		beatAnimation.addAnimation(scaleUpAnim);
		beatAnimation.setFillAfter(true);
	}

	/**
	 * Scales the text size, width and top margin by the activity's relative scale, so the context
	 * must be a RetosActivity.
	 */
	public void didLoadView() {
		timerTextView = (TextView) findViewById(R.id.game_clock_timer_text);
		timerTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int) (timerTextView.getTextSize()*((RetosActivity)getContext()).getRelativeScaleDP()));
		timerTextView.getLayoutParams().width = (int) (timerTextView.getLayoutParams().width * ((RetosActivity)getContext()).getRelativeScaleDP());
		((RelativeLayout.LayoutParams) timerTextView.getLayoutParams()).topMargin = (int) (((RelativeLayout.LayoutParams) timerTextView.getLayoutParams()).topMargin*((RetosActivity)getContext()).getRelativeScaleDP());
	}
	
	public void startCountdown(int seconds2CountDown, long updateInterval) {
		isStopped = false;
		this.updateInterval = updateInterval;
		this.seconds2Countdown = seconds2CountDown;
		updateTimerText();
		lastUpdateTime = System.currentTimeMillis();
		postDelayed(updateRunnable, updateInterval);
	}
	
	/**
	 * Cancels all pending runnables and clears both flags, but keeps the count and isStopped.
	 */
	public void reset() {
		removeCallbacks(updateRunnable);
		removeCallbacks(reduceCountRunnable);
		removeCallbacks(beatAnimationRunnable);
		isBeating = false;
		isPaused = false;
	}
	
	public int getSeconds2Countdown() {
		return seconds2Countdown;
	}
	
	/**
	 * isStopped makes unpause do nothing until startCountdown runs again.
	 */
	public void stop() {
		pause();
		isStopped = true;
	}
	
	private long lastUpdateTime;
	private Runnable updateRunnable = new Runnable() {
		
		@Override
		public void run() {
			long  refTime = System.currentTimeMillis();
			long dt = refTime - lastUpdateTime;
			seconds2Countdown--;
			if(seconds2Countdown > 0) {
				// shorten the next delay when this tick came late, to stay aligned with updateInterval
				if(dt > updateInterval) {
					// With an interval of 1000 and a dt of 1300, the next delay is 700 ms.
					postDelayed(this, updateInterval - dt%updateInterval);
				}
				else {
					postDelayed(this, updateInterval);
				}
				if(seconds2Countdown <= 6) {
					scheduleBeatAnimation();
				}
			}
			else {
				// Fires only when the count lands exactly on 0, and no tick is re-posted, so the
				// countdown ends here.
				if(listener != null && seconds2Countdown == 0) {
					listener.countdownClockCountdownReached(CountdownClock.this);
				}
				seconds2Countdown = 0;
			}
			lastUpdateTime = refTime;
			updateTimerText();
			
		}
	};
	
	public void pause() {
		isPaused = true;
		removeCallbacks(reduceCountRunnable);
		removeCallbacks(updateRunnable);
		removeCallbacks(beatAnimationRunnable);
	}

	/**
	 * Does nothing unless the clock is paused and not stopped. The tick restarts after a fixed
	 * 1000 ms rather than updateInterval, and a beat is queued again if 1 to 6 seconds remain.
	 */
	public void unpause() {
		if(isPaused && !isStopped) {
			isPaused = false;
			lastUpdateTime = System.currentTimeMillis();
			removeCallbacks(updateRunnable);
			postDelayed(updateRunnable, 1000);
			if(seconds2Countdown <= 6 && seconds2Countdown > 0) {
				scheduleBeatAnimation();
			}
		}
	}
	
	/**
	 * Ignored when no time is left. Pausing stops the normal tick, so only the penalty runnable
	 * changes the count.
	 */
	public void reduceCount(int count) {
		if(seconds2Countdown > 0) {
			pause();
			currentReductionSeconds = count;
			post(reduceCountRunnable);
			timerTextView.setTextColor(Color.RED);
		}
	}
	
	/**
	 * Shows the plain number even in hour-minute mode.
	 */
	public void reduceCountByOne() {
		currentReductionSeconds--;
		seconds2Countdown--;
		timerTextView.setText(""+seconds2Countdown);
		if(seconds2Countdown == 0 && listener != null) {
			listener.countdownClockCountdownReached(this);
		}
		if(seconds2Countdown <= 6 && seconds2Countdown > 0) {
			scheduleBeatAnimation();
		}
		else if(seconds2Countdown <= 0) {
			removeCallbacks(beatAnimationRunnable);
		}
	}
	
	/**
	 * Removes one second every 100 ms, so 10 seconds with a penalty of 3 shows 9, 8 and then 7.
	 * After that the text turns white and the tick resumes if time remains; at zero the clock
	 * stays paused.
	 */
	private Runnable reduceCountRunnable = new Runnable() {
		
		@Override
		public void run() {
			reduceCountByOne();
			if(seconds2Countdown > 0 && currentReductionSeconds > 0) {
				postDelayed(this, 100);
			}
			else {
				timerTextView.setTextColor(Color.WHITE);
				if(seconds2Countdown > 0) {
					unpause();
				}
			}
		}
	};
	
	public int getCount() {
		return seconds2Countdown;
	}
	
	public void setTextFormattedToHourMinute(boolean isTextFormattedToHourMinute) {
		this.isTextFormattedToHourMinute = isTextFormattedToHourMinute;
	}
	
	public void setShouldDoBeatAnimation(boolean shouldDoBeatAnimation) {
		this.shouldDoBeatAnimation = shouldDoBeatAnimation;
	}
	
	private void scheduleBeatAnimation() {
		removeCallbacks(beatAnimationRunnable);
		if(shouldDoBeatAnimation) {
			postDelayed(beatAnimationRunnable, 800);
		}
	}
	
	/**
	 * setWillNotDraw(false) lets onDraw run on this layout so that the tint can be drawn.
	 */
	private Runnable beatAnimationRunnable = new Runnable() {
		
		@Override
		public void run() {
			SoundManager.getInstance().playSFX(R.raw.rn_se_agoto_el_tiempo, false);
			startAnimation(beatAnimation);
			isBeating = true;
			beatTimeStart = System.currentTimeMillis();
			setWillNotDraw(false);
			invalidate();
		}
	};
	
	private AnimationSet beatAnimation = new AnimationSet(true);
	
	/**
	 * Hour-minute mode splits the count by 60, so 125 shows as 2h05m.
	 */
	private void updateTimerText() {
		if(!isTextFormattedToHourMinute) {
			timerTextView.setText(""+seconds2Countdown);	
		}
		else {
			timerTextView.setText(String.format("%01d", seconds2Countdown/60)+"h"+String.format("%02d", seconds2Countdown%60)+"m");
		}
	}
	
	public Listener listener;
	public static interface Listener {
		public void countdownClockCountdownReached(CountdownClock clock);
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		if(animation == null) {
			animation = new EnterFromTopAnimation(150);
		}
		return animation;
	}
	
	/**
	 * The red tint's alpha rises as 100 × dt / 400, so 200 ms in gives 50. invalidate keeps
	 * requesting frames until the period ends; then drawing is switched off and the filter is
	 * cleared.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if(isBeating) {
			if(backgroundDrawable == null) {
				backgroundDrawable = findViewById(R.id.game_clock_bg).getBackground();
				backgroundDrawable.clearColorFilter();
			}
			long dt = System.currentTimeMillis() - beatTimeStart;
			if(dt < beatTimePeriod) {
				int x = (int) (100*dt/beatTimePeriod);
				backgroundDrawable.setColorFilter(new PorterDuffColorFilter(Color.argb(x, 255, 0, 0), PorterDuff.Mode.SRC_ATOP));
				invalidate();
			}
			else {
				setWillNotDraw(true);
				backgroundDrawable.clearColorFilter();
			}
		}
		super.onDraw(canvas);
	}

}
