/*
 * Runs Flurry ads inside a RetosActivity, whose interstitialSpace and bannerSpace views host the
 * ads. onCreate has to come first, because it stores the activity and builds the delegate that the
 * other methods use. A banner is shown in two steps: showBanner sets isWaitingForBanner and
 * fetches an ad. The delegate's receive callback then reaches didReceiveAd, which posts the
 * display to the banner view. Interstitial dismissal is inferred from onResume: the delegate marks
 * a rendered interstitial, and the next resume notifies and clears its listener.
 */
package com.obroria.retos.ads.providers.flurry;

import android.app.Activity;
import android.view.View;

import com.flurry.android.FlurryAdSize;
import com.flurry.android.FlurryAds;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.R;

public class FlurryAdsProvider extends AdsProvider {

    private FlurryAdsDelegate delegate;
    /**
     * Stored with its concrete type to reach interstitialSpace and bannerSpace; onCreate's cast
     * throws if the host activity is of another type.
     */
    private RetosActivity activity;
    /**
     * Set by the delegate when an interstitial renders and cleared on the next onResume.
     */
    private boolean isShowingInterstitial;
    /**
     * True from showBanner until the posted display runs or hideBanner clears it; it decides
     * whether a received banner is displayed.
     */
    private boolean isWaitingForBanner;

    public void setIsShowingInterstitial(boolean isShowingInterstitial) {
        this.isShowingInterstitial = isShowingInterstitial;
    }

    @Override
    public String getName() {
        return "flurry";
    }

    @Override
    public String getBannerCampaignName() {
        return activity.getString(R.string.flurry_banner_ad_space);
    }

    @Override
    public String getInterstitialCampaignName() {
        return activity.getString(R.string.flurry_interstitial_ad_space);
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = (RetosActivity) activity;
        // A new delegate per onCreate starts with no cached ad and no listeners.
        delegate = new FlurryAdsDelegate(FlurryAdsProvider.this);
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);
        // The global Flurry listener is re-registered on every start, pointing the SDK at this
        // delegate.
        FlurryAds.setAdListener(delegate);
    }

    @Override
    public void onResume(Activity activity) {
        // Returning to the activity after an interstitial rendered is taken as its dismissal. For
        // example: render sets the flag, the user closes the ad, the activity resumes, and the
        // listener is called once.
        if (isShowingInterstitial && delegate != null && delegate.getInterstitialStateListener() != null) {
            delegate.getInterstitialStateListener().didDismissInterstitial();
        }
        isShowingInterstitial = false;
        // The listener and flag are cleared on every resume, so later resumes send no second
        // notification.
        delegate.setInterstitialStateListener(null);
    }

    @Override
    public boolean canShowInterstitial() {
        return true;
    }

    @Override
    public boolean canShowBanner() {
        return true;
    }

    @Override
    public boolean canShowMoreApps() {
        return false;
    }

    @Override
    public void cacheInterstitial() {
        // Cleared before the fetch, so the flag reflects only this fetch's receive callback.
        delegate.setHasCachedInterstitialAd(false);
        FlurryAds.fetchAd(activity, getInterstitialCampaignName(), activity.interstitialSpace, FlurryAdSize.FULLSCREEN);
    }

    @Override
    public void showInterstitial(AdsInterstitialStateListener interstitialStateListener) {
        delegate.setInterstitialStateListener(interstitialStateListener);
        // Displays the fetched interstitial in interstitialSpace; the render callback then marks
        // it as showing.
        FlurryAds.displayAd(activity, getInterstitialCampaignName(), activity.interstitialSpace);
    }

    @Override
    public void showBanner() {
        isWaitingForBanner = true;
        // The banner is marked as not displayed until didReceiveAd actually shows it.
        delegate.setDisplayingBanner(false);
        FlurryAds.fetchAd(activity, getBannerCampaignName(), activity.bannerSpace, FlurryAdSize.BANNER_BOTTOM);
    }

    @Override
    public void hideBanner() {
        // Clearing this first makes any display runnable already posted return without showing.
        isWaitingForBanner = false;

        activity.bannerSpace.setVisibility(View.GONE);

        // The space is hidden before the ad is removed, so nothing empty is visible in between.
        FlurryAds.removeAd(activity, getBannerCampaignName(), activity.bannerSpace);
        delegate.setDisplayingBanner(false);
    }

    @Override
    public void showMoreApps(AdsMoreAppsListener moreAppsListener) {

    }

    @Override
    public boolean hasCachedInterstitialAd() {
        // False before onCreate has created the delegate.
        return delegate != null ? delegate.hasCachedInterstitialAd() : false;
    }

    @Override
    public boolean isShowingBanner() {
        return delegate != null ? delegate.isShowingBanner() : false;
    }

    @Override
    public void didReceiveAd(final String campaignName) {
        // Only a receive for the banner space while a banner is wanted continues. For example, an
        // interstitial receive, or a banner receive after hideBanner, is ignored.
        if (isWaitingForBanner && campaignName.equalsIgnoreCase(getBannerCampaignName())) {
            // Posting queues the display on the view's UI message queue instead of running it
            // inside the SDK callback.
            activity.bannerSpace.post(new Runnable() {
                @Override
                public void run() {
                    // Cleared here, so a second receive for the same space does not display twice
                    // and a hideBanner before this runs keeps the banner hidden.
                    if (!isWaitingForBanner) {
                        return;
                    }
                    isWaitingForBanner = false;
                    activity.bannerSpace.setVisibility(View.VISIBLE);
                    FlurryAds.displayAd(activity, getBannerCampaignName(), activity.bannerSpace);
                    // Recorded so that isShowingBanner reports the banner as on screen.
                    delegate.setDisplayingBanner(true);
                }
            });
        }
    }
}
