package com.obroria.retos.ads.providers.tapjoy;

import com.obroria.retos.ads.AdsDelegate;
import com.obroria.retos.ads.AdsProvider;
import com.tapjoy.TapjoyFullScreenAdNotifier;

/**
 * Listen and react to Tapjoy full screen ad events
 *
 */
public class TapjoyInterstitialAdsDelegate extends AdsDelegate implements TapjoyFullScreenAdNotifier {

    public TapjoyInterstitialAdsDelegate(AdsProvider provider) {
        super(provider);
    }

    /**
     * Only this success callback sets the flag. A failure leaves whatever value cacheInterstitial
     * set, which is false.
     */
    @Override
    public void getFullScreenAdResponse() {
        // Called when Tapjoy has successfully retrieved content for the full screen ad.

        // Update ads status
        hasCachedInterstitialAd = true;
    }

    @Override
    public void getFullScreenAdResponseFailed(int error) {
        // do nothing
    }
}
