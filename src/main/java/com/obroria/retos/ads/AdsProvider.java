/*
 * Base class for one ad network. Subclasses say which ad kinds they support and implement showing
 * them, while this class keeps the per-provider weights that AdsManager uses for its random pick.
 * Weights are stored in shared preferences under the provider's name plus a kind suffix, loaded in
 * onCreate with a default of 1 and saved by each setter. Of the lifecycle methods, only onCreate
 * does work here; the rest are empty hooks.
 */
package com.obroria.retos.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public abstract class AdsProvider {

    private static final String MORE_APPS_WEIGHT_SUFFIX = "_more_apps";
    private static final String BANNER_WEIGHT_SUFFIX = "_banner";
    private static final String INTERSTITIAL_WEIGHT_SUFFIX = "_interstitial";
    /**
     * Static, so all providers share one preferences file, opened by the first onCreate; the
     * setters need some provider's onCreate to have run first.
     */
    private static SharedPreferences preferences;
    protected Activity activity;
    private int bannerWeight;
    private int interstitialWeight;
    private int moreAppsWeight;
    private AdsTracker tracker;
    private boolean wasCreated;

    public abstract String getName();

    public void onResume(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onPause(Activity activity) {
    }

    public abstract boolean canShowBanner();

    public abstract void showBanner();

    public abstract void hideBanner();

    public String getBannerCampaignName() {
        return null;
    }

    public abstract boolean canShowInterstitial();

    public abstract void cacheInterstitial();

    public abstract void showInterstitial(AdsInterstitialStateListener interstitialStateListener);

    public String getInterstitialCampaignName() {
        return null;
    }

    public abstract boolean canShowMoreApps();

    public abstract void showMoreApps(AdsMoreAppsListener moreAppsListener);

    public abstract void didReceiveAd(String s);

    public abstract boolean hasCachedInterstitialAd();

    public abstract boolean isShowingBanner();

    /**
     * getName is the key prefix, so two providers with the same name would share weights.
     */
    public void onCreate(Activity activity) {
        this.activity = activity;
        if (preferences == null)
            preferences = activity.getSharedPreferences("ads_providers", Context.MODE_PRIVATE);
        tracker = new AdsTracker(getName());
        // Unset weights default to 1, giving equal odds; a weight of 0 keeps the provider out of
        // that kind's pick.
        bannerWeight = preferences.getInt(getName() + BANNER_WEIGHT_SUFFIX, 1);
        interstitialWeight = preferences.getInt(getName() + INTERSTITIAL_WEIGHT_SUFFIX, 1);
        moreAppsWeight = preferences.getInt(getName() + MORE_APPS_WEIGHT_SUFFIX, 1);
        wasCreated = true;
    }

    public void onStart(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public boolean onBackPressed() {
        return false;
    }

    public boolean wasCreated() {
        return wasCreated;
    }

    /**
     * Saved with commit, so the new value is read back by later onCreate calls.
     */
    public void setBannerWeight(int bannerWeight) {
        this.bannerWeight = bannerWeight;
        preferences.edit().putInt(getName() + BANNER_WEIGHT_SUFFIX, bannerWeight).commit();
    }

    public void setInterstitialWeight(int interstitialWeight) {
        this.interstitialWeight = interstitialWeight;
        preferences.edit().putInt(getName() + INTERSTITIAL_WEIGHT_SUFFIX, interstitialWeight).commit();
    }

    public void setMoreAppsWeight(int moreAppsWeight) {
        this.moreAppsWeight = moreAppsWeight;
        preferences.edit().putInt(getName() + MORE_APPS_WEIGHT_SUFFIX, moreAppsWeight).commit();
    }

    public int getBannerWeight() {
        return bannerWeight;
    }

    public int getInterstitialWeight() {
        return interstitialWeight;
    }

    public int getMoreAppsWeight() {
        return moreAppsWeight;
    }

    public AdsTracker getTracker() {
        return tracker;
    }

    /**
     * Name and the three weights separated by spaces, such as the name followed by 1 1 1.
     */
    public String toString() {
        return getName() + " " + getBannerWeight() + " " + getInterstitialWeight() + " " + moreAppsWeight;
    }
}
