/*
 * Serves banners and interstitials through the Nextext fetchers and puts the returned views into
 * the host activity's banner and interstitial containers. cacheInterstitial builds an interstitial
 * view in advance and stores it. showInterstitial attaches that stored view. The back key or the
 * view's own close path ends the interstitial, and either one notifies the caller's listener.
 * Banners are fetched again on every showBanner and are added only if isShowingBanner is still set
 * when the response arrives. The casts require the activity to be a RetosActivity for
 * interstitials and a NovelasActivity for banners.
 */
package com.obroria.retos.ads.providers.nextext;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;

public class NextextAdsProvider extends AdsProvider {
	private static final String IS_CARRIER_URL = "http://adserver.example/t/mj/gc.pl";
	private View bannerAdView, interstitialAdView;
	/**
	 * These flags are shared between the public methods and the fetcher callbacks.
	 * isShowingInterstitial is what makes onBackPressed close the ad.
	 */
	private boolean hasCachedInterstitial, isShowingBanner, isShowingInterstitial;
	private AdsInterstitialStateListener interstitialStateListener;
	/**
	 * Type numbers that NextextAdFetcher appends to the ad request, one for each ad format.
	 */
	public final static int BANNER_AD_TYPE = 11;
	public final static int INTERSTITIAL_AD_TYPE = 12;

	public interface ShouldUseNextextListener {
		void checkEnded(boolean didAllowNextText);
	}

	@Override
	public void onCreate(Activity activity) {
		super.onCreate(activity);
		// Both weights are given the same value, 999999, through the base class.
		this.setInterstitialWeight(999999);
		this.setBannerWeight(999999);
	}

	@Override
	public String getName() {
		return "nextext";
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
		Retos.d("showInterstitial nextText ");
		this.interstitialStateListener = interstitialStateListener;
		// Showing requires a cached view that is not already attached. Otherwise the call only
		// stores the listener and notifies nothing now.
		if (this.interstitialAdView != null && this.interstitialAdView.getParent() == null) {
			this.getTracker().trackInterstitialShown();
			this.isShowingInterstitial = true;
			// Clearing the cache flag lets the next cacheInterstitial build a new view.
			this.hasCachedInterstitial = false;
			ViewGroup interstitialSpace = ((RetosActivity) this.activity).interstitialSpace;
			Retos.d("ShowingInterstitial1 " + interstitialSpace + " " + interstitialSpace.getChildCount());
			((RetosActivity) this.activity).interstitialSpace.addView(this.interstitialAdView);
			Retos.d("ShowingInterstitial2 " + interstitialSpace + " " + interstitialSpace.getChildCount());
		}
	}

	@Override
	public boolean onBackPressed() {
		boolean handled;
		// While an interstitial is showing, the back key closes it and counts as handled.
		// Otherwise the base class decides.
		if (this.isShowingInterstitial) {
			this.closeInterstitial();
			handled = true;
		} else {
			handled = super.onBackPressed();
		}
		return handled;
	}

	/**
	 * Handles closing from the back key: it clears the flag, notifies the listener, then empties
	 * the interstitial container, which removes the ad view.
	 */
	private void closeInterstitial() {
		this.isShowingInterstitial = false;
		if (this.interstitialStateListener != null) {
			this.interstitialStateListener.didDismissInterstitial();
		}
		((RetosActivity) this.activity).interstitialSpace.removeAllViews();
	}

	@Override
	public void cacheInterstitial() {
		Retos.d("nextTextAdsProvider cacheInterstitial, isShowingInterstitial? "
				+ this.isShowingInterstitial);
		// Each call starts a new fetch without checking hasCachedInterstitial, and every
		// successful load replaces the stored view.
		new NextextInterstitialFetcher().fetchInterstitial(this.activity,
				new NextextInterstitialFetcher.Listener() {
					@Override
					public void didLoadInterstitial(View interstitialView) {
						Retos.d("DidLoad cacheInterstitial");
						NextextAdsProvider.this.hasCachedInterstitial = true;
						NextextAdsProvider.this.interstitialAdView = interstitialView;
					}

					@Override
					public void didFail() {
						Retos.d("didFail cacheInterstitial");
					}

					@Override
					public void didCloseInterstitial() {
						// Called when the ad's own close button or a click on the ad closes it.
						// The fetcher removes the view itself, so only the flag and the listener
						// are handled here.
						NextextAdsProvider.this.isShowingInterstitial = false;
						if (NextextAdsProvider.this.interstitialStateListener != null) {
							NextextAdsProvider.this.interstitialStateListener.didDismissInterstitial();
						}
					}

					@Override
					public void didClickInterstitial() {
						NextextAdsProvider.this.getTracker().trackInterstitialClick();
					}
				});
	}

	@Override
	public boolean hasCachedInterstitialAd() {
		return this.hasCachedInterstitial;
	}

	@Override
	public void showBanner() {
		// The flag is set before the fetch so that a hideBanner call while the request is pending
		// can cancel the result by clearing it.
		this.isShowingBanner = true;
    	new NextextBannerFetcher().fetchBanner(activity, new NextextBannerFetcher.Listener() {
			@Override
			public void didLoadBanner(View bannerView) {
				if (NextextAdsProvider.this.isShowingBanner) {
					NextextAdsProvider.this.bannerAdView = bannerView;
					float density = ((RetosActivity) NextextAdsProvider.this.activity).getDensity();
					// Converts a 320 by 50 dp banner size into pixels; at a density of 2.0 this
					// gives 640 by 100 pixels.
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (320.0f * density),
							(int) (50.0f * density));
					bannerView.setLayoutParams(layoutParams);
					((NovelasActivity) NextextAdsProvider.this.activity).bannerSpace.setVisibility(View.VISIBLE);
					if (NextextAdsProvider.this.bannerAdView.getParent() == null) {
						// The banner goes into the child with id bannerspace_320 inside
						// bannerSpace, and hideBanner removes it from that same child.
						ViewGroup parent = (ViewGroup) ((NovelasActivity) NextextAdsProvider.this.activity).bannerSpace.findViewById(R.id.bannerspace_320);
						parent.addView(bannerView);
					}
					NextextAdsProvider.this.getTracker().trackBannerShown();
				}
			}

			@Override
			public void didFail() {
				// A failed fetch clears the flag, so isShowingBanner reports false afterwards.
				NextextAdsProvider.this.isShowingBanner = false;
			}

			@Override
			public void didClickBanner() {
				NextextAdsProvider.this.getTracker().trackBannerClick();
			}
    	});
	}

	@Override
	public void hideBanner() {
		this.isShowingBanner = false;
		((NovelasActivity) this.activity).bannerSpace.setVisibility(View.GONE);
		// The view is removed only if it is attached, while bannerSpace is hidden in every case.
		if (this.bannerAdView != null && this.bannerAdView.getParent() != null) {
			ViewGroup parent = (ViewGroup) ((NovelasActivity) this.activity).bannerSpace.findViewById(R.id.bannerspace_320);
			parent.removeView(this.bannerAdView);
		}
	}

	@Override
	public void showMoreApps(AdsMoreAppsListener moreAppsListener) {
		// no more apps listener in Nextext
	}

	@Override
	public boolean isShowingBanner() {
		return this.isShowingBanner;
	}

	@Override
	public void didReceiveAd(String campaignName) {
	}

}
