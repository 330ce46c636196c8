// Stand-in for Google Play services ads: an interstitial that never loads an ad (isLoaded stays false, show does nothing).
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private AdRequest lastRequest;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        lastRequest = request;
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
