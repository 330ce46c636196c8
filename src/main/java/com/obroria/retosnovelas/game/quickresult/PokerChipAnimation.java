package com.obroria.retosnovelas.game.quickresult;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;

/**
 * A pop-in bounce extended with a spin and a shrink-away. The object listens to its own end and to
 * the rotation's end. When the bounce ends it plays a sound and starts a 500 ms full turn. When
 * the rotation ends it starts the scale set, which has no listener, so the sequence stops there.
 * getFullDuration adds both extra parts: 500 ms plus the set's 300 ms hint, so 800 ms on top of
 * the bounce.
 */
public class PokerChipAnimation extends PopinBounceAnimation implements
		Animation.AnimationListener {

	private Animation rotateAnimation;
	private AnimationSet fadeOutAnimation;
	private View animatingView;
	
	public PokerChipAnimation() {
		super();
		// Registering itself lets onAnimationEnd start the spin when the bounce finishes.
		this.setAnimationListener(this);
		
		rotateAnimation = new RotateAnimation(0, 360,
				Animation.RELATIVE_TO_SELF, .5f,
				Animation.RELATIVE_TO_SELF, .5f);
		rotateAnimation.setDuration(500);
		// Only the rotation gets the listener. Its end is the "else" case in onAnimationEnd.
		rotateAnimation.setAnimationListener(this);
		
		fadeOutAnimation = new AnimationSet(true);
		ScaleAnimation scaleIn = new ScaleAnimation(1.0f, 1.2f, 1.0f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ScaleAnimation scaleAway = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		scaleIn.setDuration(100);
		// The chip grows from 100 % to 120 % over the first 100 ms, then shrinks to zero from 100
		// ms to 300 ms. Fill-after leaves it at zero size.
		scaleAway.setStartOffset(100);
		scaleAway.setDuration(200);
		fadeOutAnimation.addAnimation(scaleIn);
		fadeOutAnimation.addAnimation(scaleAway);
		fadeOutAnimation.setFillAfter(true);
	}
	
	@Override
	public int animate(View view, int startTime) {
		// The view is stored because the end callbacks need it. animate must run before either
		// later stage can start.
		this.animatingView = view;
		return super.animate(view, startTime);
	}

	@Override
	protected int getFullDuration() {
		return super.getFullDuration() +
		   (int)rotateAnimation.getDuration() +
		   (int)fadeOutAnimation.computeDurationHint();
	}

	@Override
	public void onAnimationStart(Animation animation) {
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// This is an identity check: only this bounce animation counts; any other animation
		// reaching here starts the shrink.
		if (animation == this) {
			// pop-in finished, spin the chip
			SoundManager.getInstance().playSFX(R.raw.rn_moneda_gira, false);
			animatingView.startAnimation(rotateAnimation);
		} else {
			animatingView.startAnimation(fadeOutAnimation);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) { }

	
}
