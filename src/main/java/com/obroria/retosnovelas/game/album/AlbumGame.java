/*
 * Album variant of QuestionGame. It creates its own data and quick-result popup, and after each
 * result it either continues or puts an interstitial ad before the next question.
 */
package com.obroria.retosnovelas.game.album;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retosnovelas.ads.NovelasAdsManager;
import com.obroria.retosnovelas.game.QuestionGame;
import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.question.QuestionProvider;
import com.obroria.retosnovelas.game.quickresult.QuestionGameQuickResultViewController;

public class AlbumGame extends QuestionGame {

	private AlbumGameQuickResultViewController quickResultViewController;

	public AlbumGame(QuestionGameViewController viewController_, QuestionProvider questionProvider_, RetosActivity activity) {

		super(viewController_, questionProvider_, activity);

		this.gameData = new AlbumGameData();

		// The popup gets the same gameData instance, so it sees answers as they are recorded.
		this.quickResultViewController = new AlbumGameQuickResultViewController(((QuestionGameViewController)this.viewController).activity, gameData);

	}

	// QuestionGame

	protected QuestionGameQuickResultViewController getQuickResultViewController() {

		return this.quickResultViewController;

	}

	protected void questionResultShown() {

		// shall we show an interstitial?

		boolean showInterstitial = (this.gameData.numIncorrectAnswers % this.numIncorrectAnswersForInterstitial == 0 &&
				!this.gameData.lastAnswerisCorrect() && this.quickResultViewController.getCurrentQuestionNum() != 10);

		// Example: with the parameter at 3, a third wrong answer on question 7 (3 % 3 == 0) shows
		// an ad first, while a correct answer or question 10 never does; a parameter of 0 makes
		// the modulo throw ArithmeticException.
		if (showInterstitial) {

			NovelasAdsManager.getInstance().showInterstitial(new AdsInterstitialStateListener() {

				public void didDismissInterstitial() {

					// The next question waits until the ad is dismissed.
					AlbumGame.this.nextQuestion();

				}

			});

		}
		else { // no interstitial, just cont

			this.nextQuestion();

		}

	}

}
