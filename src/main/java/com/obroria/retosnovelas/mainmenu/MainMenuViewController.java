/*
 * Runs the main menu screen: didLoadView looks up and places the buttons, wires their clicks and
 * links the logo to the sun burst. The fade and foreground callbacks start and stop the logo and
 * sun burst animations, re-enable the buttons, start the music and schedule a tutorial check.
 * Playing with friends fetches dependencies, may show a touch-blocking loading overlay and an
 * interstitial, and opens the game only after the interstitial is reported dismissed, using
 * interstitialAdDismissed and onInterstitialDismissedRunnable. A back press during loading hides
 * the overlay and stops a later fetch success from opening anything. Every click handler plays the
 * button sound and acts only while the menu is visible.
 */
package com.obroria.retosnovelas.mainmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.chainedanimations.FadeInAlphaAnimation;
import com.obroria.retos.chainedanimations.FadeOutAlphaAnimation;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retos.effects.SunBurst;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.ads.SuperSonicAdsProvider;
import com.obroria.retosnovelas.albums.AlbumsViewController;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSidesProvider;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.facebook.FacebookManager;
import com.obroria.retosnovelas.friendsgame.FriendsGame;
import com.obroria.retosnovelas.friendsgame.FriendsGameDependenciesFetcher;
import com.obroria.retosnovelas.friendsgame.FriendsGameViewController;
import com.obroria.retosnovelas.game.QuestionGameViewController;
import com.obroria.retosnovelas.game.pool.PoolGameViewController;
import com.obroria.retosnovelas.game.pool.PoolQuestionProvider;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.megapack.MegaPackManager;
import com.obroria.retosnovelas.megapack.MegaPackOfferListener;
import com.obroria.retosnovelas.megapack.MegaPackOfferer;
import com.obroria.retosnovelas.notifications.RNNotificationsManager;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.tutorial.TutorialViewController;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialOptionsVC;
import com.obroria.retosnovelas.tutorial.viewcontrollers.TutorialWelcomeVC;
import com.obroria.retosnovelas.versus.Player;
import com.obroria.retosnovelas.versus.matchmaking.VersusMatchMakingViewController;
import com.obroria.retosnovelas.versus.matchmaking.VersusVictimManager;

public class MainMenuViewController extends ViewController implements AdsInterstitialStateListener {
    private LogoView logoView;
    private SunBurst sunBurst;
    private MainMenuButton playButton;
    private MainMenuButton playWithFriendsButton;
    private MegaPackOfferer megaPackOfferer;
    /**
     * Read by the tutorial check, which does nothing while this is set; willFadeInView clears it.
     */
    private boolean playButtonsHidden;

    private View loadingScreen;
    /**
     * True from showLoadingScreen until hideLoadingScreen; while it is set, the tutorial check and
     * willGoToForeground leave the overlay as it is.
     */
    private boolean isShowingLoadingScreen;
    /**
     * Cleared at the start of each fetch and set by a back press during loading, so a success that
     * arrives after the user backed out opens nothing.
     */
    private boolean didEscapeFromLoadingScreen;

    /**
     * Holds at most one deferred open; a newer one replaces it, and didDismissInterstitial clears
     * it once it has posted it.
     */
    private Runnable onInterstitialDismissedRunnable;
    private boolean interstitialAdDismissed;

    /**
     * Posted after fade-in: shows the welcome tutorial on the play button if the manager allows
     * it, otherwise tries the options tutorial and pays out any credited coins.
     */
    private Runnable tryShowTutorialRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again here because the delay lets the menu fade out, go to the background or
            // show the loading screen before this runs.
            if (isVisible && transitionController.get().isViewOnForeground(MainMenuViewController.this) && !playButtonsHidden && !isShowingLoadingScreen) {
                TutorialViewController vc = new TutorialWelcomeVC(activity, (MainMenuButton) relativeLayout.findViewById(R.id.main_menu_play));
                if (TutorialManager.getInstance().tryShowTutorial(vc)) {
                    vc.borrowView(relativeLayout.findViewById(R.id.main_menu_play), relativeLayout);
                } else {
                    vc = new TutorialOptionsVC(activity);
                    if (TutorialManager.getInstance().tryShowTutorial(vc)) {
                        vc.borrowView(((NovelasActivity) activity).optionsMenuView, ((NovelasActivity) activity).midLayerViewController.relativeLayout);
                    }

                    // award coins credited earlier and reset the credit
                    int coins = activity.getSharedPreferences("", Context.MODE_PRIVATE).getInt("credit_coins", 0);
                    // A stored credit of 50 awards 50 coins, shows the award popup and writes 0
                    // back, so the next run finds nothing to pay; this only happens when the
                    // welcome tutorial was not shown.
                    if (coins > 0) {
                        AwardViewController awardViewController = new AwardViewController(activity, R.drawable.rn_store_boughtcoin1,
                                activity.getString(R.string.subscription_award_coins, coins));
                        CoinsManager.getInstance().awardCoins(coins);
                        activity.showPopupView(awardViewController);
                        SharedPreferences.Editor editor = activity.getSharedPreferences("", Context.MODE_PRIVATE).edit();
                        editor.putInt("credit_coins", 0).apply();
                    }
                }
            }
        }
    };

    public MainMenuViewController(RetosActivity activity) {
        super(activity, R.layout.main_menu);

        megaPackOfferer = new MegaPackOfferer(activity);
    }

    private void showLoadingScreen() {
        // Set before anything else so callbacks that check it during the fade-in already see the
        // loading state.
        isShowingLoadingScreen = true;

        loadingScreen.setVisibility(View.VISIBLE);
        loadingScreen.startAnimation(new FadeInAlphaAnimation());
        // Returning true consumes every touch on the overlay, so the menu buttons beneath cannot
        // be pressed while loading.
        loadingScreen.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // The animations stay stopped while the overlay covers them; hideLoadingScreen or
        // willGoToForeground restarts them.
        sunBurst.stopAnimating();
        logoView.stopAnimating();
    }

    private void hideLoadingScreen() {
        isShowingLoadingScreen = false;

        loadingScreen.setOnTouchListener(null);
        loadingScreen.startAnimation(new FadeOutAlphaAnimation());

        // Restarts the animations only if the menu is still visible and in front, so they don't
        // run behind another screen.
        if (isVisible && transitionController.get().isViewOnForeground(this)) {
            sunBurst.startAnimating();
            logoView.startAnimating();
        }
    }

    private void doOpenFriendsGame(final FriendsGame friendsGame) {
        FriendsGameViewController friendsGameViewController = new FriendsGameViewController(activity, friendsGame);
        activity.showView(friendsGameViewController, true);
    }

    /**
     * Opens at once if the interstitial has already been reported dismissed; otherwise stores the
     * open for didDismissInterstitial to post.
     */
    private void openFriendsGame(final FriendsGame friendsGame) {
        if (interstitialAdDismissed) {
            doOpenFriendsGame(friendsGame);
        } else {
            onInterstitialDismissedRunnable = new Runnable() {
                @Override
                public void run() {
                    doOpenFriendsGame(friendsGame);
                }
            };
        }
    }

    /**
     * If the fetch reports that nothing is already in place, the overlay and an interstitial are
     * shown with this controller as listener; when their dismissal is reported, the deferred open
     * runs. If it reports the dependencies ready, neither is shown and the dismissal path is
     * entered directly.
     */
    private void fetchDependenciesAndOpenFriendsGame() {
        didEscapeFromLoadingScreen = false;

        FriendsGameDependenciesFetcher dependenciesFetcher = new FriendsGameDependenciesFetcher(activity);
        boolean isDependencyFetched = dependenciesFetcher.fetchDependencies(new FriendsGameDependenciesFetcher.Listener() {
            @Override
            public void didSucceed(FriendsGame friendsGame) {
                // Both hide the overlay only if it is showing, since the listener may be called
                // when no overlay was shown; a failure still shows its message even after a back
                // press.
                if (!didEscapeFromLoadingScreen) {
                    if (isShowingLoadingScreen) {
                        hideLoadingScreen();
                    }

                    openFriendsGame(friendsGame);
                }
            }

            @Override
            public void didFail(String errorMessage) {
                if (isShowingLoadingScreen) {
                    hideLoadingScreen();
                }

                Toast.makeText(activity, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

        if (!isDependencyFetched) {
            showLoadingScreen();

            AdsManager.getInstance().showInterstitial(this);
        } else {
            // No interstitial is shown, so the game opens as after a dismissal.
            didDismissInterstitial();
        }
    }

    private void openVersusGame(Player opponent) {
        VersusMatchMakingViewController versusMatchMakingViewController = new VersusMatchMakingViewController(activity, opponent);
        activity.showView(versusMatchMakingViewController, true);
    }

    @Override
    public void didLoadView() {
        RNNotificationsManager.getInstance().checkNotifications();

        loadingScreen = relativeLayout.findViewById(R.id.main_menu_dark_overlay);
        fixTextViewScalingAndMargins((TextView) relativeLayout.findViewById(R.id.main_menu_dark_overlay_text));

        // play button
        playButton = (MainMenuButton) relativeLayout.findViewById(R.id.main_menu_play);
        final HeartsManager heartsManager = HeartsManager.getInstance();
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();

                // When the button sits in a parent other than this layout, the foreground check is
                // skipped so the button still works there; a disabled button does nothing.
                if (isVisible && (transitionController.get().isViewOnForeground(MainMenuViewController.this) || playButton.getParent() != relativeLayout) && playButton.isEnabled()) {
                    // With no hearts and no permanent unlimited hearts, the hearts offer is shown
                    // instead of a game.
                    if (heartsManager.getNumHearts() == 0 && !heartsManager.hasPermanentUnlimitedHearts()) {
                        HeartsManager.getInstance().showHeartsOffer(activity);
                    } else {
                        megaPackOfferer.tryShowOffer(new MegaPackOfferListener() {
                            @Override
                            public void megaPackOfferDone() {
                                // The offer finishes later, so visibility is checked again; a
                                // heart is spent only then, and never with permanent unlimited
                                // hearts.
                                if (isVisible) {
                                    if (!heartsManager.hasPermanentUnlimitedHearts()) {
                                        heartsManager.useHeart();
                                    }

                                    // Album questions enter the pool only once the mega pack is
                                    // unlocked.
                                    PoolQuestionProvider.getInstance().setAreAlbumQuestionsAllowed(MegaPackManager.getInstance().hasUnlockedMegaPack());

                                    QuestionGameViewController poolGame = new PoolGameViewController(activity, PoolQuestionProvider.getInstance(), BonusRoundChooseSidesProvider.getInstance());
                                    activity.showView(poolGame, true);
                                }
                            }
                        });
                    }
                }
            }
        });

        // Places the first button near the bottom: with 1920 height pixels, relative scale 2 and
        // density 3 this is 1920 - 430 - 60 = 1430, and the albums and friends buttons follow 50
        // and 100 scaled units lower (1530 and 1630).
        int topMargin = (int) (activity.getResources().getDisplayMetrics().heightPixels - 215 * activity.getRelativeScalePX() - 20 * activity.getResources().getDisplayMetrics().density);
        // move the button down
        ((RelativeLayout.LayoutParams) playButton.getLayoutParams()).leftMargin = (int) (36 * activity.getRelativeScalePX());
        ((RelativeLayout.LayoutParams) playButton.getLayoutParams()).topMargin = topMargin;

        // albums button
        MainMenuButton albumsButton = (MainMenuButton) relativeLayout.findViewById(R.id.main_menu_albums);
        albumsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();

                if (isVisible && transitionController.get().isViewOnForeground(MainMenuViewController.this)) {
                    FlurryAgent.logEvent("albumes");

                    AlbumsViewController albumsViewController = new AlbumsViewController(activity);
                    activity.showView(albumsViewController, true);
                }
            }
        });

        // move the button below the other
        ((RelativeLayout.LayoutParams) albumsButton.getLayoutParams()).leftMargin = (int) (10 * activity.getRelativeScalePX());
        ((RelativeLayout.LayoutParams) albumsButton.getLayoutParams()).topMargin = (int) (topMargin + 50 * activity.getRelativeScalePX());

        // play with friends button
        playWithFriendsButton = (MainMenuButton) relativeLayout.findViewById(R.id.main_menu_play_facebook);
        playWithFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();

                if (isVisible && transitionController.get().isViewOnForeground(MainMenuViewController.this)) {
                    // Reset on each press so the new open waits for this attempt's dismissal
                    // rather than a previous one.
                    interstitialAdDismissed = false;

                    FlurryAgent.logEvent("juega_con_amigos");

                    fetchDependenciesAndOpenFriendsGame();
                }
            }
        });

        // move the button below the other
        ((RelativeLayout.LayoutParams) playWithFriendsButton.getLayoutParams()).leftMargin = (int) (10 * activity.getRelativeScalePX());
        ((RelativeLayout.LayoutParams) playWithFriendsButton.getLayoutParams()).topMargin = (int) (topMargin + 100 * activity.getRelativeScalePX());

        // invite friends button
        View inviteFriendsButton = relativeLayout.findViewById(R.id.main_menu_invite_friends);
        inviteFriendsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NovelasActivity.playDefaultButtonSound();

                if (isVisible && transitionController.get().isViewOnForeground(MainMenuViewController.this)) {
                    FacebookManager.getInstance().inviteFriends.inviteFriends(activity, "menu");
                }
            }
        });

        fixViewScalingAndMargins(inviteFriendsButton);

        // more apps button
        View moreAppsButton = relativeLayout.findViewById(R.id.main_menu_more_apps);

        // On this build the more apps button is removed and the invite button is centred; adding
        // LEFT_OF with anchor 0 drops its placement next to the removed button.
        if (activity.getResources().getBoolean(R.bool.amazon_build)) {
            // center invite friends button
            ((RelativeLayout.LayoutParams) inviteFriendsButton.getLayoutParams()).addRule(RelativeLayout.CENTER_HORIZONTAL);
            ((RelativeLayout.LayoutParams) inviteFriendsButton.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);

            relativeLayout.removeView(moreAppsButton);
        } else {
            moreAppsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NovelasActivity.playDefaultButtonSound();

                    if (isVisible && transitionController.get().isViewOnForeground(MainMenuViewController.this)) {
                        // The offer wall opens 400 ms after the press, and the provider is looked
                        // up when the delay ends and skipped if it is null.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (SuperSonicAdsProvider.getInstance() != null) {
                                    SuperSonicAdsProvider.getInstance().showOfferWall();
                                }
                            }
                        }, 400);
                    }
                }
            });

            fixViewScalingAndMargins(moreAppsButton);
        }

        // set sun burst
        sunBurst = (SunBurst) relativeLayout.findViewById(R.id.main_menu_starburst);

        // set logo view
        logoView = (LogoView) relativeLayout.findViewById(R.id.main_menu_logo_front);
        // Gives the logo the sun burst so its size changes move the sun burst's origin.
        logoView.sunBurst = sunBurst;
    }

    @Override
    public void willFadeInView() {
        super.willFadeInView();

        ((NovelasActivity) activity).background.changeBackgroundColor(activity.getResources().getColor(R.color.background_main));
        ((NovelasActivity) activity).midLayerViewController.showIfNotInScreen();

        logoView.startAnimating();
        logoView.sparkleAnimator.reset();
        sunBurst.startAnimating();

        // Both play buttons are enabled again on every fade-in, whatever state they were left in.
        playButton.setEnabled(true);
        playWithFriendsButton.setEnabled(true);
        playButtonsHidden = false;

        SoundManager.getInstance().playMusic(R.raw.rn_musica_inicio_menu_2);

        AdsManager.getInstance().hideBanner();

        VersusVictimManager.getInstance().onMainMenu();
    }

    @Override
    public void didFadeInView() {
        super.didFadeInView();

        // Waits 300 ms before the tutorial check; the runnable re-checks visibility itself.
        handler.postDelayed(tryShowTutorialRunnable, 300);

        Tracker t = ((NovelasActivity) activity).getTracker(NovelasActivity.TrackerName.APP_TRACKER);
        t.setScreenName("main_menu");
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public void willFadeOutView() {
        super.willFadeOutView();

        sunBurst.stopAnimating();
        logoView.stopAnimating();

        ((NovelasActivity) activity).optionsMenuView.hideItemsIfOpen();
    }

    @Override
    public void willGoToBackground() {
        sunBurst.stopAnimating();
        logoView.stopAnimating();
    }

    @Override
    public void willGoToForeground() {
        // While the loading overlay is up, the animations stay stopped until hideLoadingScreen
        // restarts them.
        if (!isShowingLoadingScreen) {
            sunBurst.startAnimating();
            logoView.startAnimating();
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean shouldFadeOut;

        // During loading, back only hides the overlay and marks the fetch as abandoned, and
        // reports true without calling the superclass.
        if (isShowingLoadingScreen) {
            didEscapeFromLoadingScreen = true;

            hideLoadingScreen();
            shouldFadeOut = true;
        } else {
            shouldFadeOut = super.onBackPressed();
        }

        return shouldFadeOut;
    }

    @Override
    public void didDismissInterstitial() {
        // The flag and the deferred open are handled in a message posted to the handler; the open
        // is posted again and then cleared, so it runs at most once.
        handler.post(new Runnable() {
            @Override
            public void run() {
                interstitialAdDismissed = true;
                if (onInterstitialDismissedRunnable != null) {
                    handler.post(onInterstitialDismissedRunnable);
                    onInterstitialDismissedRunnable = null;
                }
            }
        });
    }
}
