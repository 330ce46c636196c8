/*
 * Turns a fetched banner ad into a transparent WebView that loads the ad's image address and has
 * no scrollbars or fading edges. A touch opens the destination address in an external viewer.
 * Failures from the ad request go straight to the caller's listener.
 */
package com.obroria.retos.ads.providers.nextext;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

public class NextextBannerFetcher {

	public interface Listener {
		void didLoadBanner(View bannerView);

		void didFail();

		void didClickBanner();
	}

	public void fetchBanner(final Context context, final Listener listener) {
    	new NextextAdFetcher().fetchAd(new NextextAdFetcher.Listener() {
			@Override
			public void didFetchAd(final NextextAd ad) {
				WebView webView = new WebView(context);
				webView.loadUrl(ad.imageURL);
				webView.setBackgroundColor(0);
				webView.setHorizontalScrollBarEnabled(false);
				webView.setVerticalScrollBarEnabled(false);
				webView.setVerticalFadingEdgeEnabled(false);
				webView.setHorizontalFadingEdgeEnabled(false);
				// Over-scroll mode exists only from API level 9 onward, so older devices skip this
				// step.
				if (Build.VERSION.SDK_INT >= 9) {
					webView.setOverScrollMode(WebView.OVER_SCROLL_NEVER);
				}
				// The view is handed to the listener before its touch listener is set. Because it
				// is the same object, the touch listener still applies once the view is on screen.
				listener.didLoadBanner(webView);
				webView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						boolean handled;
						// Only a finger-down counts as a click: it opens the destination and
						// consumes the event. All other actions fall through to the WebView.
						if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
							listener.didClickBanner();
							Intent intent = new Intent(Intent.ACTION_VIEW);
							intent.setData(Uri.parse(ad.destinationURL));
							context.startActivity(intent);
							handled = true;
						} else {
							handled = false;
						}
						return handled;
					}
				});
			}

			@Override
			public void didFail() {
				listener.didFail();
			}
		}, NextextAdsProvider.BANNER_AD_TYPE);
	}
}
