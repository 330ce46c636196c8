/*
 * Runs one versus trivia match on the device: it shows questions in order, scores the local
 * player's answers, applies the opponent's answers reported by the server, and sequences quick
 * results, achievements and the final summary. startMatch must be called after questions, both
 * players and questionViewControllers are set. A round ends when both answers for currentQuestion
 * are in, which posts the quick result; tryStartNextRound then schedules either the next question
 * or the end of the game on the shared Handler. closeMatch sets isMatchClosed and removes pending
 * runnables, and each runnable rechecks that flag.
 */
package com.obroria.retosnovelas.versus;

import android.os.Handler;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.achievements.AchievementsViewController;
import com.obroria.retosnovelas.game.question.Question;
import com.obroria.retosnovelas.versus.gamesummary.VersusGameSummaryViewController;
import com.obroria.retosnovelas.versus.gameviewcontrollers.VersusQuestionViewController;
import com.obroria.retosnovelas.versus.matchmaking.VersusNewChallengeInterruptedGameProvider;
import com.obroria.retosnovelas.versus.matchmaking.VersusVictimManager;
import com.obroria.retosnovelas.versus.quickresult.VersusQuickResultViewController;

import java.util.ArrayList;

public class VersusMatch implements VersusQuestionViewController.Listener {
	public String id;
	public Player player1;
	public Player player2;
	public boolean isInvader;
	/**
	 * The 1-based number of the question on screen: showNextQuestion increments it after fetching,
	 * so during question k it equals k.
	 */
	public int currentQuestion;
	public int numQuestions;
	public ArrayList<Question> questions = new ArrayList<Question>();
	public ArrayList<VersusQuestionViewController> questionViewControllers = new ArrayList<VersusQuestionViewController>();
	public VersusMatchParameters parameters = new VersusMatchParameters();
	public VersusMatchCommunicator communicator;
	private boolean hasReceivedPlayer1Answer;
	private boolean hasReceivedPlayer2Answer;
	private boolean lastPlayer1Answer;
	private boolean lastPlayer2Answer;
	private boolean isMatchClosed;
	private Handler handler = new Handler();
	private RetosActivity activity;
	private VersusQuickResultViewController quickResultViewController;
	private VersusNewChallengeInterruptedGameProvider interruptedGameProvider;
	
	private VersusQuestionViewController currentQuestionViewController;

	private Runnable showQuickResultRunnable = new Runnable() {
		public void run() {
			if (!isMatchClosed) {
				showQuickResult();
			}
		}
	};

	private Runnable showNextQuestionRunnable = new Runnable() {
		public void run() {
			if (!isMatchClosed) {
				showNextQuestion();
			}
		}
	};

	private Runnable endGameRunnable = new Runnable() {
		public void run() {
			if (!isMatchClosed) {
				// When an achievement is new, the popup's fade-out posts this runnable again, so
				// the check repeats until hasNewAchievement is false; only then does the match
				// close and the summary show.
				AchievementsManager.getInstance().checkAchievementsStatus();
				if (AchievementsManager.getInstance().hasNewAchievement()) {
					showAchievements();
				} else {
					closeMatch();
					showGameSummary();
				}
			}
		}
	};

	private Runnable hideQuickResultRunnable = new Runnable() {
		public void run() {
			if (!isMatchClosed) {
				quickResultViewController.fadeOutView();
			}
		}
	};

	public void startMatch(RetosActivity retosActivity) {
		activity = retosActivity;

		communicator = new VersusMatchCommunicator(activity, this);
		quickResultViewController = new VersusQuickResultViewController(activity, this);

		// Set initial points.
		numQuestions = questions.size();
		player1.currentPoints = 0;
		player2.currentPoints = 0;

		showNextQuestion();

		SoundManager.getInstance().playMusic(R.raw.rn_musica_trivia_2);
	}

	public void closeMatch() {
		AdsManager.getInstance().hideBanner();

		isMatchClosed = true;
		VersusVictimManager.getInstance().onVersusMatchDone();

		communicator.closeCommunications();

		handler.removeCallbacks(showNextQuestionRunnable);
		handler.removeCallbacks(endGameRunnable);
		handler.removeCallbacks(showQuickResultRunnable);
		handler.removeCallbacks(hideQuickResultRunnable);

		SoundManager.getInstance().playMusic(R.raw.rn_musica_inicio_menu_2);
	}

	public void tryStartNextRound(int questionIndex, long delay) {
		// Only the round right after the current one is accepted, so a duplicate or stale start
		// message is ignored; for example, during question 3 only index 4 proceeds.
		if (questionIndex == currentQuestion + 1) {

			hasReceivedPlayer1Answer = false;
			hasReceivedPlayer2Answer = false;

			handler.postDelayed(hideQuickResultRunnable, delay); // Fade out quick result.

			// Indices are 1-based, so with 5 questions index 6 means all are done and the end of
			// the game runs; the quick result fades at delay, and the next step follows 600 ms
			// later.
			if (questionIndex > questions.size()) {
				handler.postDelayed(endGameRunnable, 600 + delay); // Show end game popup and then summary.
			} else {
				handler.postDelayed(showNextQuestionRunnable, 600 + delay); // Show next question.
			}
		}
	}

	public void player2Answered(int questionIndex, boolean answeredCorrectly, int points) {
		// Answers for any other round are dropped, so a late message from an earlier question
		// cannot add points.
		if (currentQuestion == questionIndex) {
			player2.currentPoints += points;
			currentQuestionViewController.getGameProgressView().showPlayerAnswer(player2, false, answeredCorrectly);
			hasReceivedPlayer2Answer = true;
			lastPlayer2Answer = answeredCorrectly;
			// Whichever answer arrives second schedules the quick result one second later;
			// didAnswerQuestion does the same for player 1.
			if (hasReceivedPlayer1Answer) {
				handler.postDelayed(showQuickResultRunnable, 1000);
			}
		}
	}

	public boolean hasReceivedPlayer2Answer() {
		return hasReceivedPlayer2Answer;
	}

	public int getMaxPoints() {
		// The highest score possible if every answer comes with all seconds left; for example, 10
		// questions, 10 points per second, 20 in the last round and 15 seconds gives (10*9+20)*15
		// = 1650.
		return (parameters.pointsPerSecond * (questions.size() - 1) + parameters.pointsPerSecondLastRound) * parameters.secondsPerRound;
	}

	public boolean isMatchClosed() {
		return isMatchClosed;
	}
	
	public void setInterruptedGameProvider(VersusNewChallengeInterruptedGameProvider provider) {
		interruptedGameProvider = provider;
	}
	
	public VersusNewChallengeInterruptedGameProvider getInterruptedGameProvider() {
		return interruptedGameProvider;
	}

	// ---------------------
	// PRIVATE METHODS
	// ---------------------

	private void showNextQuestion() {
		AdsManager.getInstance().showBanner();

		// The post-increment reads the 0-based element at the old value, so currentQuestion
		// becomes the 1-based number of the shown question and equals questions.size() on the last
		// one.
		Question question = questions.get(currentQuestion++);
		// The first controller whose ableToShow accepts the question displays it; if none does,
		// currentQuestionViewController keeps the previous one.
		for (VersusQuestionViewController gameViewController : questionViewControllers) {
			if (gameViewController.ableToShow(question)) {
				currentQuestionViewController = gameViewController;
				gameViewController.showWithQuestion(activity, question, currentQuestion == questions.size());
				break;
			}
		}
	}

	private void showGameSummary() {
		// The summary is shown only after the interstitial reports dismissal, posted through the
		// handler.
		AdsManager.getInstance().showInterstitial(new AdsInterstitialStateListener() {
			public void didDismissInterstitial() {
				handler.post(new Runnable() {
					public void run() {
						activity.showView(new VersusGameSummaryViewController(activity, VersusMatch.this, false));
					}
				});
			}
		});
	}

	private void showAchievements() {
		AchievementsManager.getInstance().consumeNewAchievement();

		AchievementsViewController achievementsViewController = new AchievementsViewController(activity, true, R.drawable.rn_sumscreen_jugarsig);
		achievementsViewController.listener = new AchievementsViewController.Listener() {
			public void achievementsViewWillFadeOut(AchievementsViewController sender) {
				handler.post(endGameRunnable);
			}
		};

		activity.showPopupView(achievementsViewController);
	}

	private void showQuickResult() {
		quickResultViewController.setCurrentResults(lastPlayer1Answer, lastPlayer2Answer);
		activity.showView(quickResultViewController);
	}

	// ---------------------
	// VersusQuestionViewController.Listener methods.
	// ---------------------

	public void didAnswerQuestion(boolean onTime, int secondsLeft) {

		// Calculate points; the last round uses its own rate.
		int pointsPerSecond = currentQuestion == questions.size() ? parameters.pointsPerSecondLastRound : parameters.pointsPerSecond;
		// currentQuestion equals questions.size() in the last round, so that round uses
		// pointsPerSecondLastRound; for example, 7 seconds left at 10 points per second gives 70,
		// and a late answer gives 0.
		int points = onTime ? secondsLeft * pointsPerSecond : 0;
		if (onTime) {
			player1.currentPoints += points;
		}

		// Show answer.
		currentQuestionViewController.getGameProgressView().showPlayerAnswer(player1, true, onTime);

		// Report answer.
		communicator.reportAnswer(currentQuestion, onTime, points, parameters.secondsPerRound - secondsLeft);

		hasReceivedPlayer1Answer = true;
		lastPlayer1Answer = onTime;
		if (hasReceivedPlayer2Answer) {
			handler.postDelayed(showQuickResultRunnable, 1000);
		}
	}
}
