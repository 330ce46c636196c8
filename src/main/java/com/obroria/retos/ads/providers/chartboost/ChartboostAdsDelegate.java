/*
 * Receives Chartboost SDK callbacks and turns them into the shared delegate state that
 * ChartboostAdsProvider reads: the cached-interstitial flag, the interstitial and more-apps
 * listeners, and tracker events. Every request and display question is answered yes, and click
 * confirmation is never paused, so the SDK proceeds without asking the app. isShowingMoreApps has
 * package visibility so the provider's onBackPressed can read it directly.
 */
package com.obroria.retos.ads.providers.chartboost;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.obroria.retos.ads.AdsDelegate;
import com.obroria.retos.ads.AdsProvider;

public class ChartboostAdsDelegate extends AdsDelegate implements ChartboostDelegate {
    /**
     * True from didShowMoreApps until either didDismissMoreApps or didCloseMoreApps.
     */
    boolean isShowingMoreApps;

    public ChartboostAdsDelegate(AdsProvider adsProvider) {
        super(adsProvider);
    }

    /**
     * The request and display gates below all return true, so interstitials are fetched and shown
     * from the first session on.
     */
    @Override
    public boolean shouldRequestInterstitialsInFirstSession() {
        return true;
    }

    @Override
    public boolean shouldRequestInterstitial(String s) {
        return true;
    }

    @Override
    public boolean shouldDisplayInterstitial(String s) {
        return true;
    }

    @Override
    public void didCacheInterstitial(String s) {
        // The provider clears this flag before each cache request, so true means the latest
        // request has completed.
        hasCachedInterstitialAd = true;
    }

    @Override
    public void didFailToLoadInterstitial(String s, CBError.CBImpressionError cbImpressionError) {

    }

    @Override
    public void didDismissInterstitial(String s) {
        // The listener is set by the provider just before showInterstitial; it is not cleared
        // here, so it stays until the next show replaces it.
        if (interstitialStateListener != null) {
            interstitialStateListener.didDismissInterstitial();
        }
    }

    @Override
    public void didCloseInterstitial(String s) {

    }

    @Override
    public void didClickInterstitial(String s) {
        adsProvider.getTracker().trackInterstitialClick();
    }

    @Override
    public void didShowInterstitial(String s) {
        adsProvider.getTracker().trackInterstitialShown();
    }

    @Override
    public boolean shouldDisplayLoadingViewForMoreApps() {
        // No SDK loading view appears while a more-apps page is fetched.
        return false;
    }

    @Override
    public boolean shouldRequestMoreApps() {
        return true;
    }

    @Override
    public void didCacheMoreApps() {

    }

    @Override
    public boolean shouldDisplayMoreApps() {
        return true;
    }

    @Override
    public void didFailToLoadMoreApps(CBError.CBImpressionError cbImpressionError) {
        // Reports failure so a caller waiting on showMoreApps hears back even when no page
        // appears.
        if (moreAppsListener != null) {
            moreAppsListener.didLoadMoreApps(false);
        }
    }

    @Override
    public void didDismissMoreApps() {
        // Both dismiss and close clear the flag, because either can end the page.
        isShowingMoreApps = false;
    }

    @Override
    public void didCloseMoreApps() {
        isShowingMoreApps = false;
    }

    @Override
    public void didClickMoreApps() {

    }

    @Override
    public void didShowMoreApps() {
        // The flag is set before the listener is called, so the listener already sees the page as
        // showing.
        adsProvider.getTracker().trackMoreAppsShown();
        isShowingMoreApps = true;
        if (moreAppsListener != null) {
            moreAppsListener.didLoadMoreApps(true);
        }
    }

    @Override
    public boolean shouldPauseClickForConfirmation(Chartboost.CBAgeGateConfirmation cbAgeGateConfirmation) {
        // Clicks go through with no age-gate confirmation step.
        return false;
    }

    @Override
    public void didFailToRecordClick(String s, CBError.CBClickError cbClickError) {

    }
}
