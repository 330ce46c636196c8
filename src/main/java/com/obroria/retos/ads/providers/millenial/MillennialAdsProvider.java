/*
 * Wraps the Millennial SDK in the app's AdsProvider contract, using one banner view and one
 * interstitial that are both created in onCreate. onCreate has to run before the banner and
 * interstitial methods, because they use the views it builds and the activity stored by the
 * superclass. cacheInterstitial fetches the interstitial. Its listener sets
 * hasCachedInterstitialAd and reports when the overlay is shown, clicked or dismissed.
 * showInterstitial displays the ad and clears that flag, so the next cache call fetches again. The
 * banner is added to the NovelasActivity bannerSpace on showBanner and removed on hideBanner.
 * isShowingBanner decides whether a late banner response makes the space visible.
 */
package com.obroria.retos.ads.providers.millenial;

import android.app.Activity;
import android.view.View;

import com.millennialmedia.android.MMAd;
import com.millennialmedia.android.MMAdView;
import com.millennialmedia.android.MMException;
import com.millennialmedia.android.MMInterstitial;
import com.millennialmedia.android.MMRequest;
import com.millennialmedia.android.MMSDK;
import com.millennialmedia.android.RequestListener;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class MillennialAdsProvider extends AdsProvider {
	private static final int BANNER_AD_WIDTH = 320, BANNER_AD_HEIGHT = 50;
	private MMAdView bannerAdView;
	private MMInterstitial interstitial;
	/**
	 * Both flags are set from SDK callbacks and read through the accessor methods.
	 * hasCachedInterstitialAd also decides whether cacheInterstitial starts a new fetch.
	 */
	private boolean hasCachedInterstitialAd, isShowingBanner;
	private AdsInterstitialStateListener interstitialStateListener;

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// The SDK is initialized before the ad views are built with the same activity.
		MMSDK.initialize(activity);
		this.bannerAdView = new MMAdView(activity);
		this.bannerAdView.setApid(this.getBannerCampaignName());
		this.bannerAdView.setWidth(BANNER_AD_WIDTH);
		this.bannerAdView.setHeight(BANNER_AD_HEIGHT);
		this.interstitial = new MMInterstitial(activity);
		// The campaign ids are read from string resources through the activity kept by
		// super.onCreate, so they can only be looked up after that call.
		this.interstitial.setApid(this.getInterstitialCampaignName());
	}

	@Override
	public String getName() {
		return "millennial";
	}

	@Override
	public String getBannerCampaignName() {
		return this.activity.getString(R.string.millennial_banner_apid);
	}

	@Override
	public String getInterstitialCampaignName() {
		return this.activity.getString(R.string.millennial_interstitial_apid);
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
	public void showInterstitial(AdsInterstitialStateListener interstitialStateListener) {
		// The listener is stored so that the overlay-closed callback, registered earlier in
		// cacheInterstitial, can report the dismissal.
		this.interstitialStateListener = interstitialStateListener;
		this.interstitial.display();
		// Clearing the flag once the ad is displayed lets the next cacheInterstitial call fetch a
		// new ad.
		this.hasCachedInterstitialAd = false;
	}

	@Override
	public void cacheInterstitial() {
		// No new request is made while an ad is already cached, so repeated calls do not fetch
		// twice.
		if (!this.hasCachedInterstitialAd) {
			this.interstitial.fetch(new MMRequest(), new RequestListener() {
				@Override
				public void requestCompleted(MMAd mmAd) {
					MillennialAdsProvider.this.hasCachedInterstitialAd = true;
				}

				@Override
				public void requestFailed(MMAd mmAd, MMException e) {
					// error code 17 still counts as a cached interstitial
					if (e.getCode() == 17) {
						MillennialAdsProvider.this.hasCachedInterstitialAd = true;
					}
				}

				@Override
				public void MMAdRequestIsCaching(MMAd mmAd) {
				}

				@Override
				public void MMAdOverlayLaunched(MMAd mmAd) {
					// Overlay events for the displayed interstitial arrive through this fetch
					// listener, so tracking of shows and clicks happens here rather than in
					// showInterstitial.
					MillennialAdsProvider.this.getTracker().trackInterstitialShown();
				}

				@Override
				public void MMAdOverlayClosed(MMAd mmAd) {
					if (MillennialAdsProvider.this.interstitialStateListener != null) {
						MillennialAdsProvider.this.interstitialStateListener.didDismissInterstitial();
					}
					// The listener is cleared after each close, so a later overlay close notifies
					// no one unless showInterstitial has stored a new listener.
					MillennialAdsProvider.this.interstitialStateListener = null;
				}

				@Override
				public void onSingleTap(MMAd mmAd) {
					MillennialAdsProvider.this.getTracker().trackInterstitialClick();
				}
			});
		}
	}

	@Override
	public boolean hasCachedInterstitialAd() {
		return this.hasCachedInterstitialAd;
	}

	@Override
	public void showBanner() {
		this.bannerAdView.setMMRequest(new MMRequest());
		// Every call gives the banner a new request and the default id before asking for an ad.
		this.bannerAdView.setId(MMSDK.getDefaultAdId());
		this.isShowingBanner = true;
		// The view is added only once, so a second showBanner without hideBanner in between reuses
		// the view that is already attached.
		if (this.bannerAdView.getParent() == null) {
			((NovelasActivity) activity).bannerSpace.addView(this.bannerAdView);
		}
		this.bannerAdView.getAd(new RequestListener() {
			@Override
			public void requestFailed(MMAd ad, MMException e) {
			}

			@Override
			public void requestCompleted(MMAd ad) {
				// A response that arrives after hideBanner finds isShowingBanner false, so the
				// space stays hidden and nothing is tracked.
				if (MillennialAdsProvider.this.isShowingBanner) {
					((NovelasActivity) activity).bannerSpace.setVisibility(View.VISIBLE);
					MillennialAdsProvider.this.getTracker().trackBannerShown();
				}
			}

			@Override
			public void MMAdRequestIsCaching(MMAd ad) {
			}

			@Override
			public void MMAdOverlayLaunched(MMAd ad) {
			}

			@Override
			public void MMAdOverlayClosed(MMAd ad) {
			}

			@Override
			public void onSingleTap(MMAd ad) {
				MillennialAdsProvider.this.getTracker().trackBannerClick();
			}
		});
	}

	@Override
	public void hideBanner() {
		// The flag is cleared first so that any pending banner response ignores its result.
		this.isShowingBanner = false;
		if (this.bannerAdView.getParent() != null) {
			((NovelasActivity) activity).bannerSpace.removeView(this.bannerAdView);
		}
		((NovelasActivity) activity).bannerSpace.setVisibility(View.GONE);
	}

	@Override
	public void showMoreApps(AdsMoreAppsListener moreAppsListener) {
		// no more apps listener in Millennial
	}

	@Override
	public boolean isShowingBanner() {
		return this.isShowingBanner;
	}

	@Override
	public void didReceiveAd(String campaignName) {
	}
}
