/*
 * Implements Flurry's ad listener for FlurryAdsProvider and routes each callback by ad-space name.
 * The name is compared case-insensitively with the provider's interstitial and banner space names.
 * Receiving the interstitial space sets the cached flag, and every receipt is passed to the
 * provider's didReceiveAd, which decides whether to display a banner. Render and click callbacks
 * become tracker events, and an interstitial render also marks the provider as showing one.
 */
package com.obroria.retos.ads.providers.flurry;

import com.flurry.android.FlurryAdListener;
import com.flurry.android.FlurryAdType;
import com.obroria.retos.ads.AdsDelegate;
import com.obroria.retos.ads.AdsProvider;

public class FlurryAdsDelegate extends AdsDelegate implements FlurryAdListener {
    public FlurryAdsDelegate(AdsProvider adsProvider) {
        super(adsProvider);
    }

    @Override
    public void spaceDidReceiveAd(String adSpace) {
        // For example, with the interstitial space named "Interstitial", a callback for
        // "interstitial" also matches and marks the ad as cached.
        if (adSpace.equalsIgnoreCase(adsProvider.getInterstitialCampaignName())) {
            hasCachedInterstitialAd = true;
        }
        // Forwarded for every space, including the interstitial, so the provider filters by name
        // again.
        adsProvider.didReceiveAd(adSpace);
    }

    @Override
    public void spaceDidFailToReceiveAd(String adSpace) {

    }

    @Override
    public void onRendered(String adSpace) {
        // The cast assumes the provider given to the constructor is a FlurryAdsProvider; any other
        // provider would throw here.
        if (adSpace.equalsIgnoreCase(adsProvider.getInterstitialCampaignName())) {
            adsProvider.getTracker().trackInterstitialShown();
            ((FlurryAdsProvider) adsProvider).setIsShowingInterstitial(true);
        } else if (adSpace.equalsIgnoreCase(adsProvider.getBannerCampaignName())) {
            adsProvider.getTracker().trackBannerShown();
        }
    }

    @Override
    public boolean shouldDisplayAd(String adSpace, FlurryAdType adType) {
        // Never vetoes an ad, whatever its space or type.
        return true;
    }

    @Override
    public void onAdClicked(String adSpace) {
        // Spaces that match neither name are ignored and produce no tracker event.
        if (adSpace.equalsIgnoreCase(adsProvider.getInterstitialCampaignName())) {
            adsProvider.getTracker().trackInterstitialClick();
        } else if (adSpace.equalsIgnoreCase(adsProvider.getBannerCampaignName())) {
            adsProvider.getTracker().trackBannerClick();
        }
    }

    @Override
    public void onApplicationExit(String adSpace) {

    }

    @Override
    public void onRenderFailed(String adSpace) {

    }

    @Override
    public void onVideoCompleted(String adSpace) {

    }

    @Override
    public void onAdClosed(String adSpace) {

    }

    @Override
    public void onAdOpened(String adSpace) {

    }
}
