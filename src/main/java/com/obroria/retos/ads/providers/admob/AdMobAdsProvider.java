/*
 * Wraps Google Mobile Ads for the app: a search-style banner that is placed into the hosting
 * NovelasActivity's bannerSpace, plus one full-screen interstitial. onCreate builds both ad
 * objects and attaches the listeners. Every other method uses those objects, so onCreate has to
 * run first. Three flags are shared between the caller-facing methods and the SDK callbacks:
 * banner intent, interstitial on screen, and interstitial cached. onBackPressed, cacheInterstitial
 * and the query methods read those flags back. More-apps pages are not supported here.
 */
package com.obroria.retos.ads.providers.admob;

import android.app.Activity;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.search.SearchAdRequest;
import com.google.android.gms.ads.search.SearchAdView;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class AdMobAdsProvider extends AdsProvider {
    /**
     * Created once in onCreate and reused; showBanner and hideBanner move this same view into and
     * out of bannerSpace rather than creating a new one.
     */
    private SearchAdView bannerAdView;
    /**
     * Records what the caller asked for, not what is loaded; the banner load callback checks it,
     * so a load that finishes after hideBanner leaves the space hidden.
     */
    private boolean isShowingBanner;
    /**
     * True from onAdOpened to onAdClosed; onBackPressed returns it so a back press is consumed
     * while the interstitial covers the screen.
     */
    private boolean isShowingInterstitial;
    private InterstitialAd interstitialAd;
    /**
     * Set when a load completes and cleared by showInterstitial; it stops cacheInterstitial from
     * sending a second request while one ad is already loaded.
     */
    private boolean hasCachedInterstitialAd;
    /**
     * Holds the caller of the current showInterstitial; it is notified once on close and then
     * dropped.
     */
    private AdsInterstitialStateListener interstitialStateListener;

    public AdMobAdsProvider() {
    }

    @Override
    public void onCreate(final Activity activity) {
        super.onCreate(activity);

        bannerAdView = new SearchAdView(activity);
        bannerAdView.setAdUnitId(getBannerCampaignName());
        bannerAdView.setAdSize(AdSize.BANNER);
        bannerAdView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Every completed load is counted as a shown banner, even if the space stays
                // hidden.
                getTracker().trackBannerShown();
                // Visibility only changes when a banner is still wanted, so a late load after
                // hideBanner does not reveal an empty or removed space.
                if (isShowingBanner) {
                    ((NovelasActivity) activity).bannerSpace.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                // Opening the ad means the user tapped the banner, so it is counted as a click.
                getTracker().trackBannerClick();
            }
        });

        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setAdUnitId(getInterstitialCampaignName());
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The next cacheInterstitial becomes a no-op until showInterstitial clears this
                // flag again.
                hasCachedInterstitialAd = true;
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                isShowingInterstitial = true;
                getTracker().trackInterstitialShown();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // Reset before notifying, so a listener that checks onBackPressed during the
                // callback sees the interstitial as gone.
                isShowingInterstitial = false;
                if (interstitialStateListener != null) {
                    interstitialStateListener.didDismissInterstitial();
                }
                // Cleared after the call, so one show produces at most one dismiss notification.
                interstitialStateListener = null;
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                // Leaving the app from the interstitial is treated as a click on it.
                getTracker().trackInterstitialClick();
            }
        });
    }

    /**
     * Nothing to do; AdMob results arrive through the two listeners set up in onCreate.
     */
    @Override
    public void didReceiveAd(String campaignName) {

    }

    @Override
    public String getName() {
        return "admob";
    }

    @Override
    public String getBannerCampaignName() {
        return activity.getString(R.string.admob_banner_ad_unit_id);
    }

    @Override
    public String getInterstitialCampaignName() {
        return activity.getString(R.string.admob_interstitial_ad_unit_id);
    }

    @Override
    public void onDestroy(Activity activity) {
        super.onDestroy(activity);
        bannerAdView.destroy();
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
        bannerAdView.resume();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        bannerAdView.pause();
    }

    @Override
    public boolean onBackPressed() {
        // True only while an interstitial is open, so back then stays with the ad.
        return isShowingInterstitial;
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
        // For example, after one load sets the flag, repeated calls send no request until a show
        // resets it.
        if (!hasCachedInterstitialAd) {
            interstitialAd.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    public void showInterstitial(AdsInterstitialStateListener interstitialStateListener) {
        this.interstitialStateListener = interstitialStateListener;
        // The SDK's own loaded state decides whether show runs; when no ad is ready nothing
        // appears.
        if (interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
        // Cleared whether or not an ad was shown, so the next cacheInterstitial always requests a
        // fresh ad.
        hasCachedInterstitialAd = false;
    }

    @Override
    public void showBanner() {
        isShowingBanner = true;

        // The view can have only one parent, and Android throws if it is added to a second one;
        // the parent check keeps repeated showBanner calls from adding it twice.
        if (bannerAdView.getParent() == null) {
            ((NovelasActivity) activity).bannerSpace.addView(bannerAdView);
        }

        // Each call sends a new request with the fixed query "telenovela"; the space becomes
        // visible only later, in onAdLoaded.
        bannerAdView.loadAd(new SearchAdRequest.Builder().setQuery("telenovela").build());
    }

    @Override
    public void hideBanner() {
        isShowingBanner = false;

        // Detach only when attached, so hideBanner can be called repeatedly or before any
        // showBanner.
        if (bannerAdView.getParent() != null) {
            ((NovelasActivity) activity).bannerSpace.removeView(bannerAdView);
        }

        ((NovelasActivity) activity).bannerSpace.setVisibility(View.GONE);
    }

    @Override
    public void showMoreApps(AdsMoreAppsListener moreAppsListener) {

    }

    @Override
    public boolean hasCachedInterstitialAd() {
        return hasCachedInterstitialAd;
    }

    @Override
    public boolean isShowingBanner() {
        return isShowingBanner;
    }
}
