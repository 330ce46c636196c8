/*
 * Builds the end-of-match screen for a versus game: both players, their scores, the winner badge,
 * an XP bar, a leaderboard and two buttons. On load it adds the player's points as XP, reports the
 * result to the server and logs an analytics event. The view lifecycle then drives the effects in
 * order. Fade-in shows the players, schedules a heart refill after a win and prepares the
 * leaderboard. When fade-in completes, the XP bar animation and the sparkles start. The bar's end
 * callback marks the leaderboard ready a second later, and the leaderboard fades the bar out when
 * it shows.
 */
package com.obroria.retosnovelas.versus.gamesummary;

import android.view.View;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.apprater.AppRater;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.effects.SparklesToStoreButtonAnimator;
import com.obroria.retosnovelas.game.pool.PoolGameSummaryCoinsTextView;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.versus.VersusGameRequestSenderTask;
import com.obroria.retosnovelas.versus.VersusMatch;
import com.obroria.retosnovelas.versus.matchmaking.VersusMatchMakingViewController;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerBackground;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerBasicInfoViewHelper;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerFlapView;
import com.obroria.retosnovelas.versus.matchmaking.VersusPlayerNameFlapView;
import com.obroria.retosnovelas.xp.XPAnalyzer;
import com.obroria.retosnovelas.xp.XPScorePoster;
import com.obroria.retosnovelas.xp.bar.XPBarLayout;
import com.obroria.retosnovelas.xp.leaderboard.LeaderboardView;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class VersusGameSummaryViewController extends ViewController implements XPBarLayout.Listener
{
    private VersusPlayerBasicInfoViewHelper player1ViewHelper;
    private VersusPlayerBasicInfoViewHelper player2ViewHelper;
    private PoolGameSummaryCoinsTextView coinsTextView;
    private PoolGameSummaryCoinsTextView opponentCoinsTextView;
    private XPBarLayout xpBarLayout;
    private LeaderboardView leaderboardView;
    /**
     * Created only when the game is won; didFadeInView uses it under the same condition, so it
     * stays null otherwise.
     */
    private SparkleAnimator sparkleAnimator;

    /**
     * Posted 3500 ms after fade-in, only after a win and only when hearts are not permanently
     * unlimited.
     */
    private Runnable refillHeartRunnable = new Runnable() {
        @Override
        public void run()
        {
            HeartsManager.getInstance().refillOneHeart();
            SoundManager.getInstance().playSFX(R.raw.rn_estrellas_terminando_conteo);
        }
    };

    private VersusMatch match;
    /**
     * Decided once in the constructor and reused for the badge, the sparkles, the heart refill and
     * the reported result.
     */
    private boolean gameWon;

    public VersusGameSummaryViewController(RetosActivity pActivity, VersusMatch pMatch, boolean pOpponentDroppedOut)
    {
        super(pActivity, R.layout.versus_game_summary);

        match = pMatch;
        // A tie counts as a win, so 40 points against 40 gives true; an opponent dropout gives
        // true whatever the scores, for example 10 against 30.
        gameWon = pMatch.player1.currentPoints >= pMatch.player2.currentPoints || pOpponentDroppedOut;

        shouldKeepInViewChain = false;
    }

    @Override
    public void didLoadView()
    {
        super.didLoadView();

        loadPlayerViews();
        loadCoinsViews();
        loadWinnerBadge();
        loadButtons();
        loadXPBar();
        loadLeaderboard();

        // The sparkle animator is anchored on the player's winner badge, which is only the chosen
        // badge after a win.
        if(gameWon)
            loadSparkleAnimator();

        try
        {
            JSONObject params = new JSONObject();
            params.put("game_won", gameWon);

            // No listener is passed, so nothing handles the server's reply to this report.
            VersusGameRequestSenderTask gameRequestSenderTask = new VersusGameRequestSenderTask(match, null, "report_game_result", params);
            gameRequestSenderTask.execute();
        }
        catch (JSONException pE)
        {
            pE.printStackTrace();
        }

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("monedas_obtenidas", "" + match.player1.currentPoints);
        paramMap.put("gano", "" + gameWon);
        paramMap.put("tipo_de_jugador", match.isInvader ? "invasor" : "victima");
        FlurryAgent.logEvent("vs_game_summary", paramMap);
    }

    private void loadSparkleAnimator()
    {
        sparkleAnimator = new SparklesToStoreButtonAnimator(activity, relativeLayout.findViewById(R.id.versus_gamesum_player1_winner_badge),
                1, true, 0, 0);
    }

    private void loadPlayerViews()
    {
        player1ViewHelper = new VersusPlayerBasicInfoViewHelper(this, false, (VersusPlayerBackground)relativeLayout.findViewById(R.id.versus_gamesum_player1_bg),
                (VersusPlayerFlapView)relativeLayout.findViewById(R.id.versus_gamesum_player1_flap), (VersusPlayerNameFlapView)relativeLayout.findViewById(R.id.versus_gamesum_player1_name_flap));
        player2ViewHelper = new VersusPlayerBasicInfoViewHelper(this, true, (VersusPlayerBackground)relativeLayout.findViewById(R.id.versus_gamesum_player2_bg),
                (VersusPlayerFlapView)relativeLayout.findViewById(R.id.versus_gamesum_player2_flap), (VersusPlayerNameFlapView)relativeLayout.findViewById(R.id.versus_gamesum_player2_name_flap));

        player1ViewHelper.adapt2Player(match.player1);
        player2ViewHelper.adapt2Player(match.player2);
    }

    private void loadCoinsViews()
    {
        fixViewMargins(relativeLayout.findViewById(R.id.versus_gamesum_player1_score_bg));
        fixViewMargins(relativeLayout.findViewById(R.id.versus_gamesum_player2_score_bg));

        coinsTextView = (PoolGameSummaryCoinsTextView)relativeLayout.findViewById(R.id.versus_gamesum_player1_score_textview);
        opponentCoinsTextView = (PoolGameSummaryCoinsTextView)relativeLayout.findViewById(R.id.versus_gamesum_player2_score_textview);

        fixTextViewScalingAndMargins(coinsTextView);
        fixTextViewScalingAndMargins(opponentCoinsTextView);

        // Only the player's own count awards coins; the opponent's score is shown without awarding
        // anything.
        opponentCoinsTextView.setShouldAwardCoins(false);
        coinsTextView.setNumCoins(match.player1.currentPoints);

        opponentCoinsTextView.setNumCoins(match.player2.currentPoints);
    }

    private void loadWinnerBadge()
    {
        int badgeId = gameWon ? R.id.versus_gamesum_player1_winner_badge : R.id.versus_gamesum_player2_winner_badge;
        View winnerBadge = relativeLayout.findViewById(badgeId);
        fixViewMargins(winnerBadge);

        winnerBadge.setTag("");
    }

    private void loadButtons()
    {
        View menuButton = relativeLayout.findViewById(R.id.versus_gamesum_menu_button);
        View playAgainButton = relativeLayout.findViewById(R.id.versus_gamesum_play_again_button);

        fixViewMargins(menuButton);
        fixViewMargins(playAgainButton);

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                NovelasActivity.playDefaultButtonSound();

                // With no interrupted game to return to, the menu button just closes the summary;
                // otherwise a popup offers to resume it, and declining closes the summary.
                if(match.getInterruptedGameProvider() == null)
                    hideView();
                else
                {
                    ConfirmationPopupViewController popupViewController = new ConfirmationPopupViewController(activity, activity.getString(R.string.versus_matchmaking_resume_game));
                    popupViewController.listener = new ConfirmationPopupViewController.Listener() {
                        @Override
                        public void confirmationPopupDidSelect(ConfirmationPopupViewController pPopupViewController, boolean pHasConfirmed)
                        {
                            if(pHasConfirmed)
                                match.getInterruptedGameProvider().resume();
                            else
                                hideView();
                        }
                    };
                    activity.showPopupView(popupViewController);
                }
            }
        });

        playAgainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                NovelasActivity.playDefaultButtonSound();

                // Taps are ignored while the summary is not visible; declining the resume popup
                // falls through to a new challenge, as when no interrupted game exists.
                if(isVisible)
                {
                    if(match.getInterruptedGameProvider() == null)
                        tryChallenge();
                    else
                    {
                        ConfirmationPopupViewController popupViewController = new ConfirmationPopupViewController(activity, activity.getString(R.string.versus_matchmaking_resume_game));
                        popupViewController.listener = new ConfirmationPopupViewController.Listener() {
                            @Override
                            public void confirmationPopupDidSelect(ConfirmationPopupViewController pPopupViewController, boolean pHasConfirmed)
                            {
                                if(pHasConfirmed)
                                    match.getInterruptedGameProvider().resume();
                                else
                                    tryChallenge();
                            }
                        };
                        activity.showPopupView(popupViewController);
                    }
                }
            }
        });
    }

    private void loadXPBar()
    {
        XPAnalyzer xpAnalyzer = new XPAnalyzer(activity);

        // Read before the points are added, so the old and new levels bracket this match's XP for
        // the bar animation.
        float xpLevelOld = xpAnalyzer.getCurrentXPLevel();
        float xpLevelNew = xpAnalyzer.addXPPoints(match.player1.currentPoints);
        // The cast truncates the fractional level, so 3.7 is stored as 3.
        match.player1.xpLevel = (int)xpAnalyzer.getCurrentXPLevel();

        // Posts the score when the level went up or the new level is exactly 1, and only if the
        // analyzer allows posting.
        if((xpLevelNew > xpLevelOld || xpLevelNew == 1) && xpAnalyzer.shouldPostToFacebook())
        {
            XPScorePoster.postScore(xpLevelNew);
        }

        xpBarLayout = (XPBarLayout)relativeLayout.findViewById(R.id.summary_xp_bar);

        fixViewMargins(xpBarLayout);
        xpBarLayout.didLoadView(this);
        xpBarLayout.adjustToXPLevels(xpLevelOld, xpLevelNew);

        // The listener is assigned after setup; the bar only starts animating in didFadeInView,
        // which leads to xpBarLayoutAnimationEnded.
        xpBarLayout.listener = this;
    }

    private void loadLeaderboard()
    {
        leaderboardView = (LeaderboardView)relativeLayout.findViewById(R.id.summary_leaderboard);
        leaderboardView.didLoadView(this);
        leaderboardView.setListener(new LeaderboardView.Listener() {
            @Override
            public void viewWillShow()
            {
                // Cancels any running animation so the fade-out replaces it.
                xpBarLayout.clearAnimation();
                xpBarLayout.startAnimation(new FadeOutAlphaAnimation());
            }
        });
    }

    private void tryChallenge()
    {
        // A challenge needs a nonzero heart count; at zero the hearts offer is shown instead of
        // matchmaking.
        if(HeartsManager.getInstance().getNumHearts() != 0)
        {
            HashMap<String, String> paramMap = new HashMap<String, String>();
            paramMap.put("numero_corazones", "" + HeartsManager.getInstance().getNumHearts());
            paramMap.put("numero_monedas", "" + CoinsManager.getInstance().getNumCoins());
            FlurryAgent.logEvent("vs_lanzo_reto", paramMap);

            // Matchmaking starts again with the same local player.
            VersusMatchMakingViewController matchMakingViewController = new VersusMatchMakingViewController(activity, match.player1);
            activity.showView(matchMakingViewController);
        }
        else
        {
            HeartsManager.getInstance().showHeartsOffer(activity);
        }
    }

    @Override
    public void willFadeInView()
    {
        super.willFadeInView();

        player1ViewHelper.fadeIn(0);
        player2ViewHelper.fadeIn(0);

        SoundManager.getInstance().playSFX(R.raw.rn_trivia_muy_bien);

        if (gameWon && HeartsManager.getInstance().hasPermanentUnlimitedHearts() == false)
            handler.postDelayed(refillHeartRunnable, 3500);

        // Prepared before fade-in, but it only becomes ready to show after the XP bar animation
        // ends.
        leaderboardView.prepareForShow();
    }

    @Override
    public void willFadeOutView()
    {
        super.willFadeOutView();

        coinsTextView.countEnded();
        opponentCoinsTextView.countEnded();
    }

    @Override
    public void didFadeInView()
    {
        super.didFadeInView();

        xpBarLayout.startAnimating();

        if(gameWon)
            sparkleAnimator.startSparkling();

        AppRater.checkShowAppRate(activity);
    }

    @Override
    public void xpBarLayoutAnimationEnded()
    {
        // Waits 1000 ms after the bar finishes and marks the leaderboard ready only if the summary
        // is still visible then, so leaving during the delay skips it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run()
            {
                if(isVisible)
                    leaderboardView.setReadyForShow(true);
            }
        }, 1000);
    }


}
