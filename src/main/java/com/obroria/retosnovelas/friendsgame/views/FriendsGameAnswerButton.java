/*
 * Keeps an answer button locked for a cooldown after a missed answer, storing the game id and the
 * time of the miss in private SharedPreferences so the lock outlasts this view. Callers set the
 * game id and cooldown and then call checkAvailability. That call either enables the button with
 * the respond text, or grays it out and starts a runnable that shows the remaining minutes:seconds
 * and checks again once time runs out. missedAnswer records a miss and checks again, and
 * stopUpdating cancels any pending tick.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.obroria.retos.customviews.ScaleDownPopinRelativeLayout;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retosnovelas.R;

public class FriendsGameAnswerButton extends ScaleDownPopinRelativeLayout {
	
	private SharedPreferences preferences;
	private int friendsGameID;
	private int cooldownSeconds;
	private SunBurst sunBurst;

	private long millis2Countdown;
	private TextView timerTextView;
	private ImageView background;
	
	public FriendsGameAnswerButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		preferences = context.getSharedPreferences("friends_game_answer", Context.MODE_PRIVATE);
		
		// Starts disabled, so nothing can be tapped before checkAvailability has looked at the
		// stored state.
		setEnabled(false);
	}
	
	public void setFriendsGameID(int friendsGameID) {
		this.friendsGameID = friendsGameID;
	}
	
	public void setCooldownSeconds(int cooldownSeconds) {
		this.cooldownSeconds = cooldownSeconds;
	}
	
	public void setSunBurst(SunBurst sunBurst) {
		this.sunBurst = sunBurst;
	}
	
	public void checkAvailability() {
		// Children are looked up on every call, so the button's child views must already be
		// inflated before this runs.
		timerTextView = (TextView) findViewById(R.id.friends_game_answer_button_text);
		background = (ImageView) findViewById(R.id.friends_game_answer_button_background);
		
		if(!isAvailableToAnswer()) {
			setEnabled(false);
			
			// gray out the button
			background
				.getDrawable()
				.setColorFilter(0xAAFFFFFF, PorterDuff.Mode.MULTIPLY);
				
			
			// cancel pending runnables
			removeCallbacks(updateRunnable);
			
			// Posting runs the first tick on the UI thread right away, so the countdown text
			// appears without waiting a second.
			post(updateRunnable);
		}
		else {
			setEnabled(true);
			background
				.getDrawable()
				.clearColorFilter();
			
			timerTextView.setText(R.string.respond);
			
			// stop (potentially) updating the timer text
			removeCallbacks(updateRunnable);
			
		}
	}
	
	public boolean isAvailableToAnswer() {
		// Open if the last stored miss belongs to another game (or none is stored, giving -1), or
		// if more than the cooldown has passed since it; e.g. cooldown 60 s and a miss 45 s ago
		// gives 60000 < 45000, false, so the button stays locked.
		return (friendsGameID != preferences.getInt("game_id", -1) || 
				cooldownSeconds * 1000 < System.currentTimeMillis() - preferences.getLong("last_try_time", 0));
	}
	
	public void missedAnswer() {
		preferences.edit().putInt("game_id", friendsGameID).commit();
		preferences.edit().putLong("last_try_time", System.currentTimeMillis()).commit();
		checkAvailability();
	}
	
	public void stopUpdating() {
		removeCallbacks(updateRunnable);

	}
	
	
	
	private Runnable updateRunnable = new Runnable() {
		
		@Override
		public void run() {
			// Remaining lock time in ms; e.g. cooldown 60 s with 45,300 ms elapsed gives 14,700.
			millis2Countdown = cooldownSeconds * 1000 - (System.currentTimeMillis() - preferences.getLong("last_try_time", 0));
			if(millis2Countdown > 0) {
				// Waits only the sub-second remainder, so ticks land on whole-second changes:
				// 14,700 % 1000 = 700 ms, after which about 14,000 remain.
				postDelayed(updateRunnable, millis2Countdown % 1000);
				updateTimerText();
			}
			else {
				checkAvailability();
			}
		}

	};
	
	private void updateTimerText() {
		// 14,700 ms gives 14,700/1000/60 = 0 and 14 % 60 = 14, so "00:14"; minutes are not capped,
		// so 3,700 s would show "61:40".
		timerTextView.setText(String.format("%02d", millis2Countdown / 1000 / 60) + ":" + String.format("%02d", millis2Countdown / 1000 % 60));
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		
		if(sunBurst != null) {
			// getLeft and getTop are relative to the parent, so the burst origin is the button's
			// center in the parent's coordinates.
			sunBurst.setOrigin(getLeft() + getMeasuredWidth() / 2, getTop() + getMeasuredHeight() / 2);
		}
	}
	
}
