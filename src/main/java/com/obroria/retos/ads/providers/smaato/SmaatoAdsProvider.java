/*
 * Wraps the Smaato SDK as an AdsProvider that serves a banner and an interstitial but no more-apps
 * list. onCreate must run before anything else, because it builds the BannerView and the
 * Interstitial from integer resources and makes this object the interstitial's listener.
 * Interstitial readiness lives in hasCachedInterstitialAd, which the SDK callbacks set and clear.
 * The listener passed to showInterstitial is kept until the ad closes. The banner is placed into
 * the activity's bannerSpace only once a banner without an error status arrives, and that step
 * casts the activity to NovelasActivity.
 */
package com.obroria.retos.ads.providers.smaato;

import android.app.Activity;
import android.view.View;

import com.obroria.retos.Retos;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;
import com.smaato.soma.bannerutilities.constant.BannerStatus;
import com.smaato.soma.exception.AdReceiveFailed;
import com.smaato.soma.interstitial.Interstitial;
import com.smaato.soma.interstitial.InterstitialAdListener;

public class SmaatoAdsProvider extends AdsProvider implements InterstitialAdListener {

    public BannerView mBannerView;
    private Interstitial mInterstitial;
    private boolean hasCachedInterstitialAd;
    private boolean isShowingBanner;
    private boolean hasBannerListener;
    private AdsInterstitialStateListener interstitialStateListener;

    public void onCreate(Activity activity) {
        super.onCreate(activity);

        // Activate Banner View
        mBannerView = new BannerView(activity);
        mBannerView.getAdSettings().setPublisherId(activity.getResources().getInteger(R.integer.smaato_publisher_id));
        mBannerView.getAdSettings().setAdspaceId(activity.getResources().getInteger(R.integer.smaato_banner_adspace_id));

        // Activate Interstitial Module
        mInterstitial = new Interstitial(activity);
        // Registering this object sends onReadyToShow, onWillShow, onWillClose and
        // onFailedToLoadAd back here, which is how hasCachedInterstitialAd and the dismissal
        // callback stay current.
        mInterstitial.setInterstitialAdListener(this);
        mInterstitial.getUserSettings().setSearchQuery("telenovela");
        mInterstitial.getAdSettings().setPublisherId(activity.getResources().getInteger(R.integer.smaato_publisher_id));
        mInterstitial.getAdSettings().setAdspaceId(activity.getResources().getInteger(R.integer.smaato_interstitial_adspace_id));

    }

    public String getName() {
        return "smaato";
    }

    public boolean canShowInterstitial() {
        return true;
    }

    public boolean canShowBanner() {
        return true;
    }

    public boolean canShowMoreApps() {
        return false;
    }

    public void cacheInterstitial() {
        // This only starts an asynchronous load, and hasCachedInterstitialAd stays as it was until
        // onReadyToShow or onFailedToLoadAd reports the outcome.
        mInterstitial.asyncLoadNewBanner();
    }

    public void showInterstitial(AdsInterstitialStateListener provider) {
        // The listener is kept only until onWillClose, which notifies it once and then drops it.
        interstitialStateListener = provider;
        mInterstitial.show();
    }

    public void showBanner() {
        // Every call requests a fresh banner, but the receive listener is added only on the first
        // call, so repeated calls do not stack listeners that would each try to attach the view.
        mBannerView.asyncLoadNewBanner();
        if (hasBannerListener) {
            return;
        }
        hasBannerListener = true;

        // Attach the banner to the banner space once an ad arrives
        mBannerView.addAdListener(new AdListenerInterface() {

            @Override
            public void onReceiveAd(AdDownloaderInterface adDownloader,
                                    ReceivedBannerInterface receivedBanner) throws AdReceiveFailed {
                // A banner with ERROR status is ignored, and the space is left as it was.
                if (receivedBanner.getStatus() != BannerStatus.ERROR) {

                    // A view that already has a parent is left in place, because calling addView
                    // on a view that already has a parent throws IllegalStateException.
                    if (mBannerView.getParent() == null) {
                        isShowingBanner = true;
                        ((NovelasActivity) activity).bannerSpace.addView(mBannerView);
                        ((NovelasActivity) activity).bannerSpace
                                .setVisibility(View.VISIBLE);

                    }
                }

            }
        });
    }

    @Override
    public void hideBanner() {
        // Both checks must pass, so hiding before any banner has arrived, or hiding twice, does
        // nothing.
        if (isShowingBanner && mBannerView.getParent() != null) {
            ((NovelasActivity) activity).bannerSpace.removeView(mBannerView);
            ((NovelasActivity) activity).bannerSpace
                    .setVisibility(View.GONE);
            isShowingBanner = false;
        }
    }

    /**
     * This is empty to match canShowMoreApps returning false.
     */
    public void showMoreApps(AdsMoreAppsListener provider) {
    }

    // Checkers

    public boolean hasCachedInterstitialAd() {
        return hasCachedInterstitialAd;
    }

    public boolean isShowingBanner() {
        return isShowingBanner;
    }

    /**
     * This only logs, since the banner path uses the listener added in showBanner instead.
     */
    public void didReceiveAd(String campaignName) {
        Retos.d("didReceiveAd");
    }

    // Interstitial Listener

    public void onReadyToShow() {
        // Set only here; cleared when the interstitial is shown or a load fails.
        hasCachedInterstitialAd = true;
        Retos.d("onReadyToShow");
    }

    public void onWillShow() {
        hasCachedInterstitialAd = false;
    }

    public void onWillOpenLandingPage() {

    }

    public void onWillClose() {
        if (interstitialStateListener != null) {
            interstitialStateListener.didDismissInterstitial();
        }
        // Clearing the reference means a second close, or a close after showInterstitial(null),
        // notifies nobody.
        interstitialStateListener = null;
    }

    public void onFailedToLoadAd() {
        Retos.d("onFailedToLoadAd");
        hasCachedInterstitialAd = false;
    }

}
