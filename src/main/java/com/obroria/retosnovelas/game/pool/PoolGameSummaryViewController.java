/*
 * Runs the summary screen shown after a pool game ends, on top of the shared question-game summary
 * behaviour. When the view loads it shows the coins won, logs the game's stats, and grants XP
 * equal to those coins. Once the XP bar animation ends it tries the game-summary tutorial, and
 * otherwise the no-hearts tutorial. When the screen returns to the foreground after the summary
 * tutorial was shown, it may chain the albums tutorial. The showedGameSummaryTutorial flag links
 * these two steps.
 */
package com.obroria.retosnovelas.game.pool;

import android.graphics.PorterDuff;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.game.summary.QuestionGameSummaryViewController;
import com.obroria.retosnovelas.game.tally.TallyIconSparkle;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialGameSummaryVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialGoToAlbums;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialNoHeartsLeftVC;

import java.util.ArrayList;
import java.util.HashMap;

public class PoolGameSummaryViewController extends QuestionGameSummaryViewController {

  private PoolGameSummaryCoinsTextView coinsTextView;


  public PoolGameSummaryViewController(RetosActivity activity) {
    super(activity, R.layout.game_summary_pool);
  }

  /**
   * Set only when the game-summary tutorial was really shown; willGoToForeground reads it to
   * decide whether to try the albums tutorial next.
   */
  boolean showedGameSummaryTutorial = false;

  /**
   * Each sparkle in this list has its animator stopped when the view starts fading out.
   */
  ArrayList<TallyIconSparkle> sparklyIconsArray = new ArrayList<TallyIconSparkle>();

  /**
   * XP gained equals the coins won, so a game worth 12 coins adds 12 XP points; the level is read
   * before the points are added so the old and new levels can differ.
   */
  protected void calcOldAndNewXPLevel() {
    xpLevelOld = xpAnalyzer.getCurrentXPLevel();
    xpLevelNew = xpAnalyzer.addXPPoints(((PoolGameData) gameData).getCoins());
  }

  @Override
  public void didLoadView() {
    super.didLoadView();

    coinsTextView = (PoolGameSummaryCoinsTextView) relativeLayout.findViewById(R.id.summary_text);
    // The coin count is read once and reused both for the text view and for the logged
    // "monedas_obtenidas" value, so the two always match.
    int numCoins2Award =  ((PoolGameData)gameData).getCoins();
    coinsTextView.setNumCoins(numCoins2Award);

    prepareForShow();

    HashMap<String,String> stats = new HashMap<String, String>();
    // Total questions is correct plus incorrect, for example 7 + 3 is logged as "10"; values are
    // stored as strings because the event map is String to String.
    stats.put("preguntas_totales", "" + (gameData.numCorrectAnswers + gameData.numIncorrectAnswers) );
    stats.put("preguntas_correctas", "" + gameData.numCorrectAnswers );
    // Each yes/no flag is always written as "si" or "no", so every event carries both keys.
    if( ((PoolGameData)gameData).hadSlotMachineChip()) {
      stats.put("hubo_ruleta","si");
    }
    else {
      stats.put("hubo_ruleta","no");
    }

    if(((PoolGameData)gameData).hadBonusRound()) {
      stats.put("hubo_este_o_este","si");
    }
    else {
      stats.put("hubo_este_o_este","no");
    }
    stats.put("monedas_obtenidas", "" + numCoins2Award);

    FlurryAgent.logEvent("juego_rapido_fin", stats);

  }

  @Override
  public void willFadeInView() {
    super.willFadeInView();
    ((NovelasActivity) activity).background.changeBackgroundColor(activity.getResources().getColor(R.color.background_question_game));
  }

  @Override
  public void willFadeOutView() {
    super.willFadeOutView();
    for (TallyIconSparkle sparklyIcon : sparklyIconsArray) {
      sparklyIcon.sparkleAnimator.stopSparkling();
    }

  }

  @Override
  public void didFadeOutView() {
    super.didFadeOutView();
    // Called after the fade-out finishes so the coin counter ends its count when the screen is
    // already gone.
    coinsTextView.countEnded();
  }

  @Override
  public void willGoToForeground() {
    super.willGoToForeground();
    if(showedGameSummaryTutorial) {
      // The albums tutorial is only tried when the store is not offering the free-coins item.
      if(!CoinsManager.getInstance().shouldShowFreeCoinsItemInStore()) {
        // Cleared before the attempt so that later foreground events do not try the albums
        // tutorial again, whether or not it shows.
        showedGameSummaryTutorial = false;  // to avoid multiple calls
        TutorialGoToAlbums tutorial = new TutorialGoToAlbums(activity);
        if( TutorialManager.getInstance().tryShowTutorial(tutorial)) {
          blockPlayAgainButton();
          TutorialManager.getInstance().setShouldHidePlayButtonNextMenu(true);
        }

      }
    }
  }

  private void blockPlayAgainButton() {
    View playAgainButton = relativeLayout.findViewById(R.id.summary_play_again_button);
    playAgainButton.setEnabled(false);
    // MULTIPLY with 0x88FFFFFF keeps the colours, since they are multiplied by white, and scales
    // the alpha by 0x88/0xFF, about 53 percent, so the disabled button looks faded.
    playAgainButton.getBackground().setColorFilter(0x88FFFFFF, PorterDuff.Mode.MULTIPLY);
  }

  @Override
  public void xpBarLayoutAnimationEnded() {
    super.xpBarLayoutAnimationEnded();
    // Reset first so the flag is true only if the tutorial below actually shows.
    showedGameSummaryTutorial = false;
    TutorialGameSummaryVC tutorial = new TutorialGameSummaryVC(activity, ((PoolGameData)gameData).getCoins());
    if( TutorialManager.getInstance().tryShowTutorial(tutorial)) {
      // if the tutorial wants the coins button, we lend it the coins button from the mid layer
      if(tutorial.wants2borrowCoinsButton()) {
        RelativeLayout rl = ((NovelasActivity) activity).midLayerViewController.relativeLayout;
        View coinsButton = rl.findViewById(R.id.coins_button);
        tutorial.borrowView(coinsButton, rl);
      }
      else {
        // otherwise we disable the "play again" button and hide the play button in the next menu
        blockPlayAgainButton();
        TutorialManager.getInstance().setShouldHidePlayButtonNextMenu(true);
      }

      showedGameSummaryTutorial = true;
    }
    else {
      // The no-hearts tutorial is only considered when the summary tutorial did not show, so at
      // most one of the two appears.
      if(HeartsManager.getInstance().getNumHearts() == 0) {
        // if user has 0 hearts
        TutorialNoHeartsLeftVC tutorialNoHeartsLeft = new TutorialNoHeartsLeftVC(activity);
        if(TutorialManager.getInstance().tryShowTutorial(tutorialNoHeartsLeft)) {
          View hearts_button = ((NovelasActivity) activity).midLayerViewController.getHeartsButton();
          // The hearts button may be absent; the tutorial is then shown without a borrowed view.
          if(hearts_button != null) {
            tutorialNoHeartsLeft.borrowView(hearts_button, ((NovelasActivity) activity).midLayerViewController.relativeLayout);
          }
        }
      }
    }

  }

  @Override
  protected void fixMargins() {
    super.fixMargins();

    View v = relativeLayout.findViewById(R.id.summary_text_bg);
    fixScalingOnView(v);

    TextView tv = (TextView) relativeLayout.findViewById(R.id.summary_text);
    fixScalingOnTextView(tv);
  }
}
