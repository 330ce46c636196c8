/*
 * Picks which registered provider shows each banner, interstitial or more-apps screen, drawing at
 * random weighted by each provider's own weights. load reads saved flags, and ads stay off in the
 * first session and after a no-ads purchase. Activity lifecycle calls are passed on to every
 * provider. onCreate must run before ads are requested, since providers load their weights there;
 * until then all weights are zero and no provider is picked. An interstitial is cached ahead by
 * prepareNextInterstitial, and a new one is prepared after each showInterstitial.
 */
package com.obroria.retos.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Random;

public class AdsManager {


    /**
     * The most recently constructed instance, returned by getInstance; null before any is built.
     */
    private static AdsManager ourInstance;
    /**
     * All providers; the three lists below hold the ones able to show each ad kind, filled by
     * addAdsProvider.
     */
    protected ArrayList<AdsProvider> adsProviders = new ArrayList<>();
    protected ArrayList<AdsProvider> bannerAdsProviders = new ArrayList<>();
    protected ArrayList<AdsProvider> interstitialAdsProviders = new ArrayList<>();
    protected ArrayList<AdsProvider> moreAppsAdsProviders = new ArrayList<>();
    private Random random = new Random();
    private Activity activity;
    private boolean isFirstSession;
    private SharedPreferences preferences;
    private boolean wasCreated;
    private boolean hasPurchasedNoAds;
    private AdsProvider nextInterstitialAdsProvider;
    private AdsProvider currentBannerAdsProvider;

    public AdsManager() {
        ourInstance = this;
    }

    public static AdsManager getInstance() {
        return ourInstance;
    }

    /**
     * Capabilities are checked once, at registration, so a provider is listed for each kind it
     * supports at that moment.
     */
    public void addAdsProvider(AdsProvider adsProvider) {
        adsProviders.add(adsProvider);
        if (adsProvider.canShowBanner()) bannerAdsProviders.add(adsProvider);
        if (adsProvider.canShowInterstitial()) interstitialAdsProviders.add(adsProvider);
        if (adsProvider.canShowMoreApps()) moreAppsAdsProviders.add(adsProvider);
    }

    /**
     * Must run before showBanner, showInterstitial and the purchase methods, which use activity
     * and preferences. first_session is written false right away, so isFirstSession is true only
     * for the first run that calls load.
     */
    public void load(Activity activity) {
        this.activity = activity;
        preferences = activity.getSharedPreferences("ads_manager", Context.MODE_PRIVATE);
        isFirstSession = preferences.getBoolean("first_session", true);
        hasPurchasedNoAds = preferences.getBoolean("no_ads", false);
        preferences.edit().putBoolean("first_session", false).commit();
    }

    public void onCreate(Activity activity) {
        wasCreated = true;

        for (AdsProvider adsProvider : adsProviders) {
            adsProvider.onCreate(activity);
        }
    }

    /**
     * Skips providers whose own onCreate never ran.
     */
    public void onDestroy(Activity activity) {
        if (wasCreated) {
            for (AdsProvider adsProvider : adsProviders) {
                if (adsProvider.wasCreated()) adsProvider.onDestroy(activity);
            }
        }
    }

    public void onStart(Activity activity) {
        for (AdsProvider adsProvider : adsProviders) {
            adsProvider.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        for (AdsProvider adsProvider : adsProviders) {
            adsProvider.onStop(activity);
        }
    }

    public void onResume(Activity activity) {
        for (AdsProvider adsProvider : adsProviders) {
            adsProvider.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (AdsProvider adsProvider : adsProviders) {
            adsProvider.onPause(activity);
        }
    }

    /**
     * The first provider that consumes the back press ends the loop.
     */
    public boolean onBackPressed() {
        for (AdsProvider adsProvider : adsProviders) {
            if (adsProvider.onBackPressed()) return true;
        }
        return false;
    }

    public void prepareNextInterstitial() {
        nextInterstitialAdsProvider = getNextInterstitialAdsProvider();
        if (nextInterstitialAdsProvider != null) nextInterstitialAdsProvider.cacheInterstitial();
    }

    /**
     * Shows only outside the first session, without a no-ads purchase and with a cached ad.
     * Otherwise the listener is called at once so the caller's flow continues. Either way the next
     * interstitial is picked and cached afterwards.
     */
    public void showInterstitial(AdsInterstitialStateListener listener) {
        if (!isFirstSession && !hasPurchasedNoAds && nextInterstitialAdsProvider != null && nextInterstitialAdsProvider.hasCachedInterstitialAd()) {
            nextInterstitialAdsProvider.showInterstitial(listener);
        } else {
            listener.didDismissInterstitial();
        }

        prepareNextInterstitial();
    }

    /**
     * A provider is drawn only when none is current or the current one reports its banner is no
     * longer showing, so repeated calls keep the same banner.
     */
    public void showBanner() {
        if (!isFirstSession && !hasPurchasedNoAds && isAspectRatioGoodForAds()) {
            if (currentBannerAdsProvider == null || !currentBannerAdsProvider.isShowingBanner()) {
                AdsProvider adsProvider = getNextBannerAdsProvider();
                if (adsProvider != null) {
                    currentBannerAdsProvider = adsProvider;
                    adsProvider.showBanner();
                }
            }
        }
    }

    /**
     * Clearing the current provider makes the next showBanner draw again.
     */
    public void hideBanner() {
        if (currentBannerAdsProvider != null) {
            currentBannerAdsProvider.hideBanner();
            currentBannerAdsProvider = null;
        }
    }

    public void showMoreApps(AdsMoreAppsListener listener) {
        if (getNextMoreAppsAdsProvider() != null) getNextMoreAppsAdsProvider().showMoreApps(listener);
    }

    public boolean hasPurchasedNoAds() {
        return hasPurchasedNoAds;
    }

    /**
     * Saved with commit so the flag survives restarts; a banner already showing is left as it is.
     */
    public void purchasedNoAds() {
        preferences.edit().putBoolean("no_ads", true).commit();
        hasPurchasedNoAds = true;
    }

    public void cancelPurchaseNoAds() {
        preferences.edit().putBoolean("no_ads", false).commit();
        hasPurchasedNoAds = false;
    }

    /**
     * Weighted pick: dice is uniform in [0, totalWeight) and the first provider whose running sum
     * exceeds it wins. With weights 1 and 3 the total is 4; dice 0 picks the first and dice 1 to 3
     * the second, so the odds are 1 in 4 and 3 in 4. Returns null when the list is empty or every
     * weight is zero.
     */
    protected AdsProvider getNextInterstitialAdsProvider() {
        //Choose one
        int totalWeight = 0;
        for (AdsProvider adsProvider : interstitialAdsProviders) {
            totalWeight += adsProvider.getInterstitialWeight();
        }

        if (totalWeight > 0) {
            int dice = random.nextInt(totalWeight);
            int currentWeight = 0;
            for (AdsProvider adsProvider : interstitialAdsProviders) {
                currentWeight += adsProvider.getInterstitialWeight();
                if (currentWeight > dice) {
                    return adsProvider;
                }
            }
        }

        return null;
    }

    /**
     * Same weighted pick as getNextInterstitialAdsProvider, using banner weights.
     */
    protected AdsProvider getNextBannerAdsProvider() {
        //Choose one
        int totalWeight = 0;
        for (AdsProvider adsProvider : bannerAdsProviders) {
            totalWeight += adsProvider.getBannerWeight();
        }

        if (totalWeight > 0) {
            int dice = random.nextInt(totalWeight);
            int currentWeight = 0;
            for (AdsProvider adsProvider : bannerAdsProviders) {
                currentWeight += adsProvider.getBannerWeight();
                if (currentWeight > dice) {
                    return adsProvider;
                }
            }
        }

        return null;
    }

    /**
     * Same weighted pick, using more-apps weights.
     */
    protected AdsProvider getNextMoreAppsAdsProvider() {
        //Choose one
        int totalWeight = 0;
        for (AdsProvider adsProvider : moreAppsAdsProviders) {
            totalWeight += adsProvider.getMoreAppsWeight();
        }

        if (totalWeight > 0) {
            int dice = random.nextInt(totalWeight);
            int currentWeight = 0;
            for (AdsProvider adsProvider : moreAppsAdsProviders) {
                currentWeight += adsProvider.getMoreAppsWeight();
                if (currentWeight > dice) {
                    return adsProvider;
                }
            }
        }

        return null;
    }

    /**
     * Height over width must exceed 1.4545: 1920 by 1080 gives 1.78 and allows banners, while 1024
     * by 768 gives 1.33 and does not. The 1f makes the division floating point.
     */
    private boolean isAspectRatioGoodForAds() {
        return 1f * activity.getResources().getDisplayMetrics().heightPixels / activity.getResources().getDisplayMetrics().widthPixels > 1.4545;
    }
}
