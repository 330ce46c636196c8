/*
 * Drives the shared Chartboost instance: it forwards activity lifecycle calls, starts a session on
 * every onStart, and passes on interstitial and more-apps requests. Results come back
 * asynchronously through the ChartboostAdsDelegate created in the constructor. That delegate holds
 * the cached flag and the listeners, so each show method stores its listener on the delegate
 * before calling the SDK. Banners are not supported: the banner methods do nothing and
 * isShowingBanner is always false.
 */
package com.obroria.retos.ads.providers.chartboost;

import android.app.Activity;

import com.chartboost.sdk.Chartboost;
import com.obroria.retos.Retos;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.R;

public class ChartboostAdsProvider extends AdsProvider {
    private Chartboost chartboost;
    private ChartboostAdsDelegate delegate;

    public ChartboostAdsProvider() {
        // A process-wide shared instance, fetched at construction before any activity exists;
        // onCreate later registers the app with it.
        chartboost = Chartboost.sharedChartboost();
        // Built here rather than in onCreate, so hasCachedInterstitialAd and the show methods
        // never see a null delegate after construction.
        delegate = new ChartboostAdsDelegate(this);
    }

    @Override
    public String getName() {
        return "chartboost";
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // App id and signature come from string resources; from here on, SDK callbacks go to the
        // delegate.
        chartboost.onCreate(activity, activity.getString(R.string.chartboost_app_id), activity.getString(R.string.chartboost_app_signature), delegate);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        chartboost.onDestroy(activity);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        chartboost.onStart(activity);
        // A session is started on each activity start, after the SDK has been told about the
        // start.
        chartboost.startSession();
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        chartboost.onStop(activity);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed when the SDK reports that it handled the press, or when the delegate
        // still marks a more-apps page as open.
        return chartboost.onBackPressed() || delegate.isShowingMoreApps;
    }

    @Override
    public boolean canShowInterstitial() {
        return true;
    }

    @Override
    public boolean canShowBanner() {
        return false;
    }

    @Override
    public boolean canShowMoreApps() {
        return true;
    }

    @Override
    public void cacheInterstitial() {
        // Clearing first means hasCachedInterstitialAd reports only whether this request's
        // didCacheInterstitial has arrived.
        delegate.setHasCachedInterstitialAd(false);
        chartboost.cacheInterstitial();
    }

    @Override
    public void showInterstitial(AdsInterstitialStateListener interstitialStateListener) {
        // The listener is stored before the show call so that didDismissInterstitial can reach it.
        delegate.setInterstitialStateListener(interstitialStateListener);
        chartboost.showInterstitial();
    }

    @Override
    public void showBanner() {

    }

    @Override
    public void hideBanner() {

    }

    @Override
    public void showMoreApps(AdsMoreAppsListener moreAppsListener) {
        // Set before the call so that didShowMoreApps or didFailToLoadMoreApps can report back.
        delegate.setMoreAppsListener(moreAppsListener);
        chartboost.showMoreApps();
    }

    @Override
    public boolean hasCachedInterstitialAd() {
        // Logs only whether the delegate exists, not whether an ad is cached.
        Retos.d("has cachedAD " + (delegate != null));
        return delegate != null && delegate.hasCachedInterstitialAd();
    }

    @Override
    public boolean isShowingBanner() {
        return false;
    }

    @Override
    public void didReceiveAd(String campaignName) {
        // Only logs; Chartboost caching is tracked through the delegate instead.
        Retos.d("didReceiveAd");
    }
}
