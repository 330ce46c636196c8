/*
 * Runs the matchmaking screen of a versus game. It shows the local player, searches for an
 * opponent through a VersusMatchFetcher, and either receives a match directly or first offers up
 * to three candidates to pick from. Once a match is in hand, a 3000 ms pause leads into a 3, 2, 1
 * countdown made of Runnables posted to the shared handler, after which the question controllers
 * are added and the match starts. The search begins only after the view has faded in and any
 * challenge tutorial has been dismissed. Fading out cancels the search and removes the pending
 * countdown and text Runnables.
 */
package com.obroria.retosnovelas.versus.matchmaking;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.Toast;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.PopinBounceAnimation;
import com.obroria.retos.chainedanimations.ScaleToZeroAnimation;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retos.helper.ColorHelper;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retos.transitionControllers.HideViewAlphaAnimation;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialVersusChallengeVC;
import com.obroria.retosnovelas.versus.Player;
import com.obroria.retosnovelas.versus.VersusMatch;
import com.obroria.retosnovelas.versus.gameviewcontrollers.VersusQVCImage;
import com.obroria.retosnovelas.versus.gameviewcontrollers.VersusQVCText;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class VersusMatchMakingViewController extends ViewController {
	
	//Layout
	private VersusPlayerBasicInfoViewHelper player1ViewHelper;
	private VersusPlayerBasicInfoViewHelper player2ViewHelper;
	private TextView searchingGameText;
	private TextView countText;
	/**
	 * One slot per roundup candidate. Slots beyond the number of candidates received are removed
	 * from the layout in showRoundup.
	 */
	private VersusPlayerFlapViewHelper[] roundupPlayerViewHelpers = new VersusPlayerFlapViewHelper[3];
	
	/**
	 * Both countdown animations are created once and restarted on every step of the count.
	 */
	private Animation countFadeInAnimation = new PopinBounceAnimation();
	private Animation countFadeOutAnimation = new ScaleToZeroAnimation(true);
	
	/**
	 * Stays null until the fetcher delivers a match. didLoadView, willFadeInView and onBackPressed
	 * branch on whether it is set.
	 */
	private VersusMatch match;
	private Player player;
	/**
	 * Holds the search in progress and is set to null when a match arrives or the search fails. On
	 * the roundup path it stays set, because the candidate click hands the choice back to this
	 * same object.
	 */
	private VersusMatchFetcher matchFetcher;
	/**
	 * Set when candidates are shown so that onBackPressed reports true from then on, even before a
	 * match exists.
	 */
	private boolean roundUpPresented;
	/**
	 * Set only when startMatch has run. It decides whether fading out hides the ad banner and
	 * whether onPause closes the match.
	 */
	private boolean didStartMatch;
	
	public VersusMatchMakingViewController(RetosActivity activity,
			Player player) {
		super(activity, R.layout.versus_matchmaking);
		this.player = player;
		shouldKeepInViewChain = false;
	}
	
	/**
	 * Marks the match with isInvader. If the view is already loaded, it fills in player 2 and
	 * starts the countdown now; otherwise willFadeInView starts it later.
	 */
	private void setMatch(VersusMatch match) {
		this.match = match;
		match.isInvader = true;
		if (isLoaded) {
			player2ViewHelper.adapt2Player(match.player2);			
			presentPlayer2();
		}
	}
	
	@Override
	public void didLoadView() {
		super.didLoadView();
		player1ViewHelper = new VersusPlayerBasicInfoViewHelper(this, false, (VersusPlayerBackground)relativeLayout.findViewById(R.id.versus_faceoff_player1_bg),
				(VersusPlayerFlapView)relativeLayout.findViewById(R.id.versus_faceoff_player1_flap),
				(VersusPlayerNameFlapView)relativeLayout.findViewById(R.id.versus_faceoff_player1_name_flap));
		player2ViewHelper = new VersusPlayerBasicInfoViewHelper(this, true, (VersusPlayerBackground)relativeLayout.findViewById(R.id.versus_faceoff_player2_bg),
				(VersusPlayerFlapView)relativeLayout.findViewById(R.id.versus_faceoff_player2_flap),
				(VersusPlayerNameFlapView)relativeLayout.findViewById(R.id.versus_faceoff_player2_name_flap));
		roundupPlayerViewHelpers[0] = new VersusPlayerFlapViewHelper(this, true, (VersusPlayerFlapView)relativeLayout.findViewById(R.id.versus_roundup_player1_flap));
		roundupPlayerViewHelpers[1] = new VersusPlayerFlapViewHelper(this, true, (VersusPlayerFlapView)relativeLayout.findViewById(R.id.versus_roundup_player2_flap));
		roundupPlayerViewHelpers[2] = new VersusPlayerFlapViewHelper(this, true, (VersusPlayerFlapView)relativeLayout.findViewById(R.id.versus_roundup_player3_flap));
		searchingGameText = (TextView)relativeLayout.findViewById(R.id.versus_matchmaking_searching_game_text);
		countText = (TextView)relativeLayout.findViewById(R.id.versus_matchmaking_count_text);
		fixTextViewScalingAndMargins(countText);
		fixTextViewScalingAndMargins(searchingGameText);
		fixTextViewScalingAndMargins((TextView)relativeLayout.findViewById(R.id.versus_matchmaking_select_oponent));
		player1ViewHelper.adapt2Player(player);
		// A match that arrived before loading only fills in player 2 here, and willFadeInView
		// presents it. With no match yet, the "searching" dots start instead.
		if (match != null) {
			player2ViewHelper.adapt2Player(match.player2);
		}
		else {
			handler.post(animateSearchingGameTextRunnable);
		}
	}
	
	@Override
	public void willFadeInView() {
		super.willFadeInView();
		((NovelasActivity)activity).background.changeBackgroundColor(ColorHelper.darkenColor(activity.getResources().getColor(R.color.background_question_game), 0.2F));
		player1ViewHelper.fadeIn(300);
		// Presents a match that was delivered before this showing began.
		if (match != null) {
			presentPlayer2();
		}
		AdsManager.getInstance().showBanner();
		// Both flags are reset on every showing, so a screen shown again starts without a roundup
		// and without a started match.
		didStartMatch = false;
		roundUpPresented = false;
	}
	
	@Override
	public void willFadeOutView() {
		super.willFadeOutView();
		// Cancelling keeps a late result from reaching a screen that is going away.
		if (matchFetcher != null) {
			matchFetcher.cancelMatch();
		}
		handler.removeCallbacks(reduceCountRunnable);
		handler.removeCallbacks(popoutCountView);
		handler.removeCallbacks(animateSearchingGameTextRunnable);
		handler.removeCallbacks(animateStartingGameTextRunnable);
		handler.removeCallbacks(play321SoundRunnable);
		handler.removeCallbacks(startGameRunnable);
		// The banner is hidden only when the screen is left without a match having started.
		if (!didStartMatch) {
			AdsManager.getInstance().hideBanner();
		}
	}
	
	@Override
	public void didFadeInView() {
		super.didFadeInView();
		TutorialViewController challengeTutorialVC = new TutorialVersusChallengeVC(activity);
		// When no tutorial is shown, the search starts right away. Otherwise it starts when the
		// tutorial is dismissed.
		if (!TutorialManager.getInstance().tryShowTutorial(challengeTutorialVC)) {
			findMatch();
		}
		else {
			challengeTutorialVC.listener = new TutorialViewController.Listener() {
				@Override
				public void tutorialWasDismissed(TutorialViewController tutorialViewController) {
					findMatch();
				}
			};
		}
	}
	
	@Override
	public boolean onBackPressed() {
		// Returns false only while the search is still running with no candidates shown. It
		// returns true once an opponent or a roundup is on screen.
		return match != null || roundUpPresented;
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Pausing closes this screen and any popup, for example the time-out dialog. The match is
		// closed only if it had already started.
		hideView();
		activity.transitionControllers.get(RetosActivity.Layer.Popup).hideCurrentView();
		if (didStartMatch) {
			match.closeMatch();
		}
	}

	/**
	 * Stops both dot animations and clears their text. It schedules the first countdown step for
	 * 3000 ms later and stops the music.
	 */
	private void presentPlayer2() {
		player2ViewHelper.fadeIn(0);
		handler.removeCallbacks(animateSearchingGameTextRunnable);
		handler.removeCallbacks(animateStartingGameTextRunnable);
		searchingGameText.setText("");
		handler.postDelayed(reduceCountRunnable, 3000);
		SoundManager.getInstance().stopMusic();
		// A heart is spent only when the player has at least one and lacks permanent unlimited
		// hearts, so zero hearts never goes negative here.
		if (HeartsManager.getInstance().getNumHearts() != 0 && !HeartsManager.getInstance().hasPermanentUnlimitedHearts()) {
			HeartsManager.getInstance().useHeart();
		}
	}
	
	private void fadeOutViews() {
		player1ViewHelper.fadeOut();
		player2ViewHelper.fadeOut();
		((NovelasActivity)activity).background.changeBackgroundColor(activity.getResources().getColor(R.color.background_question_game));
	}
	
	/**
	 * Cancels any earlier fetcher first so that only one search reports back. Results arrive
	 * through the listener's three callbacks.
	 */
	private void findMatch() {
		if (matchFetcher != null) {
			matchFetcher.cancelMatch();
		}
		matchFetcher = new VersusMatchFetcher((NovelasContent)activity.content);
		matchFetcher.fetchGame(new VersusMatchFetcher.Listener() {
			@Override
			public void didFetchVersusMatch(VersusMatch match) {
				VersusMatchMakingViewController.this.match = match;
				// Clearing the field keeps a later fade-out from cancelling a search that has
				// already finished.
				matchFetcher = null;
				setMatch(match);
			}
			@Override
			public void didFetchRoundup(ArrayList<Player> roundup) {
				showRoundup(roundup);
			}
			@Override
			public void didFail(int errorCode) {
				matchFetcher = null;
				// An empty roundup: no opponent was found in time
				if (errorCode == VersusMatchFetcher.ERROR_ROUNDUP_FAILED) {
					// The time-out dialog appears only while the screen is visible. Confirming
					// starts a new search and closes the dialog; declining closes the whole
					// screen.
					if (isVisible) {
						final ConfirmationPopupViewController confirmationPopupViewController = new ConfirmationPopupViewController(activity, activity.getString(R.string.versus_matchmaking_time_out));
						activity.showPopupView(confirmationPopupViewController);
						confirmationPopupViewController.listener = new ConfirmationPopupViewController.Listener() {
							@Override
							public void confirmationPopupDidSelect(ConfirmationPopupViewController viewController, boolean didConfirm) {
								if (didConfirm) {
									findMatch();
									confirmationPopupViewController.hideView();
								}
								else {
									hideView();
								}
							}
						};
					}
				}
				else {
					// The screen closes after 1000 ms. ERROR_MATCH_FAILED shows match_failed; every
					// other code shows no_connection.
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							hideView();
						}
					}, 1000);
					Toast.makeText(activity, errorCode == VersusMatchFetcher.ERROR_MATCH_FAILED ? R.string.match_failed:R.string.no_connection, Toast.LENGTH_SHORT).show();
				}
			}
		}, player);
	}

	/**
	 * Lays out the received candidates in evenly spaced slots. Each slot waits for a single click,
	 * which sends the chosen player back to the fetcher.
	 */
	private void showRoundup(final ArrayList<Player> roundup) {
		roundUpPresented = true;
		if (relativeLayout != null && relativeLayout.findViewById(R.id.versus_matchmaking_select_oponent) != null) {
			new FadeInAlphaAnimation().animate(relativeLayout.findViewById(R.id.versus_matchmaking_select_oponent), 0);
		}
		final int maxNumPlayers = 3;
		// Caps the count at 3 slots. With 5 candidates only the first 3 are shown; with 1, only
		// slot 0 is used.
		final int numPlayers = Math.min(roundupPlayerViewHelpers.length, roundup.size());
		int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		int screenWidthWithPadding = (int)(screenWidth * 0.95F);
		// Centres the occupied slots. With a screen width of 1000 and 3 players: padded width 950,
		// left margin (1000 − 950)/2 = 25, slots at 25, 341 and 658. With 2 players: 950*2/3 =
		// 633, margin (1000 − 633)/2 = 183, slots at 183 and 499.
		int leftMargin = (screenWidth - screenWidthWithPadding * numPlayers / maxNumPlayers) / 2;
		for (int i = 0; i < numPlayers; i++) {
			new FadeInAlphaAnimation().animate(relativeLayout.findViewById(R.id.versus_roundup_bg), 0);
			final Player roundupVictim = roundup.get(i);
			roundupPlayerViewHelpers[i].setLeftMargin(i * screenWidthWithPadding / maxNumPlayers + leftMargin);
			roundupPlayerViewHelpers[i].adapt2Player(roundupVictim);
			roundupPlayerViewHelpers[i].fadeIn(0);
			roundupPlayerViewHelpers[i].getView().setEnabled(true);
			roundupPlayerViewHelpers[i].getView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					NovelasActivity.playDefaultButtonSound();
					if (relativeLayout != null && relativeLayout.findViewById(R.id.versus_matchmaking_select_oponent) != null) {
						new HideViewAlphaAnimation(relativeLayout, 1, 0).disappear(relativeLayout.findViewById(R.id.versus_matchmaking_select_oponent));
					}
					// The fetcher kept from findMatch receives both the local player and the
					// chosen candidate.
					matchFetcher.chooseVictimFromRoundup(player, roundupVictim);
					// Every slot is disabled and unhooked at once, so a second tap cannot send
					// another choice.
					for (int i = 0; i < numPlayers; i++) {
						roundupPlayerViewHelpers[i].getView().setEnabled(false);
						roundupPlayerViewHelpers[i].getView().setOnClickListener(null);
						new HideViewAlphaAnimation(relativeLayout, 1, 0, 300).disappear(roundupPlayerViewHelpers[i].getView());
					}
					// The "starting game" dots run until presentPlayer2 stops them when the match
					// arrives.
					handler.post(animateStartingGameTextRunnable);
					new HideViewAlphaAnimation(relativeLayout, 1, 0, 300).disappear(relativeLayout.findViewById(R.id.versus_roundup_bg));
				}
			});
		}
		// Unused slots are removed from the layout for good, not just hidden.
		for (int i = numPlayers; i < maxNumPlayers; i++) {
			relativeLayout.removeView(roundupPlayerViewHelpers[i].getView());
		}
		searchingGameText.setText("");
		// Stops the "searching" dots now that the player must choose.
		handler.removeCallbacks(animateSearchingGameTextRunnable);
	}
	
	/**
	 * Starts at 4 so that the first decrement shows 3. The steps 3, 2 and 1 run 1000 ms apart; at
	 * 0 the views fade and the game starts 600 ms later.
	 */
	private int count = 4;
	private void reduceCount() {
		count--;
		if (count > 0) {
			countText.setText("" + count);
			countText.clearAnimation();
			countText.startAnimation(countFadeInAnimation);
			// Within each step, the sound plays at 400 ms, the number pops out at 700 ms and the
			// next step runs at 1000 ms.
			handler.postDelayed(play321SoundRunnable, 400);
			handler.postDelayed(popoutCountView, 700);
			handler.postDelayed(reduceCountRunnable, 1000);
		}
		else {
			fadeOutViews();
			handler.postDelayed(startGameRunnable, 600);
		}
	}
	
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
	
	/**
	 * Shared by both text animations, so switching from "searching" to "starting" continues the
	 * dot cycle instead of restarting it.
	 */
	private int numDotsInSearchText;
	private Runnable animateSearchingGameTextRunnable = new Runnable() {
		@Override
		public void run() {
			String dots;
			// The counter modulo 3 cycles the dots: 0 gives ".", 1 gives "..", 2 gives "...", and
			// 3 gives "." again. The Runnable reposts itself every 500 ms until it is removed.
			switch (numDotsInSearchText++ % 3) {
				case 0:
					dots = ".";
					break;
				case 1:
					dots = "..";
					break;
				default:
					dots = "...";
					break;
			}
			searchingGameText.setText(activity.getString(R.string.searching_game) + dots);
			handler.postDelayed(animateSearchingGameTextRunnable, 500);
		}
	};

	private Runnable animateStartingGameTextRunnable = new Runnable() {
		@Override
		public void run() {
			String dots;
			switch (numDotsInSearchText++ % 3) {
				case 0:
					dots = ".";
					break;
				case 1:
					dots = "..";
					break;
				default:
					dots = "...";
					break;
			}
			searchingGameText.setText(activity.getString(R.string.starting_game) + dots);
			handler.postDelayed(animateStartingGameTextRunnable, 500);
		}
	};

	/**
	 * Adds the image question controller and then the text one, sets the flag, and then hands the
	 * match to the activity.
	 */
	private Runnable startGameRunnable = new Runnable() {
		@Override
		public void run() {
			//Add questions to the game
			match.questionViewControllers.add(new VersusQVCImage(activity, match, match));
			match.questionViewControllers.add(new VersusQVCText(activity, match, match));
			
			//Start the game
			didStartMatch = true;
			match.startMatch(activity);
		}
	};
}
