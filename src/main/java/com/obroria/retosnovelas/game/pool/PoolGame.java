/*
 * Runs a timed quiz on top of QuestionGame, using a CountdownClock as the game timer and ending
 * the game when it reaches zero. Each answer pauses the clock and sets flags. Once the result has
 * been shown, continueGameFlow either starts a bonus round every N correct answers or shows the
 * next question and unpauses the clock, and a wrong answer also subtracts penalty seconds. Super
 * questions are drawn at random and grant a slot machine chip when answered right. While the game
 * is interrupted, the remaining time is kept in poolGameData.gamePlayTimeSeconds, and setupClock
 * loads it back into the clock.
 */
package com.obroria.retosnovelas.game.pool;

import android.os.Handler;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.ads.NovelasAdsManager;
import com.obroria.retosnovelas.bonusround.BonusRound;
import com.obroria.retosnovelas.bonusround.BonusRoundProvider;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.game.QuestionGame;
import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.game.question.QuestionProvider;
import com.obroria.retosnovelas.game.quickresult.QuestionGameQuickResultViewController;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFirstGameVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialPreBonusRoundVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialSuperQuestionVC;

import java.util.HashMap;
import java.util.Random;

public class PoolGame extends QuestionGame implements CountdownClock.Listener, BonusRound.Listener{

	private CountdownClock gameClock;
	private BonusRound currentBonusRound;
	public PoolGameData poolGameData;
	private PoolGameQuickResultViewController quickResultViewController;
	
	private boolean nextShowingBonusRound = false;
	private boolean nextDiscountTime = false;
	
	public BonusRoundProvider bonusRoundProvider;
	
	private boolean currentQuestionIsSuper = false;
	private Random random = new Random();
	
	private boolean isShowingBonusRound = false;
	
	private Handler hanlder;

	/**
	 * The view controller must implement PoolGameData.Listener. gameData and poolGameData refer to
	 * the same object, so the base-class counters and the pool fields stay together.
	 */
	public PoolGame(QuestionGameViewController viewController, QuestionProvider questionProvider, BonusRoundProvider bonusRoundProvider, RetosActivity activity) {
		super(viewController, questionProvider, activity);
		this.bonusRoundProvider = bonusRoundProvider;
		poolGameData = new PoolGameData();
		gameData = poolGameData;
		poolGameData.gamePlayTimeSeconds = PoolGameParams.getInstance().getGameDuration();
		poolGameData.listener = (PoolGameData.Listener) viewController;
		quickResultViewController = new PoolGameQuickResultViewController(this.viewController.activity, gameData);
		
		hanlder = new Handler();
	}
	
	/**
	 * In preGameDone, music and view changes happen only while the view is visible, but the next
	 * question is always requested. An interrupted pre-game requests the next question without
	 * unpausing the clock.
	 */
	private void showPreGame() {
		SoundManager.getInstance().stopMusic();
		PoolGamePreGameViewController vc = new PoolGamePreGameViewController(viewController.activity);
		viewController.activity.showPopupView(vc);
		vc.listener = new PoolGamePreGameViewController.Listener() {
			
			@Override
			public void preGameDone(PoolGamePreGameViewController vc) {
				if(viewController.isVisible) {
					SoundManager.getInstance().playMusic(R.raw.rn_musica_trivia_2);
					vc.hideView();
					gameClock.startAnimation(gameClock.getFadeInAnimation());
				}
				nextQuestion();
				if(viewController.isVisible) {
					gameClock.unpause();
				}
			}

			@Override
			public void preGameInterrupted(PoolGamePreGameViewController vc) {
				nextQuestion();
			}
		};
	}
	
	/**
	 * Loads the stored seconds into the clock and zeroes the field, so the clock holds the
	 * remaining time until setGameWasInterrupted copies it back. The clock is paused at once and
	 * runs only after an explicit unpause. The view controller must be a PoolGameViewController.
	 */
	private void setupClock(){
		gameClock = ((PoolGameViewController)viewController).gameClock;
		if(gameClock != null) {
			gameClock.startCountdown(poolGameData.gamePlayTimeSeconds, 1000);
			poolGameData.gamePlayTimeSeconds = 0;
			gameClock.listener = this;
			gameClock.pause();
		}
	}
	
	/**
	 * A null round from the provider starts nothing and leaves isShowingBonusRound false.
	 * startedBonusRound is recorded before the round's view is shown.
	 */
	private void startBonusRound() {
		BonusRound bonusRound = bonusRoundProvider.getNextBonusRound();
		currentBonusRound = bonusRound;
		if(bonusRound != null) {
			SoundManager.getInstance().playSFX(R.raw.rn_trivia_muy_bien);
			poolGameData.startedBonusRound();
			bonusRound.listener = this;
			viewController.showNextInnerViewController(bonusRound.getViewController(viewController.activity, viewController.getBannerViewMargin()));
			bonusRound.start();
			isShowingBonusRound = true;
			viewController.hideTextBanner();
		}
	}
	
	/**
	 * The first call sets up the clock, shows the tutorial or the pre-game and logs the heart and
	 * coin counts. Later calls, after an interruption, rebuild the clock from the saved seconds
	 * and replay whichever step was skipped: resuming the bonus round, showing the result, or
	 * presenting the next question.
	 */
	@Override
	public void startGame() {
		gameWasInterrupted = false;
		if(!gameHasStarted) {
			gameHasStarted = true;
			FacebookManager.getInstance().scores.fetchFriendScores();
			gameIsOver = false;
			setupClock();	
			
			TutorialViewController vc = new TutorialFirstGameVC(viewController.activity);

			if(TutorialManager.getInstance().tryShowTutorial(vc)) {
				vc.borrowView(gameClock, viewController.relativeLayout);
				vc.listener = new TutorialViewController.Listener() {
					
					@Override
					public void tutorialWasDismissed(TutorialViewController vc) {
						showPreGame();
					}
				};
			}
			else {
				showPreGame();
			}
			
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("numero_corazones", ""+HeartsManager.getInstance().getNumHearts());
			params.put("numero_monedas", ""+CoinsManager.getInstance().getNumCoins());
			FlurryAgent.logEvent("juego_rapido", params);
		}
		else {
			SoundManager.getInstance().playMusic(R.raw.rn_musica_trivia_2);
			setupClock();
			gameClock.startAnimation(gameClock.getFadeInAnimation());
			if(currentBonusRound != null) {
				currentBonusRound.resume();
			}
			else if(!questionResultWasShown) {
				questionResultShown();
			}
			else if(!nextQuestionWasShown) {
				nextQuestion();
			}
			if(!isShowingBonusRound) {
				viewController.showTextBanner(true);
				gameClock.unpause();
			}
			// Both flags are set once the replay is done, so a later call does not repeat it.
			questionResultWasShown = true;
			nextQuestionWasShown = true;
		}
	}
	
	@Override
	public void resumeGame() {
		super.resumeGame();
		setupClock();
		if(!isShowingBonusRound) {
			gameClock.unpause();
		}
	}
	
	@Override
	public void setGameWasInterrupted(boolean gameWasInterrupted) {
		super.setGameWasInterrupted(gameWasInterrupted);
		// Saves the clock's remaining seconds so that setupClock can restart from them; gameClock
		// must already be set.
		poolGameData.gamePlayTimeSeconds = gameClock.getSeconds2Countdown();
		if(currentBonusRound != null) {
			currentBonusRound.interrupt();
		}
	}
	
	@Override
	protected QuestionGameQuickResultViewController getQuickResultViewController() {
		return quickResultViewController;
	}
	
	@Override
	protected void nextQuestion() {
		super.nextQuestion();
		if(!gameWasInterrupted) {
			// A super question needs at least one answered question and no chip in hand. It then
			// comes up when nextInt() % p is 0, about one time in p: with p = 5, roughly 20% of
			// questions. The background and the banner switch to match.
			currentQuestionIsSuper = (poolGameData.numCorrectAnswers>0 || poolGameData.numIncorrectAnswers>0) 
				&& !poolGameData.hasSlotMachineChip()
				&& random.nextInt() % PoolGameParams.getInstance().getSuperQuestionProbability() == 0;
				
			quickResultViewController.setNextIsSuperQuestion(currentQuestionIsSuper);
			
			if(currentQuestionIsSuper){
				((NovelasActivity)viewController.activity).background.changeBackgroundColor(viewController.activity.getResources().getColor(R.color.background_question_game_super_question));
				
				viewController.bannerView.setBackgroundResource(R.drawable.rn_juego_preguntabacksuper);
			}
			else{
				((NovelasActivity)viewController.activity).background.changeBackgroundColor(viewController.activity.getResources().getColor(R.color.background_question_game));
				viewController.bannerView.setBackgroundResource(R.drawable.rn_juego_preguntaback);
				
			}
		}
	}
	
	@Override
	protected void saveQuestionAnsweredData(boolean didAnswerCorrectly) {
		super.saveQuestionAnsweredData(didAnswerCorrectly);
		// Only correct answers earn coins, and super questions pay their own amount.
		if(didAnswerCorrectly) {
			if(currentQuestionIsSuper) {
				poolGameData.addCoins(PoolGameParams.getInstance().getCoinsPerSuperAnswer());
			}
			else {
				poolGameData.addCoins(PoolGameParams.getInstance().getCoinsPerCorrectAnswer());
			}
		}
	}

	@Override
	public void countdownClockCountdownReached(CountdownClock clock) {
		gameOver();
	}

	@Override
	public void bonusAwardedCoins(BonusRound bonusRound, int numCoins) {
		poolGameData.addCoins(numCoins);
	}

	@Override
	public void bonusRoundOver(BonusRound bonusRound) {
		// Clearing the round keeps a later startGame from resuming it, and the quick result then
		// shows the bonus summary.
		currentBonusRound = null;
		if(bonusRound.wasPerfect()) {
			AchievementsManager.getInstance().tracker.trackInt("NUM_PERFECT_BONUS_ROUND");
		}
		
		quickResultViewController.setNextIsBonusRound(true, bonusRound);
		showResult(true);
		isShowingBonusRound = false;
		nextShowingBonusRound = false;
	}
	
	@Override
	public void questionAnswered(Question question, boolean didAnswerCorrectly) {
		super.questionAnswered(question, didAnswerCorrectly);
		// The clock stays paused while the result is shown.
		gameClock.pause();
		nextShowingBonusRound = false;
		nextDiscountTime = false;
		if(didAnswerCorrectly) {
			
			if(currentQuestionIsSuper) {
				poolGameData.grabSlotMachineChip();
			}
			// Uses the count as it stands after the base call: with N = 5, bonus rounds follow the
			// 5th, 10th and 15th correct answers. Only correct answers set this flag and only
			// wrong ones set the penalty, so at most one of the two is set.
			if(bonusRoundProvider != null && gameData.numCorrectAnswers % PoolGameParams.getInstance().getCorrectAnswersForBonusRound() == 0) {
				nextShowingBonusRound = true;
			}
		}
		else {
			nextDiscountTime = true;
		}
	}
	
	@Override
	protected void questionResultShown() {
		if(!gameWasInterrupted) {
			if(gameIsOver) {
				viewController.continueGameOver();
			}
			else
			{
				// With a limit of 3, the ad shows after the 3rd, 6th and later multiples of wrong
				// answers. The last-answer check is needed because the count stays a multiple of
				// the limit after later correct answers, and that includes 0 at the start.
				boolean reachedInterstitialLimit = (gameData.numIncorrectAnswers % numIncorrectAnswersForInterstitial == 0);				
				boolean showPunishmentInterstitial = reachedInterstitialLimit && !gameData.lastAnswerisCorrect();
				//Compruebo si el limite de intersticiales se ha alcanzado y muestro
				if(showPunishmentInterstitial) {
					NovelasAdsManager.getInstance().showInterstitial(new AdsInterstitialStateListener() {
						
						@Override
						public void didDismissInterstitial() {
							// The game continues 1 second after the ad is dismissed.
							hanlder.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									continueGameFlow();
								}
							}, 1000);
						}
					});
				}
				else
					continueGameFlow();
			}
		}
		else {
			// Marked as not shown so that startGame replays this step after the interruption.
			questionResultWasShown = false;
		}
	}

	private void continueGameFlow(){
		// The bonus path leaves the clock paused while the round runs.
		if(nextShowingBonusRound) {
			TutorialViewController vc = new TutorialPreBonusRoundVC(viewController.activity);
			
			if(TutorialManager.getInstance().tryShowTutorial(vc)) {
				vc.listener = new TutorialViewController.Listener() {
					
					@Override
					public void tutorialWasDismissed(TutorialViewController vc) {
						startBonusRound();
					}
				};
			}
			else {
				startBonusRound();
			}
		}
		else {
			gameClock.unpause();
			nextQuestion();
		}
		// reduceCount pauses the clock that was just unpaused, counts the penalty down, and
		// resumes the clock itself.
		if(nextDiscountTime) {
			gameClock.reduceCount(PoolGameParams.getInstance().getNumSecondsTimePenalty());
		}
	}
	
	@Override
	public void questionPresented(Question question) {
		super.questionPresented(question);
		// The super-question tutorial is offered only with time left and the view in the
		// foreground, and the clock stays paused until the tutorial is dismissed.
		if(currentQuestionIsSuper && gameClock.getCount() > 0 && viewController.isVisible) {
			if(viewController.transitionController.get().isViewOnForeground(viewController)) {
				TutorialViewController vc = new TutorialSuperQuestionVC(viewController.activity);
				
				if(TutorialManager.getInstance().tryShowTutorial(vc)) {
					gameClock.pause();
					vc.listener = new TutorialViewController.Listener() {
						
						@Override
						public void tutorialWasDismissed(TutorialViewController vc) {
							gameClock.unpause();
						}
					};
				}
			}
		}
	}
}
