/*
 * A score badge made of a background image and an animated integer text. The owning controller
 * must call didLoadView before anything else, because it binds both children and sets the number
 * to 0. setNewScore then animates the number from its current value. The fade-in animation drops
 * the badge in from the top and is built on first request.
 */
package com.obroria.retosnovelas.versus.quickresult;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.EnterFromTopAnimation;
import com.obroria.retos.chainedanimations.FadeInAnimation;
import com.obroria.retos.customfadeinviews.CustomFadeInView;
import com.obroria.retos.customviews.IntegerTextViewShadowDips;
import com.obroria.retosnovelas.R;

public class VersusScoreFlap extends RelativeLayout implements CustomFadeInView {

	// 1. ------------------------------- Variables & Tags -------------------------------

	// 2. ------------------------------- Override de View --------------------------------

	public VersusScoreFlap(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 3. ------------------------------- Inicializaciones --------------------------------

	private ImageView backgroundView;
	private IntegerTextViewShadowDips scoreTextView;

	public void didLoadView(ViewController vc) {
		// The lookups are done in the flap's own subtree, so the ids only need to be unique inside
		// the flap layout.
		backgroundView = (ImageView) this.findViewById(R.id.versus_score_flap_bg);
		scoreTextView = (IntegerTextViewShadowDips) this.findViewById(R.id.versus_score_flap_text);

		// Ajustando los valores del IntegerTextView
		scoreTextView.scrollAnimationColor = 0xfffcc12b;
		vc.fixTextViewScalingAndMargins(scoreTextView);
		// Starting at 0 means the first setNewScore counts up from zero.
		scoreTextView.setCurrentNum(0);
	}

	// 4. ------------------------------- Comportamiento del View --------------------------------

	public void setNewScore(int score) {
		// scoreTextView is bound in didLoadView, so this must not be called before it.
		scoreTextView.animateToNum(score, 150l);
	}

	public ImageView getBackgroundView() {
		return backgroundView;
	}

	// 5. ------------------------------- Implementación de FadeInView ------------------------------------

	private FadeInAnimation fadeInAnimation;

	@Override
	public FadeInAnimation getFadeInAnimation() {
		// Lazy init
		if (fadeInAnimation == null) {
			// The animation is built lazily because it uses the measured height, which is only
			// known after layout. The first call also fixes the height and the start delay of 500
			// for every later use.
			fadeInAnimation = new EnterFromTopAnimation(this.getMeasuredHeight());
			fadeInAnimation.startDelay = 500;
		}
		return fadeInAnimation;
	}
}
