/*
 * Runs one friends-game puzzle screen: an image uncovered by tiles, a countdown clock, a question,
 * a friends list or invite button, and an answer button that opens an answer popup. didLoadView
 * looks up the views and fills them from the FriendsGame. The fade and background/foreground
 * callbacks start and stop the sunburst and sparkle effects. answered(), called back by the answer
 * popup, checks the guess, logs analytics events and shows a right or wrong popup; when that popup
 * fades out, the win path reveals the remaining tiles and then a summary, and the wrong path tries
 * a tutorial. The game's hasWon flag chooses between the solved and unsolved branches throughout.
 */
package com.obroria.retosnovelas.friendsgame;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.customviewcontrollers.AwardWithSparklesToStoreViewController;
import com.obroria.retos.customviewcontrollers.PopinImageWithTextViewController;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retos.effects.sparkle.SparkleAnimationProvider;
import com.obroria.retos.effects.sparkle.SparkleAnimator;
import com.obroria.retos.helper.StringComparator;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.friendsgame.views.FriendsGameAnswerButton;
import com.obroria.retosnovelas.friendsgame.views.FriendsGameFriendsView;
import com.obroria.retosnovelas.friendsgame.views.FriendsGameImage;
import com.obroria.retosnovelas.friendsgame.views.FriendsGameTilesView;
import com.obroria.retosnovelas.game.pool.CountdownClock;
import com.obroria.retosnovelas.mainmenu.MainMenuBottomButton;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFriendsGameEnterSolvedVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFriendsGameFirstVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFriendsGameSecondVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialFriendsGameWrongVC;

import java.util.HashMap;

public class FriendsGameViewController extends ViewController implements FriendsGameAnswerViewController.Listener {

    /**
     * Game model shared by every callback here; its hasWon flag is read in most of them to choose
     * between the solved and unsolved layout.
     */
    private FriendsGame friendsGame;
    private CountdownClock gameClock;
    private FriendsGameImage image;
    private FriendsGameTilesView tilesView;
    private TextView titleTextView;
    private FriendsGameAnswerButton answerButton;
    private View main;
    private SparkleAnimator sparkleAnimator;
    private SunBurst sunBurst;
    private FriendsGameFriendsView friendsView;
    private MainMenuBottomButton inviteFriendsButton;
    private TextView crestomatiaText;

    /**
     * Only stores the game; the view fields stay null until didLoadView looks them up.
     */
    public FriendsGameViewController(RetosActivity activity, FriendsGame friendsGame) {
        super(activity, R.layout.friends_game);
        this.friendsGame = friendsGame;
    }

    /**
     * Copies the game's state into the views, so it must run after didLoadView has assigned every
     * view field it touches. The clock counts down minutesRemaining with a second argument of
     * 60000, which is one minute in milliseconds.
     */
    private void adaptViews2FriendsGame() {
        gameClock.startCountdown(friendsGame.minutesRemaining, 60000);

        // A game that is already won shows the win title in place of its question.
        if (friendsGame.hasWon) {
            titleTextView.setText(R.string.friends_game_win_title);
        } else {
            titleTextView.setText(friendsGame.question);
        }

        tilesView.setGame(friendsGame);

        image.setImageBitmap(friendsGame.bitmap);

        // The cast assumes activity.params is a NovelasParams; the cooldown is configured per app,
        // not per game.
        answerButton.setCooldownSeconds(((NovelasParams) activity.params).friendsGameCooldownSeconds);
        answerButton.setFriendsGameID(friendsGame.id);

        friendsView.setFriends(friendsGame.friends);
    }

    /**
     * Scans the accepted answers in order and stops at the first one that
     * equalIgnoreCaseAccentsSpaces matches. With answers {"A", "B"} and a guess matching "B", it
     * returns true after two comparisons; an empty answers array returns false.
     */
    private boolean isCorrectAnswer(String answer) {
        boolean correctOne = false;
        for (String correctAnswer : friendsGame.answers) {
            if (StringComparator.equalIgnoreCaseAccentsSpaces(correctAnswer, answer)) {
                correctOne = true;
                break;
            }
        }

        return correctOne;
    }

    @Override
    public void didLoadView() {
        super.didLoadView();
        System.out.println("FriendsGameViewController");

        // The casts throw ClassCastException if the layout declares different view types for these
        // ids.
        this.gameClock = (CountdownClock) relativeLayout.findViewById(R.id.game_clock);
        this.image = (FriendsGameImage) relativeLayout.findViewById(R.id.friends_game_image);
        this.tilesView = (FriendsGameTilesView) relativeLayout.findViewById(R.id.friends_game_tiles_view);
        this.titleTextView = (TextView) relativeLayout.findViewById(R.id.friends_game_question);
        this.answerButton = (FriendsGameAnswerButton) relativeLayout.findViewById(R.id.friends_game_answer_button);
        this.main = relativeLayout.findViewById(R.id.friends_game_main);
        View titleBack = relativeLayout.findViewById(R.id.friends_game_title_back);
        View titleFront = relativeLayout.findViewById(R.id.friends_game_background_title_front);
        this.friendsView = (FriendsGameFriendsView) relativeLayout.findViewById(R.id.friends_game_friends_view);
        this.inviteFriendsButton = (MainMenuBottomButton) relativeLayout.findViewById(R.id.friends_game_invite_friends);

        gameClock.didLoadView();
        gameClock.setTextFormattedToHourMinute(true);
        gameClock.setShouldDoBeatAnimation(false);
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, and getTextSize returns pixels, so the clock text
        // shrinks by 20% (50 px becomes 40 px). The next statement raises the top margin by 10%
        // (20 becomes 22).
        gameClock.timerTextView.setTextSize(0, (int) (gameClock.timerTextView.getTextSize() * 0.8f));
        ((RelativeLayout.LayoutParams) gameClock.timerTextView.getLayoutParams()).topMargin =
            (int) (((RelativeLayout.LayoutParams) gameClock.timerTextView.getLayoutParams()).topMargin * 1.1f);

        // The tiles view is given the activity and the root layout, because FriendsGameTilesView
        // takes both through these setters.
        tilesView.setActivity(activity);
        tilesView.setRootLayout(relativeLayout);

        fixTextViewScalingAndMargins(titleTextView);
        fixViewScaling(inviteFriendsButton);
        fixViewMargins(image);
        fixViewMargins(titleBack);
        fixViewMargins(titleFront);
        fixViewMargins(main);
        fixViewScalingAndMargins(answerButton);
        fixTextViewScalingAndMargins((TextView) answerButton.findViewById(R.id.friends_game_answer_button_text));
        fixViewScalingAndMargins(friendsView);

        // Asks FacebookManager's invite helper to open an invite flow for the activity; the button
        // is only shown when the game has at most one friend.
        inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FacebookManager.getInstance().inviteFriends.inviteFriends(activity, "jca");
            }
        });

        // Opens the answer popup with this controller as its listener, so the typed answer comes
        // back through answered().
        answerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();

                FriendsGameAnswerViewController answerVC = new FriendsGameAnswerViewController(activity);
                answerVC.listener = FriendsGameViewController.this;

                String questionString = activity.getString(R.string.friends_game_answer_question_pre_female) + " " +
                        friendsGame.question + ".";
                // Only "Actor" or "Personaje", compared ignoring case, switch to the male prefix.
                // "Actor" gives the male prefix plus " Actor.", and any other question keeps the
                // female prefix.
                if (friendsGame.question.equalsIgnoreCase("Actor") ||
                        friendsGame.question.equalsIgnoreCase("Personaje")) {
                    questionString = activity.getString(R.string.friends_game_answer_question_pre_male) + " " +
                            friendsGame.question + ".";
                }
                answerVC.setQuestionText(questionString);
                activity.showPopupView(answerVC);
            }
        });

        // The animator is created here but only started for won games, in didFadeInView and
        // willGoToForeground.
        sparkleAnimator = new SparkleAnimator(activity, main, new SparkleAnimationProvider(), 500, 6, -1,
                true, 0.4f, 0.35f);

        // Runs only after every view it fills has been looked up above.
        adaptViews2FriendsGame();

        this.sunBurst = (SunBurst) relativeLayout.findViewById(R.id.friends_game_sunburst);
        // ARGB white with alpha 0x55, which is 85 of 255, about one third opaque.
        sunBurst.baseColor = 0x55FFFFFF;
        // The radius is half the root layout's measured width, so the burst spans the screen
        // width.
        sunBurst.setRadius(relativeLayout.getMeasuredWidth() / 2);
        sunBurst.getFadeInAnimation().startDelay = 750;
        // The answer button keeps a reference to the sunburst.
        answerButton.setSunBurst(sunBurst);
        crestomatiaText = (TextView) relativeLayout.findViewById(R.id.friends_game_image_crestomatia);
        crestomatiaText.setText(((NovelasParams) activity.params).crestomatiaText);
        fixTextViewScalingAndMargins(crestomatiaText);

        // Sends a screen view named "friends_game" to the app's Google Analytics tracker each time
        // the view loads.
        Tracker t = ((NovelasActivity) activity).getTracker(NovelasActivity.TrackerName.APP_TRACKER);
        t.setScreenName("friends_game");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void willFadeInView() {
        super.willFadeInView();

        // Passes the main container's left and top edges so the tiles view can offset its
        // coordinates by the container's position.
        tilesView.setParentLayoutOffsetX(main.getLeft());
        tilesView.setParentLayoutOffsetY(main.getTop());
        sunBurst.startAnimating();

        // A solved game reveals its unblocked tiles at once; unsolved games animate the reveal in
        // didFadeInView.
        if (friendsGame.hasWon) tilesView.showAllUnblockedTilesNow();

        ((NovelasActivity) activity).background.changeBackgroundColor(activity.getResources().getColor(R.color.background_friends_game));
    }

    /**
     * Stops the effects that willFadeInView and didFadeInView start, so they don't run while the
     * view is leaving.
     */
    @Override
    public void willFadeOutView() {
        super.willFadeOutView();
        sparkleAnimator.stopSparkling();
        sunBurst.stopAnimating();
    }

    @Override
    public void didFadeInView() {
        super.didFadeInView();
        crestomatiaText.clearAnimation();
        crestomatiaText.setVisibility(View.VISIBLE);

        // Tutorials are checked one second after the fade-in; the runnable rechecks isVisible
        // because the view may be gone by then.
        handler.postDelayed(checkTutorialRunnable, 1000);

        if (!friendsGame.hasWon) {
            answerButton.setVisibility(View.VISIBLE);
            answerButton.startAnimation(answerButton.getFadeInAnimation());
            // Only unsolved games show the button and re-check whether it can be used. The tile
            // reveal waits when the "jca_tile_bought" tutorial would appear.
            answerButton.checkAvailability();
            if (!TutorialManager.getInstance().wouldShowTutorial("jca_tile_bought")) {
                tilesView.startShowingUnblockedTiles(500);
            }
        } else {
            answerButton.clearAnimation();
            answerButton.setVisibility(View.INVISIBLE);
        }

        // Two or more friends show the friends list; with zero or one, the invite button shows.
        // The hidden invite button is also disabled and unclickable so it can't take taps.
        if (friendsView.getNumFriends() > 1) {
            friendsView.setVisibility(View.VISIBLE);
            friendsView.startAnimation(new FadeInAlphaAnimation());
            inviteFriendsButton.setVisibility(View.INVISIBLE);
            inviteFriendsButton.setEnabled(false);
            inviteFriendsButton.setClickable(false);
        } else {
            inviteFriendsButton.setVisibility(View.VISIBLE);
            inviteFriendsButton.startAnimation(inviteFriendsButton.getFadeInAnimation());
            friendsView.setVisibility(View.INVISIBLE);
        }

        // Sparkles run only for a won game. willGoToForeground() restarts them too.
        if (friendsGame.hasWon) sparkleAnimator.startSparkling();

    }

    @Override
    public void didFadeOutView() {
        super.didFadeOutView();
        // Stops the answer button's updates once the view is fully hidden.
        answerButton.stopUpdating();
    }

    /**
     * Pauses the effects while the app is in the background; willGoToForeground restarts them.
     */
    @Override
    public void willGoToBackground() {
        super.willGoToBackground();
        sparkleAnimator.stopSparkling();
        sunBurst.stopAnimating();
    }

    @Override
    public void willGoToForeground() {
        super.willGoToForeground();
        sunBurst.startAnimating();
        if (friendsGame.hasWon) sparkleAnimator.startSparkling();
    }

    /**
     * Listener callback from the answer popup. The open-tile count is read before win() runs, so
     * both analytics events report the count at the moment of answering. answers[0] is logged as
     * the correct answer, which requires at least one accepted answer.
     */
    @Override
    public void answered(String answer) {
        // Final so the popup listener below can read the result after this method returns.
        final boolean correct;

        int openTiles = friendsGame.getNumOpenTiles();

        HashMap<String, String> eventParams = new HashMap<String, String>();
        eventParams.put("num_tiles_abiertos", openTiles + "");
        eventParams.put("segundos_restantes", gameClock.getSeconds2Countdown() + "");
        eventParams.put("respuesta_dada", answer);
        eventParams.put("respuesta_correcta", friendsGame.answers[0]);
        eventParams.put("dias_desde_install", AnalyticsManager.getInstance().getDaysSinceInstall() + "");
        FlurryAgent.logEvent("juega_con_amigos_responde", eventParams);

        PopinImageWithTextViewController popupVC;
        // On a right answer, the game is marked won, the answer button is hidden, the title
        // changes, and only baseReward is awarded here before the award popup appears.
        if (isCorrectAnswer(answer)) {
            correct = true;
            friendsGame.win();
            answerButton.clearAnimation();
            answerButton.setVisibility(View.INVISIBLE);
            titleTextView.setText(R.string.friends_game_win_title);
            CoinsManager.getInstance().awardCoins(friendsGame.baseReward);
            popupVC = new AwardWithSparklesToStoreViewController(activity, R.drawable.rn_popup_rightbig,
                    "", 10, false);
            activity.showPopupView(popupVC);

            HashMap<String, String> winParams = new HashMap<String, String>();
            winParams.put("num_tiles_abiertos", openTiles + "");
            winParams.put("segundos_restantes", gameClock.getSeconds2Countdown() + "");
            FlurryAgent.logEvent("juega_con_amigos_gana", winParams);

            SoundManager.getInstance().playSFX(R.raw.rn_correcto);
        } else {
            // On a wrong answer, the wrong popup is shown, the button is told about the miss, and
            // the incorrect sound plays.
            correct = false;
            popupVC = new PopinImageWithTextViewController(activity, R.drawable.rn_popup_wrongbig);
            activity.showPopupView(popupVC);
            answerButton.missedAnswer();
            SoundManager.getInstance().playSFX(R.raw.rn_incorrecto);
        }

        // Both popups can be tapped to close, hide themselves automatically after 1000, and are
        // not kept in the view chain.
        popupVC.setTap2Close(true);
        popupVC.shouldKeepInViewChain = false;
        popupVC.setAutoHide(true, 1000);
        popupVC.listener = new PopinImageWithTextViewController.Listener() {
            @Override
            public void willFadeOutView(PopinImageWithTextViewController sender) {
                // Runs when the result popup starts fading out. A win unblocks the remaining
                // tiles, then shows the summary once that animation finishes; a miss tries the
                // wrong-answer tutorial.
                if (correct) {
                    tilesView.startUnblockingRemainingTiles(100);
                    tilesView.listener = new FriendsGameTilesView.Listener() {
                        @Override
                        public void didFinishUnblockAnimation() {
                            // The summary shows baseReward plus blockedTilesReward, so 10 and 5
                            // display 15, though only baseReward was passed to awardCoins above.
                            FriendsGameSummaryViewController summaryVC =
                                    new FriendsGameSummaryViewController(activity, friendsGame.baseReward +
                                            friendsGame.blockedTilesReward);
                            activity.showPopupView(summaryVC);
                        }
                    };
                } else {
                    TutorialViewController tutorialVC = new TutorialFriendsGameWrongVC(activity);
                    // The answer button is lent to the tutorial only when tryShowTutorial reports
                    // that the tutorial is shown.
                    if (TutorialManager.getInstance().tryShowTutorial(tutorialVC)) {
                        tutorialVC.borrowView(answerButton, relativeLayout);
                    }
                }
            }

            @Override
            public void didFadeOutView(PopinImageWithTextViewController sender) {

            }
        };
    }

    /**
     * Picks at most one tutorial step. A solved game tries the enter-solved tutorial. An unsolved
     * game tries the first tutorial, and only if that one isn't shown tries the second, lending it
     * the clock.
     */
    private Runnable checkTutorialRunnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible) {
                if (friendsGame.hasWon) {
                    TutorialManager.getInstance().tryShowTutorial(new TutorialFriendsGameEnterSolvedVC(activity));
                } else {
                    if (!TutorialManager.getInstance().tryShowTutorial(new TutorialFriendsGameFirstVC(activity))) {
                        TutorialViewController friendsGameSecond = new TutorialFriendsGameSecondVC(activity);
                        if (TutorialManager.getInstance().tryShowTutorial(friendsGameSecond)) {
                            friendsGameSecond.borrowView(gameClock, relativeLayout);
                        }
                    }
                }
            }
        }
    };
}
