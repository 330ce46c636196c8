/*
 * Callback for when an interstitial is closed or skipped.
 */
package com.obroria.retos.ads;

public interface AdsInterstitialStateListener {
    void didDismissInterstitial();
}
