/*
 * Stores the ad state that one provider's implementation reports: whether a banner is showing and
 * whether an interstitial is cached, plus the listeners for interstitial and more-apps events.
 * Nothing here changes state or calls listeners by itself; it only keeps what the setters are
 * given.
 */
package com.obroria.retos.ads;

public abstract class AdsDelegate {
    /**
     * The provider this delegate works for, set at construction.
     */
    protected AdsProvider adsProvider;
    protected boolean isDisplayingBanner;
    protected boolean hasCachedInterstitialAd;
    protected AdsInterstitialStateListener interstitialStateListener;
    protected AdsMoreAppsListener moreAppsListener;

    public AdsDelegate(AdsProvider adsProvider) {
        this.adsProvider = adsProvider;
    }

    public boolean hasCachedInterstitialAd() {
        return hasCachedInterstitialAd;
    }

    public boolean isShowingBanner() {
        return isDisplayingBanner;
    }

    public void setHasCachedInterstitialAd(boolean hasCachedInterstitialAd) {
        this.hasCachedInterstitialAd = hasCachedInterstitialAd;
    }

    public void setDisplayingBanner(boolean displayingBanner) {
        isDisplayingBanner = displayingBanner;
    }

    public void setInterstitialStateListener(AdsInterstitialStateListener interstitialStateListener) {
        this.interstitialStateListener = interstitialStateListener;
    }

    public void setMoreAppsListener(AdsMoreAppsListener moreAppsListener) {
        this.moreAppsListener = moreAppsListener;
    }

    public AdsInterstitialStateListener getInterstitialStateListener() {
        return interstitialStateListener;
    }
}
