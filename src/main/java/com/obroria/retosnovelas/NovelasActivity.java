/*
 * Main activity that fills in the RetosActivity hooks for this game. prepareForLoad sets up the
 * layout, the tinted window background and one transition controller per layer (content, mid,
 * popup), along with fonts, the sounds the loading screen needs and the ads manager.
 * showLoadingScreen shows the TV-static loading view. loadGame builds content and params, loads
 * data, initialises the managers and loads the remaining sounds, then calls loadGameEnded.
 * showGame starts menu music, fades the background to the main color and shows the daily reward
 * view. Resume, pause, back and new-intent handling act only on parts that exist once gameLoaded
 * is true, except the notification logging.
 */
package com.obroria.retosnovelas;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.AppTypeFaces;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ViewController;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retos.sound.SoundManager;
import com.obroria.retos.transitionControllers.ContentTransitionController;
import com.obroria.retos.transitionControllers.PopupTransitionController;
import com.obroria.retos.transitionControllers.TransitionController;
import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.ads.NovelasAdsManager;
import com.obroria.retosnovelas.ads.SuperSonicAdsProvider;
import com.obroria.retosnovelas.albums.AlbumParams;
import com.obroria.retosnovelas.albums.weeklyoffer.CheckDateOnServer;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.bonusround.choosesides.BonusRoundChooseSidesProvider;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.dailyreward.DailyRewardManager;
import com.obroria.retosnovelas.dailyreward.DailyRewardViewController;
import com.obroria.retosnovelas.data.NovelasDataManager;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.game.pool.PoolGameParams;
import com.obroria.retosnovelas.game.pool.PoolQuestionProvider;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.iab.IABManager;
import com.obroria.retosnovelas.megapack.MegaPackManager;
import com.obroria.retosnovelas.midlayer.MidLayerViewController;
import com.obroria.retosnovelas.midlayer.OptionsMenuView;
import com.obroria.retosnovelas.notifications.PushNotificationRegistrer;
import com.obroria.retosnovelas.notifications.RNNotificationsManager;
import com.obroria.retosnovelas.powerups.PowerupManager;
import com.obroria.retosnovelas.store.SubscriptionManager;
import com.obroria.retosnovelas.store.SubscriptionParams;
import com.obroria.retosnovelas.tutorial.TutorialManager;
import com.obroria.retosnovelas.versus.matchmaking.VersusVictimManager;
import com.obroria.retosnovelas.xp.leaderboard.LeaderboardHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class NovelasActivity extends RetosActivity {

    public static enum TrackerName {
        APP_TRACKER,
        GLOBAL_TRACKER,
        ECOMMERCE_TRACKER,
    }

    public static String TAG = "RetoNovelas";

    private NovelasDataManager dataManager;
    public MainBackgroundDrawable background;
    private ContentTransitionController contentTransitionController;
    private PopupTransitionController popupTransitionController;
    private TransitionController midTransitionController;

    public NovelasParams novelasParams;
    public NovelasContent novelasContent;

    public MidLayerViewController midLayerViewController;
    public OptionsMenuView optionsMenuView;
    private ViewController tvStaticViewController;

    /**
     * One Tracker per TrackerName, created lazily by getTracker and reused afterwards.
     */
    HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

    private SubscriptionManager subscriptionManager;

    protected void prepareForLoad() {
        setContentView(R.layout.activity_main);

        // rootLayout, bannerSpace and interstitialSpace are fields inherited from RetosActivity,
        // filled from activity_main.
        rootLayout = (RelativeLayout)findViewById(R.id.activity_main_rootlayout);
        bannerSpace = (ViewGroup)findViewById(R.id.activity_main_bannerspace);
        interstitialSpace = (ViewGroup)findViewById(R.id.activity_main_interstitialspace);

        RelativeLayout contentLayout = (RelativeLayout)findViewById(R.id.activity_main_contentlayout);
        RelativeLayout midLayout = (RelativeLayout)findViewById(R.id.activity_main_midlayout);
        RelativeLayout popupLayout = (RelativeLayout)findViewById(R.id.activity_main_popuplayout);

        // The background is installed as the window background and starts a 500 ms fade to black.
        // showGame later fades it to background_main.
        background = new MainBackgroundDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.rn_main_background));
        getWindow().setBackgroundDrawable(background);
        background.changeBackgroundColor(getResources().getColor(R.color.black));

        popupTransitionController = new PopupTransitionController(this, popupLayout);
        midTransitionController = new TransitionController(this, midLayout);
        // The content controller takes the popup controller, so the popup controller has to be
        // built first.
        contentTransitionController = new ContentTransitionController(this, contentLayout, popupTransitionController);

        // Each Layer maps to its controller in the inherited transitionControllers map.
        transitionControllers.put(Layer.Content, contentTransitionController);
        transitionControllers.put(Layer.Mid, midTransitionController);
        transitionControllers.put(Layer.Popup, popupTransitionController);

        // Lobster becomes the default typeface; Arvo is registered under the key "arvo".
        AppTypeFaces.getInstance().setDefaultAppTypeFace(Typeface.createFromAsset(getAssets(), "Lobster.ttf"));
        AppTypeFaces.getInstance().addTypeFace("arvo", Typeface.createFromAsset(getAssets(), "Arvo-Regular.ttf"));

        // Only the sounds used by the loading screen and the default button are loaded this early.
        // The rest come from NovelasSoundsLoader in loadGame.
        SoundManager.getInstance().loadSFX(R.raw.rn_ruido_blanco);
        SoundManager.getInstance().loadSFX(R.raw.rn_switch_tv);
        SoundManager.getInstance().loadSFX(R.raw.rn_boton_1_seleccion);

        new NovelasAdsManager(this);
    }

    protected void showLoadingScreen() {
        tvStaticViewController = new LoadingScreenViewController(this);
        showView(tvStaticViewController);
    }

    protected void loadGame() {
        super.loadGame();

        // The typed fields and the inherited generic content and params fields point to the same
        // objects.
        novelasContent = new NovelasContent();
        content = novelasContent;

        novelasParams = new NovelasParams();
        params = novelasParams;

        dataManager = new NovelasDataManager(this);
        // Data is loaded before the managers below are initialised.
        dataManager.loadData();

        new PushNotificationRegistrer().tryRegisterToServer(this);

        CoinsManager.init(this);
        HeartsManager.init(this);
        IABManager.init(this);
        MegaPackManager.init(this);
        SubscriptionManager.init(this);
        SubscriptionParams.init(this);
        AlbumParams.init(this);
        // The mid-layer controller is created in the middle of the manager inits, after
        // AlbumParams and before PoolQuestionProvider.
        midLayerViewController = new MidLayerViewController(this);
        PoolQuestionProvider.init(this);
        BonusRoundChooseSidesProvider.init(this);
        PoolGameParams.init(this);
        TutorialManager.init(this);
        AchievementsManager.init(this);
        RNNotificationsManager.init(this);
        AnalyticsManager.init(this);
        PowerupManager.init(this);
        LeaderboardHelper.init(this);
        VersusVictimManager.init(this);


        CheckDateOnServer obj = new CheckDateOnServer();
        obj.execute();

        NovelasSoundsLoader soundsLoader = new NovelasSoundsLoader();
        soundsLoader.loadSounds();

        // Reached only after every init and the sound loading above have run.
        loadGameEnded();
    }

    protected void showGame() {
        SoundManager.getInstance().playMusic(R.raw.rn_musica_inicio_menu_2);
        // Fades the window tint from black to the main menu color over 500 ms.
        background.changeBackgroundColor(getResources().getColor(R.color.background_main));
        DailyRewardViewController dailyRewardViewController = new DailyRewardViewController(this);
        showView(dailyRewardViewController);
    }

    /**
     * References to layouts, controllers and the background are cleared before the base class
     * tears down.
     */
    protected void onDestroy() {
        midTransitionController = null;
        contentTransitionController = null;
        popupTransitionController = null;
        rootLayout = null;
        bannerSpace = null;
        interstitialSpace = null;
        background = null;

        // IABManager is initialised only in loadGame, so it is checked for null in case the
        // activity is destroyed before loading ran.
        if (IABManager.getInstance() != null)
            IABManager.getInstance().onDestroy();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The managers and dataManager used below exist only after loadGame, so nothing runs
        // before the game has loaded.
        if (gameLoaded) {
            HeartsManager.getInstance().startCheckingForHearts();

            dataManager.loadRemote();

            VersusVictimManager.getInstance().onResume();

            DailyRewardManager dailyRewardManager = new DailyRewardManager(this);
            // No daily reward popup appears while the loading screen is still the current content
            // view.
            if (contentTransitionController.currentViewController != tvStaticViewController) {
                if (dailyRewardManager.shouldAwardDailyReward()) {
                    DailyRewardViewController popup = new DailyRewardViewController(this);
                    showView(popup);
                }
            }

            // A stored offerWallPending flag (default false) triggers a request for offer wall
            // credits, if that provider exists.
            if (getSharedPreferences("", MODE_PRIVATE).getBoolean("offerWallPending", false)) {
                if (SuperSonicAdsProvider.getInstance() != null)
                    SuperSonicAdsProvider.getInstance().requestOfferWallCredits();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Same guard as onResume: VersusVictimManager exists only after loading.
        if (gameLoaded)
            VersusVictimManager.getInstance().onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        Bundle extras = intent.getExtras();
        // Only intents carrying a notification_title extra are logged, with the title and the hour
        // the app was opened.
        if (extras != null && extras.containsKey("notification_title")) {
            HashMap<String,String> argsFlurry = new HashMap<String, String>();
            argsFlurry.put("hora_24h", getCurrentHour24H());
            argsFlurry.put("notificacion_titulo", extras.getString("notification_title"));
            FlurryAgent.logEvent("notificacion_abrio_app", argsFlurry);
        }
    }

    @Override
    public void onBackPressed() {
        if (gameLoaded) {
            // Back is offered in turn to ads, then popups, then the content stack, and the default
            // behavior runs only if none of them consumes it. Before the game loads, back does
            // nothing.
            if (!AdsManager.getInstance().onBackPressed()) {
                if (!popupTransitionController.onBackPressed()) {
                    if (!contentTransitionController.onBackPressed())
                        super.onBackPressed();
                }
            }
        }
    }

    private String getCurrentHour24H() {
        // "HH" is the 0–23 hour, so 9:05 in the evening gives "21:05".
        SimpleDateFormat dt = new SimpleDateFormat("HH:mm");
        return dt.format(new Date());
    }

    public static void playDefaultButtonSound() {
        SoundManager.getInstance().playSFX(R.raw.rn_boton_1_seleccion);
    }

    /**
     * Synchronized, so concurrent first calls for the same key cannot create two trackers. Every
     * key gets its own Tracker from the same property ID, with local dispatch every 2 seconds.
     */
    synchronized public Tracker getTracker(TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
            analytics.setLocalDispatchPeriod(2);
            Tracker t = analytics.newTracker("UA-00000000-0");
            mTrackers.put(trackerId, t);
        }
        return mTrackers.get(trackerId);
    }

    /**
     * Sign-in outcomes are only logged.
     */
    @Override
    public void onSignInFailed() {
        RetoNovelas.d("onsigninfailed");
    }

    @Override
    public void onSignInSucceeded() {
        RetoNovelas.d("onsigninsucceeded");
    }
}
