/*
 * Runs a timed pool question game and decides what happens when time runs out. gameOver disables
 * the answers and shows a "time's up" popup. Its fade-out calls continueGameOver, which either
 * opens the slot machine while a chip is held, or records achievements and moves to the
 * achievements or summary screen. Asking for another game from the summary costs a heart unless
 * hearts are permanently unlimited. Each new game gets a new controller that reuses the same
 * question and bonus-round providers.
 */
package com.obroria.retosnovelas.game.pool;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.PopinImageWithTextViewController;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.bonusround.BonusRoundProvider;
import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.pool.slotmachine.PoolSlotMachineViewController;
import com.obroria.retosnovelas.game.question.QuestionProvider;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.versus.matchmaking.VersusNewChallengeInterruptedGameProvider;

public class PoolGameViewController extends QuestionGameViewController implements PoolGameData.Listener, VersusNewChallengeInterruptedGameProvider {

  public CountdownClock gameClock;
  private PopinImageWithTextViewController timesupViewController;
  private PoolSlotMachineViewController slotMachineViewController;

  public PoolGameViewController(RetosActivity activity, QuestionProvider questionProvider, BonusRoundProvider bonusRoundProvider) {
    super(activity, R.layout.game_pool);

    // The game and its summary controller are created together, so each game controller owns
    // exactly one summary screen.
    game = new PoolGame(this, questionProvider, bonusRoundProvider, activity);
    gameSummaryViewController = new PoolGameSummaryViewController(activity);

  }


  /**
   * Undoes the answer lock that gameOver sets, so a resumed game accepts taps again.
   */
  public void prepareForResumeGame() {
    if(currentQuestionViewController != null ) {
      currentQuestionViewController.answerButtonsDisabled = false;
    }
  }

  public void showTimesUp() {
    // The popup is only built while this view is visible; otherwise nothing is shown and
    // continueGameOver is not reached from here.
    if(this.isVisible) {
      timesupViewController = new PopinImageWithTextViewController(activity, R.drawable.rn_popup_outatimebig);
      timesupViewController.setTap2Close(true);
      // The incorrect sound plays 300 ms after the popup starts, and the popup closes itself after
      // 2000 ms unless the player taps it first.
      handler.postDelayed(honkIncorrectSound, 300);
      handler.postDelayed(hideTimesUpRunnable, 2000);
      timesupViewController.listener = new PopinImageWithTextViewController.Listener() {
        @Override
        public void willFadeOutView(PopinImageWithTextViewController popinImageWithTextViewController) {
          // Game-over handling continues as soon as the popup begins fading out, whether it was
          // closed by a tap or by the timer.
          continueGameOver();
        }

        @Override
        public void didFadeOutView(PopinImageWithTextViewController popinImageWithTextViewController) {

        }
      };
      activity.showPopupView(timesupViewController);
    }
  }

  private Runnable hideTimesUpRunnable = new Runnable() {
    @Override
    public void run() {
      // Checks visibility so a popup already closed by a tap is not hidden a second time.
      if(timesupViewController.isVisible) {
        timesupViewController.hideView();
      }
    }
  };

  private Runnable honkIncorrectSound = new Runnable() {
    @Override
    public void run() {
      SoundManager.getInstance().playSFX(R.raw.rn_incorrecto);
    }
  };


  public void showRoulette() {
    ((PoolGameData)game.gameData).useSlotMachineChip();
    slotMachineViewController = new PoolSlotMachineViewController(activity, (PoolGame)game);
    // The slot machine replaces the current inner view, and the text banner is hidden while it is
    // on screen.
    showNextInnerViewController(slotMachineViewController);
    hideTextBanner();
  }

  public void hideRoulette() {
    // Needs showRoulette to have run first, because only showRoulette sets
    // slotMachineViewController.
    slotMachineViewController.hideView();
  }


  @Override
  public void didLoadView() {
    // The clock is set up and tagged before super.didLoadView runs, so both are in place during
    // the superclass's loading.
    gameClock = (CountdownClock) relativeLayout.findViewById(R.id.game_clock);
    gameClock.didLoadView();
    gameClock.setTag("dont_fade_in");
    super.didLoadView();
    // Places the sunburst centre at half the layout width and half the clock height; for example a
    // 1080 px wide layout and a 200 px clock give (540, 100).
    sunBurst.setOrigin(relativeLayout.getMeasuredWidth()/2, gameClock.getMeasuredHeight()/2);

    Tracker t = ((NovelasActivity)activity).getTracker(
      NovelasActivity.TrackerName.APP_TRACKER);
    t.setScreenName("pool_game");
    t.send(new HitBuilders.AppViewBuilder().build());
  }

  @Override
  public void willFadeOutView() {
    super.willFadeOutView();
    // Stops the countdown as the view leaves, so the clock does not keep running behind other
    // screens.
    gameClock.stop();
  }

  @Override
  public void gameOver() {
    showTimesUp();
    if(currentQuestionViewController != null) {
      // Locks the current question's answers so no answer can count while the popup is up.
      currentQuestionViewController.answerButtonsDisabled = true;
    }
  }

  @Override
  public void continueGameOver() {
    // While a slot machine chip is held, the roulette comes before achievements and the summary.
    if( ((PoolGameData) game.gameData).hasSlotMachineChip() ) {
      showRoulette();
    } else {
      // track the number of right answers in this game for the achievements
      AchievementsManager.getInstance().tracker.trackIntIfLargerThanCurrent("NUM_ANSWERS_RIGHT_ONE_GAME", game.gameData.numCorrectAnswers);
      AchievementsManager.getInstance().checkAchievementsStatus();
      if (AchievementsManager.getInstance().hasNewAchievement()){
        showAchievements();
      } else {
        showGameSummary();
      }
    }
  }

  @Override
  public QuestionGameViewController getNewGameViewController() {
    // The new controller reuses this game's question and bonus-round providers, so a replay draws
    // from the same pools.
    return new PoolGameViewController(activity, game.questionProvider, ((PoolGame) game).bonusRoundProvider);
  }

  @Override
  public void questionGameSummaryRequestingNewGame() {
    HeartsManager heartsManager = HeartsManager.getInstance();
    if(heartsManager.hasPermanentUnlimitedHearts()) {
      super.questionGameSummaryRequestingNewGame();
    }
    else {
      // With zero hearts the new game is not started and the hearts offer is shown instead; with
      // one or more, a heart is spent before the new game starts.
      if( heartsManager.getNumHearts() == 0 ) {
        HeartsManager.getInstance().showHeartsOffer(activity);
      }
      else {
        heartsManager.useHeart();
        super.questionGameSummaryRequestingNewGame();
      }
    }
  }

  @Override
  public void poolGameDataCoinsChanged(PoolGameData poolGameData, int coins) {

  }


  @Override
  public void resume() {
    // Resuming an interrupted game shows this same controller again rather than building a new
    // one.
    activity.showView(this);
  }
}
