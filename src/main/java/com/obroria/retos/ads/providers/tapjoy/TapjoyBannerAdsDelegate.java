package com.obroria.retos.ads.providers.tapjoy;

import android.view.View;

import com.obroria.retos.ads.AdsDelegate;
import com.obroria.retos.ads.AdsProvider;
import com.tapjoy.TapjoyDisplayAdNotifier;

/**
 * Listen and react to Tapjoy display ad events
 *
 */
public class TapjoyBannerAdsDelegate extends AdsDelegate implements TapjoyDisplayAdNotifier {
    /**
     * Holds the latest display ad view. Each response replaces it, so getBannerView returns the
     * most recent one.
     */
    private View bannerView;

    public TapjoyBannerAdsDelegate(AdsProvider provider) {
        super(provider);
    }

    // Called when Tapjoy has successfully retrieved content for the display ad.
    // Use this to retrieve the banner view.
    @Override
    public void getDisplayAdResponse(View view) {
        // 1. Save the view
        this.bannerView = view;

        // 2. Notify that there is content ready for display
        adsProvider.didReceiveAd(null);
    }

    /**
     * A failure leaves bannerView as it was and does not notify the provider.
     */
    @Override
    public void getDisplayAdResponseFailed(String error) {
        // do nothing
    }

    public View getBannerView() {
        return bannerView;
    }
}
