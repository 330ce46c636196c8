/*
 * Wraps the Tapjoy SDK as an AdsProvider for full-screen ads and auto-refreshing display banners,
 * and turns Tapjoy points into in-app coins. onCreate starts an asynchronous connection and
 * creates three delegates. The interstitial delegate records when a full-screen ad is cached. The
 * banner delegate stores each received view and calls back into didReceiveAd. The points delegate
 * spends earned points and awards the same number of coins. The flags isWaitingForBanner and
 * isShowingBanner are shared by showBanner, hideBanner and a Runnable posted from didReceiveAd,
 * and they decide whether an arriving banner is still wanted.
 */
package com.obroria.retos.ads.providers.tapjoy;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.ads.BannerSpace320;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;

public class TapjoyAdsProvider extends AdsProvider {
    private RetosActivity activity;
    private View banner;
    private TapjoyInterstitialAdsDelegate interstitialAdsDelegate;
    private TapjoyBannerAdsDelegate bannerAdsDelegate;
    private TapjoyPointsDelegate pointsDelegate;
    private boolean isWaitingForBanner;
    private boolean isShowingBanner;
    private boolean isShowingInterstitial;

    @Override
    public String getName() {
        return "tapjoy";
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The cast requires a RetosActivity, whose bannerSpace is used by all the banner methods.
        this.activity = (RetosActivity)activity;

        // Attempt to connect to Tapjoy
        TapjoyConnect.enableLogging(false);
        // On success the points delegate is registered and the balance is fetched, so any
        // outstanding balance is turned into coins through the points delegate. A failure leaves
        // the instance unavailable, so the calls guarded by a null check do nothing.
        TapjoyConnect.requestTapjoyConnect(activity, activity.getString(R.string.tapjoy_app_id), activity.getString(R.string.tapjoy_secret_key), null, new TapjoyConnectNotifier() {
            @Override
            public void connectSuccess() {
                // Set up listener so we can react when users earn points!
                TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(pointsDelegate);
                // Manually trigger the first points fetch (otherwise user's
                // balance looks wierd).
                TapjoyConnect.getTapjoyConnectInstance().getTapPoints(pointsDelegate);
            }

            @Override
            public void connectFail() {
                // Connection failures are ignored.
            }
        });

        // Activate Interstitial Module
        interstitialAdsDelegate = new TapjoyInterstitialAdsDelegate(this);

        // Activate Banner Module
        bannerAdsDelegate = new TapjoyBannerAdsDelegate(this);

        // Delegate to handle Tapjoy rewards
        pointsDelegate = new TapjoyPointsDelegate(activity);
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);

        // Returning from a shown interstitial: report it as dismissed
        if (isShowingInterstitial && interstitialAdsDelegate.getInterstitialStateListener() != null) {
            // The flag is cleared first, so the dismissal is reported only once per
            // showInterstitial. If no listener was given, the flag stays set and nothing is
            // reported.
            isShowingInterstitial = false;

            interstitialAdsDelegate.getInterstitialStateListener().didDismissInterstitial();
        }
        // Each resume re-registers the earned-points notifier and fetches the balance again, so
        // points earned while the app was in the background become coins.
        if (TapjoyConnect.getTapjoyConnectInstance() != null) {
            // Set up listener so we can react when users earn points!
            TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(pointsDelegate);
            // Manually trigger the first points fetch (otherwise user's
            // balance looks wierd).
            TapjoyConnect.getTapjoyConnectInstance().getTapPoints(pointsDelegate);
        }
    }

    // Settings

    public boolean canShowInterstitial() {
        return true;
    }

    public boolean canShowBanner() {
        return true;
    }

    public boolean canShowMoreApps() {
        return false;
    }

    // Interstitial

    public void cacheInterstitial() {
        // The flag is cleared first, so hasCachedInterstitialAd reads false until the interstitial
        // delegate's getFullScreenAdResponse sets it. With no Tapjoy instance it simply stays
        // false.
        interstitialAdsDelegate.setHasCachedInterstitialAd(false);
        if (TapjoyConnect.getTapjoyConnectInstance() != null) {
            TapjoyConnect.getTapjoyConnectInstance().getFullScreenAd(interstitialAdsDelegate);
        }
    }

    public void showInterstitial(AdsInterstitialStateListener provider) {
        // This is set before showing, so the next onResume treats the return to this activity as
        // the ad being dismissed.
        isShowingInterstitial = true;

        interstitialAdsDelegate.setInterstitialStateListener(provider);

        getTracker().trackInterstitialShown();
        TapjoyConnect.getTapjoyConnectInstance().showFullScreenAd();
    }

    // Banner

    public void showBanner() {
        if (TapjoyConnect.getTapjoyConnectInstance() != null) {
            // This marks the request as pending, and didReceiveAd attaches banners only while this
            // flag or isShowingBanner is set. With auto-refresh enabled, further ads keep arriving
            // through bannerAdsDelegate.
            isWaitingForBanner = true;
            TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
            TapjoyConnect.getTapjoyConnectInstance().getDisplayAd(activity, bannerAdsDelegate);
        }
    }

    public void hideBanner() {
        // Clearing both flags makes any Runnable already posted by didReceiveAd return without
        // attaching anything, and it makes didReceiveAd ignore later refreshes.
        isWaitingForBanner = false;
        isShowingBanner = false;
        ViewGroup bannerSpace = (ViewGroup) activity.bannerSpace.findViewById(R.id.bannerspace_320);
        if (banner != null) {

            // The banner is removed only when it is a child of the 320 space, while bannerSpace is
            // hidden in every case.
            if (bannerSpace == banner.getParent()) {
                bannerSpace.removeView(banner);
            }
        }

        activity.bannerSpace.setVisibility(View.GONE);
    }

    public void showMoreApps(AdsMoreAppsListener provider) {
    }

    public boolean hasCachedInterstitialAd() {
        return interstitialAdsDelegate.hasCachedInterstitialAd();
    }

    public boolean isShowingBanner() {
        return isShowingBanner;
    }

    /**
     * The banner delegate calls this, with a null name, whenever a display ad arrives. With
     * auto-refresh this repeats while the banner is shown.
     */
    public void didReceiveAd(String name) {
        if (isWaitingForBanner || isShowingBanner()) {
            getTracker().trackBannerShown();

            final BannerSpace320 bannerSpace = (BannerSpace320) activity.bannerSpace.findViewById(R.id.bannerspace_320);

            //this is where you add the TapJoy banner view to your ad space
            banner = this.bannerAdsDelegate.getBannerView();
            // The view is rescaled to the width of the 320 space before the UI work is posted.
            banner = scaleDisplayAd(bannerAdsDelegate.getBannerView(), bannerSpace.getSpaceWidth());

            // The view changes are posted to bannerSpace's message queue. The flags are checked
            // again there because hideBanner may have run in between.
            activity.bannerSpace.post(new Runnable() {
                @Override
                public void run() {
                    if (!isWaitingForBanner && !isShowingBanner) {
                        return;
                    }
                    isWaitingForBanner = false;
                    // A different view first removes every child of the space, so only one ad is
                    // shown. A refresh that returns the view already in place skips this step.
                    if (banner.getParent() != bannerSpace) {
                        while (bannerSpace.getChildCount() > 0) {
                            bannerSpace.removeViewAt(0);
                        }

                        bannerSpace.addView(banner);
                    }
                    activity.bannerSpace
                            .setVisibility(View.VISIBLE);
                    isShowingBanner = true;
                }
            });
        }
    }

    /**
     * Shrinks an ad that is wider than targetWidth and returns narrower or equal ones unchanged.
     * For a 480x75 ad and a target of 320, the ratio is 0.666…, the initial WebView scale becomes
     * 66 and the new size is 320 by (320*75)/480 = 50. A wider ad that is not a WebView makes the
     * cast throw ClassCastException.
     */
    private static View scaleDisplayAd(View ad, int targetWidth) {
        int adWidth = ad.getLayoutParams().width;
        int adHeight = ad.getLayoutParams().height;

        if (adWidth > targetWidth) {
            Double ratioWidth = Double.valueOf(targetWidth) / Double.valueOf(adWidth);
            // The value is truncated toward zero, so 66.67 becomes 66.
            int percentWidth = Double.valueOf((ratioWidth * 100)).intValue();

            ((WebView) ad).getSettings().setSupportZoom(true);
            ((WebView) ad).setPadding(0, 0, 0, 0);
            ((WebView) ad).setVerticalScrollBarEnabled(false);
            ((WebView) ad).setHorizontalScrollBarEnabled(false);
            ((WebView) ad).setInitialScale(percentWidth);
            // Integer division keeps the aspect ratio and rounds the height down.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(targetWidth, (targetWidth * adHeight) / adWidth);
            ad.setLayoutParams(params);
        }
        return ad;
    }
}
