/*
 * Shows an incoming challenge: it displays the challenging player and runs a 3, 2, 1 countdown.
 * When the count reaches zero it starts the match it was given. The first step is posted 3000 ms
 * after fade-in begins, and each step is a Runnable on the shared handler that willFadeOutView
 * removes. The match starts only if the activity is still active, and onPause closes it once it
 * has started.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.view.animation.Animation;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.chainedanimations.ScaleToZeroAnimation;
import com.obroria.retos.helper.ColorHelper;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialVersusInvasionVC;
import com.obroria.retosnovelas.versus.VersusMatch;
import com.obroria.retosnovelas.versus.gameviewcontrollers.VersusQVCImage;
import com.obroria.retosnovelas.versus.gameviewcontrollers.VersusQVCText;

@SuppressWarnings({ "unused", "rawtypes" })
public class VersusNewChallengeViewController extends ViewController {

	//Layout	
	private VersusPlayerBasicInfoViewHelper playerViewHelper;
	private TextView countText;

	private Animation countFadeInAnimation = new PopinBounceAnimation();
	private Animation countFadeOutAnimation = new ScaleToZeroAnimation(true);

	// Supplied at construction. Its player2 is the opponent shown on this screen.
	private VersusMatch match;
	private boolean didStartMatch;
	
	public VersusNewChallengeViewController(RetosActivity activity, VersusMatch match) {
		super(activity, R.layout.versus_challenge);
		this.match = match;
		shouldKeepInViewChain = false;
	}

	@Override
	public void didLoadView() {
		super.didLoadView();
		playerViewHelper = new VersusPlayerBasicInfoViewHelper(this, true, (VersusPlayerBackground)relativeLayout.findViewById(R.id.challenge_player_bg),
				(VersusPlayerFlapView)relativeLayout.findViewById(R.id.challenge_player_flap),
				(VersusPlayerNameFlapView)relativeLayout.findViewById(R.id.challenge_player_name_flap));
		countText = (TextView)relativeLayout.findViewById(R.id.versus_matchmaking_count_text);
		fixTextViewScalingAndMargins((TextView)relativeLayout.findViewById(R.id.challenge_details_text));
		fixTextViewScalingAndMargins(countText);
		playerViewHelper.adapt2Player(match.player2);
		FlurryAgent.logEvent("vs_recibe_reto");
	}
	
	@Override
	public void willFadeInView() {
		super.willFadeInView();
		((NovelasActivity)activity).background.changeBackgroundColor(ColorHelper.darkenColor(activity.getResources().getColor(R.color.background_question_game), 0.2F));
		playerViewHelper.fadeIn(300);
		AdsManager.getInstance().showBanner();
		// The countdown is scheduled before the tutorial attempt. It runs whether or not the
		// tutorial is shown.
		handler.postDelayed(reduceCountRunnable, 3000);
		SoundManager.getInstance().stopMusic();
		TutorialManager.getInstance().tryShowTutorial(new TutorialVersusInvasionVC(activity));
	}

	@Override
	public void willFadeOutView() {
		super.willFadeOutView();
		((NovelasActivity)activity).background.changeBackgroundColor(activity.getResources().getColor(R.color.background_question_game));
		handler.removeCallbacks(reduceCountRunnable);
		handler.removeCallbacks(popoutCountView);
		handler.removeCallbacks(play321SoundRunnable);
	}

	@Override
	public boolean onBackPressed() {
		// Always returns true, for the whole life of the screen.
		return true;
	}
	
	@Override
	public void onPause() {
		// Pausing closes this screen and any popup. The match is closed only if the countdown had
		// already started it.
		hideView();
		activity.transitionControllers.get(RetosActivity.Layer.Popup).hideCurrentView();
		if (didStartMatch) {
			match.closeMatch();
		}
	}
	
	// Counts down from 4: 3, 2 and 1 each show for a 1000 ms step, with the sound at 400 ms and
	// the pop-out at 700 ms.
	private void reduceCount() {
		count--;
		if (count > 0) {
			countText.setText("" + count);
			countText.clearAnimation();
			countText.startAnimation(countFadeInAnimation);
			handler.postDelayed(play321SoundRunnable, 400);
			handler.postDelayed(popoutCountView, 700);
			handler.postDelayed(reduceCountRunnable, 1000);
		}
		else if (activity.isActive()) {
			//Add questions to the game
			didStartMatch = true;
			// Reached at zero only while the activity is active. If it is not active, nothing is
			// started and no further step is posted.
			match.questionViewControllers.add(new VersusQVCImage(activity, match, match));
			match.questionViewControllers.add(new VersusQVCText(activity, match, match));
			match.startMatch(activity);
		}
	}
	
	// Starts at 4 so that the first decrement shows 3.
	private int count = 4;
	private Runnable reduceCountRunnable = new Runnable() {
		@Override
		public void run() {
			reduceCount();
		}
	};
	
	private Runnable popoutCountView = new Runnable() {
		@Override
		public void run() {
			countText.startAnimation(countFadeOutAnimation);
		}
	};
	
	private Runnable play321SoundRunnable = new Runnable() {
		@Override
		public void run() {
			SoundManager.getInstance().playSFX(R.raw.rn_conteo_3_2_1, false);
		}
	};
}
