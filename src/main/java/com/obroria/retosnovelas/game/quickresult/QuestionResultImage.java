/*
 * An image view that uses a pop-in bounce as its entrance unless a different FadeInAnimation has
 * been set. It reports 0 as its time for the next fade-in.
 */
package com.obroria.retosnovelas.game.quickresult;

import android.content.Context;
import android.util.AttributeSet;

import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInTime;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.ScaleImageView;

/**
 * Question result image that animates with a bounce
 *
 */
public class QuestionResultImage extends ScaleImageView implements CustomFadeInTime, CustomFadeInView {
	private FadeInAnimation fadeInAnimation;
	
	public QuestionResultImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int getTimeForNextFadeIn() {
		// Returns 0 on every call.
		return 0;
	}

	public void setFadeInAnimation(FadeInAnimation fadeInAnimation) {
		this.fadeInAnimation = fadeInAnimation;
	}

	@Override
	public FadeInAnimation getFadeInAnimation() {
		// When none is set, a new PopinBounceAnimation is built on each call. Setting null
		// restores that default.
		return fadeInAnimation == null ? new PopinBounceAnimation() : fadeInAnimation;
	}
	
	
}
