/*
 * A pop-in image that marks one player's answer as right or wrong and plays the matching sound
 * effect at the moment it starts to fade in; the owning controller sets the image and the flag
 * before the fade begins.
 */
package com.obroria.retosnovelas.versus.quickresult;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.customfadeinviews.FadeInListener;
import com.obroria.retos.customfadeinviews.PopinFadeInImageView;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

public class VersusQuickResultImageView extends PopinFadeInImageView implements FadeInListener {

	// 1. ------------------------------- Variables & Tags -------------------------------

	private boolean isCorrect;

	// 2. ------------------------------- Override de View -------------------------------

	public VersusQuickResultImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 3. ------------------------------- Public Accessors -------------------------------

	public void setCorrect(boolean correct) {
		// Has to be called before the fade-in starts, because willFadeIn reads this flag to pick
		// the sound.
		isCorrect = correct;
	}

	// 4. ------------------------------- Los Listeners que tocan -------------------------------

	@Override
	public void willFadeIn() {
		// Only the no-argument willFadeIn plays a sound; the other two callbacks do nothing.
		SoundManager.getInstance().playSFX(isCorrect ? R.raw.rn_correcto : R.raw.rn_incorrecto);
	}

	@Override
	public void didFadeIn() {
	}

	@Override
	public void willFadeIn(int absoluteStartDelay) {
	}
}
