// Stand-in for Google Play services ads: a search banner view that never loads an ad (its listener never hears onAdLoaded).
package com.google.android.gms.ads.search;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;

public final class SearchAdView extends View {
    private String adUnitId;
    private AdSize adSize;
    private AdListener adListener;
    private SearchAdRequest lastRequest;
    private boolean paused;
    private boolean destroyed;

    public SearchAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * This only keeps the request: no ad is fetched or drawn, and the listener is never called,
     * unlike the Play services view.
     */
    public void loadAd(SearchAdRequest request) {
        lastRequest = request;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
