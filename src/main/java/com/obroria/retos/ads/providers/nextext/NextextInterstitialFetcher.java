/*
 * Builds a full-screen interstitial from a fetched ad: a black RelativeLayout holding a centered
 * WebView and a close button in the top-right corner. Depending on the ad's config, the WebView
 * loads either the image, where a tap opens the destination externally, or the destination page
 * itself, which handles its own touches. Clicking and closing both go through doClickAd and
 * doCloseAd, which report to the listener and remove the container from its parent. The
 * touch-tracking fields belong to the fetcher instance and are shared by every view it builds.
 */
package com.obroria.retos.ads.providers.nextext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obroria.retosnovelas.R;

public class NextextInterstitialFetcher {
	/** Maximum movement, in dp, for a touch to still count as a click */
	private static final int WEBVIEW_MAX_DEVIATION_FOR_CLICK = 10;

	public interface Listener {
		void didLoadInterstitial(View interstitialView);

		void didFail();

		void didCloseInterstitial();

		void didClickInterstitial();
	}

	/**
	 * State of the current gesture on the image WebView: where the finger went down, and whether
	 * it has stayed within the click tolerance since then.
	 */
	private boolean isClicking;
	private float webViewTouchX;
	private float webViewTouchY;
	private int webviewMaxDeviationForClickPX;

	/**
	 * Will call whenever the interstitial ad is fetched and when it is closed
	 * 
	 * @param listener
	 */
	public void fetchInterstitial(final Context context, final Listener listener) {
		// Converts the tolerance from dp to pixels; at a density of 1.5, 10 dp becomes 15 pixels.
		this.webviewMaxDeviationForClickPX = (int) (WEBVIEW_MAX_DEVIATION_FOR_CLICK * context.getResources()
				.getDisplayMetrics().density);
		new NextextAdFetcher().fetchAd(new NextextAdFetcher.Listener() {
			@Override
			public void didFetchAd(final NextextAd ad) {
				final RelativeLayout container = new RelativeLayout(context);
				container.setLayoutParams(
						new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT)
					);
				container.setBackgroundColor(0xFF000000);
				// A click that reaches the container itself is handled as an ad click followed by
				// a close.
				container.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NextextInterstitialFetcher.this.doClickAd(context, listener, ad);
						NextextInterstitialFetcher.this.doCloseAd(listener, container);
					}
				});

				WebView webView = new WebView(context);
				// A config of 2 loads the destination page directly; any other value loads the
				// image.
				webView.loadUrl(ad.shouldShowDestinationURLInsteadOfImageURL ? ad.destinationURL : ad.imageURL);
				webView.setBackgroundColor(0xFF000000);
				// Setting a plain WebViewClient keeps link navigation inside this WebView instead
				// of passing it to an external browser.
				webView.setWebViewClient(new WebViewClient());
				webView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT));
				((RelativeLayout.LayoutParams) webView.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				if (Build.VERSION.SDK_INT >= 9) {
					webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
				}
				
				ImageView closeButton = new ImageView(context);
				closeButton.setBackgroundResource(R.drawable.rn_interstitial_close);
				RelativeLayout.LayoutParams closeButtonLayoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// The 20 dp margin in pixels, for example 40 pixels at a density of 2.0.
				int closeButtonMargin = (int) (20 * context.getResources().getDisplayMetrics().density);
				closeButtonLayoutParams.setMargins(closeButtonMargin, closeButtonMargin, closeButtonMargin, closeButtonMargin);
				closeButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				closeButton.setLayoutParams(closeButtonLayoutParams);
				closeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						NextextInterstitialFetcher.this.doCloseAd(listener, container);
					}
				});
				// The tap-to-open logic applies only to image ads, so a destination page keeps
				// normal web interaction.
				if (!ad.shouldShowDestinationURLInsteadOfImageURL) {
					webView.setOnTouchListener(new View.OnTouchListener() {
						@Override
						public boolean onTouch(View v, MotionEvent event) {
							if (NextextInterstitialFetcher.this.isClicking) {
								// Moving beyond the tolerance on either axis cancels the pending
								// click. For example, with a 15-pixel tolerance, a drag of 20
								// pixels to the right of the down point stops the following up
								// event from counting.
								if (Math.abs(event.getX() - NextextInterstitialFetcher.this.webViewTouchX) > NextextInterstitialFetcher.this.webviewMaxDeviationForClickPX
										|| Math.abs(event.getY() - NextextInterstitialFetcher.this.webViewTouchY) > NextextInterstitialFetcher.this.webviewMaxDeviationForClickPX) {
									NextextInterstitialFetcher.this.isClicking = false;
								}
							}
							// A down event records the start point and arms a click, and an up
							// event clicks and closes only if nothing cancelled it. The distance
							// check above runs first, so the up event's own position is tested
							// too.
							if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
								NextextInterstitialFetcher.this.webViewTouchX = event.getX();
								NextextInterstitialFetcher.this.webViewTouchY = event.getY();
								NextextInterstitialFetcher.this.isClicking = true;
							} else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
								if (NextextInterstitialFetcher.this.isClicking) {
									NextextInterstitialFetcher.this.doClickAd(context, listener, ad);
									NextextInterstitialFetcher.this.doCloseAd(listener, container);
								}
							}
							// Returning false means the WebView still receives every event, so
							// scrolling and page handling keep working.
							return false;
						}
					});
				}

				container.addView(webView);
				container.addView(closeButton);
				// The container is handed over without a parent, and the caller decides where to
				// add it.
				listener.didLoadInterstitial(container);

			}

			@Override
			public void didFail() {
				listener.didFail();
			}
		}, NextextAdsProvider.INTERSTITIAL_AD_TYPE);
	}

	/**
	 * Notifies the listener first, then removes the view. The container must already have a
	 * parent, because that parent is cast and used directly.
	 */
	private void doCloseAd(Listener listener, View container) {
		listener.didCloseInterstitial();
		ViewGroup parent = (ViewGroup) container.getParent();
		parent.removeView(container);
	}

	/**
	 * Reports the click, then opens the destination address with an ACTION_VIEW intent started
	 * from the given context.
	 */
	private void doClickAd(final Context context, Listener listener, final NextextAd ad) {
		listener.didClickInterstitial();
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(ad.destinationURL));
		context.startActivity(intent);
	}
}
