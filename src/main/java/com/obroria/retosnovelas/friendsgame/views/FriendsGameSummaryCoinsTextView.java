/*
 * Counts a coin total up from zero while a looping coin sound plays and sparkles appear around the
 * text. setNumCoins must come first, because it resets the count and picks the count duration and
 * the sparkle limit. willFadeIn then starts the count and the sparkles, and schedules the sparkles
 * to stop once the count time is over. sfxStreamID 0 means no stream is playing: pausing stops the
 * sound and clears the id so that resuming starts it again, and the end of the count stops the
 * sound.
 */
package com.obroria.retosnovelas.friendsgame.views;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.customfadeinviews.FadeInListener;
import com.obroria.retos.customviews.IntegerTextViewShadowDips;
import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class FriendsGameSummaryCoinsTextView extends IntegerTextViewShadowDips implements FadeInListener {

	private SparkleAnimator sparkleDuringScrollAnimator;
	private int numCoins = 0;
	private int sfxStreamID;
	private int animationDuration = 0;
	
	public FriendsGameSummaryCoinsTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		scrollAnimationColor = 0xFFFCC12B;
		sparkleDuringScrollAnimator = new SparkleAnimator(context, this, new SparkleAnimationProvider(), 500, 6, -1, true, .25f, .30f);
	}

	public void setNumCoins(int numCoins) {
		setCurrentNum(0);
		this.numCoins = numCoins;
		
		// 100 coins already gives 100 × 4000 / 100 + 1000 = 5000 ms, so the cap keeps larger
		// totals at that length.
		if(this.numCoins > 100) {
			animationDuration = 5000; // max animation duration
		}
		else {
			// between 1 and 5 seconds linearly
			animationDuration = numCoins * 4000 / 100 + 1000;
		}
		
		// Never more sparkles at once than coins, so a zero total allows none.
		sparkleDuringScrollAnimator.setMaxSimultaneousSparkles(Math.min(6, numCoins));
	}
	
	@Override
	public void willFadeIn() {
		// The id check here and in resumeAnimation makes sure only one looping stream is started,
		// even though both run on the same fade-in.
		if(sfxStreamID == 0) {
			sfxStreamID = SoundManager.getInstance().playSFX(R.raw.rn_contador_monedas, true);
		}
		
		resumeAnimation();
		animateToNum(numCoins, animationDuration);
		postDelayed(stopSparkling, animationDuration);
		sparkleDuringScrollAnimator.startSparkling();
	}

	@Override
	public void willFadeIn(int delay) {
		
	}

	@Override
	public void didFadeIn() {
		
	}
	
	private Runnable stopSparkling = new Runnable() {
		
		@Override
		public void run() {
			sparkleDuringScrollAnimator.stopSparkling();
		}
	};
	
	@Override
	protected void countEnded() {
		super.countEnded();
		
		SoundManager.getInstance().stopSFX(sfxStreamID);
	}

	@Override
	public void pauseAnimation() {
		super.pauseAnimation();
		
		SoundManager.getInstance().stopSFX(sfxStreamID);
		sfxStreamID = 0;
	}
	
	@Override
	public void resumeAnimation() {
		super.resumeAnimation();

		if(sfxStreamID == 0) {
			sfxStreamID = SoundManager.getInstance().playSFX(R.raw.rn_contador_monedas, true);
		}			
	}
}
