// Stand-in for the Chartboost SDK: serves no ad; caching or showing an interstitial or More Apps reports the failure to the delegate on the main looper.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.chartboost.sdk.Model.CBError;

public class Chartboost {
    private static final String DEFAULT_LOCATION = "Default";
    private static Chartboost shared;

    private Activity activity;
    private ChartboostDelegate delegate;

    public interface CBAgeGateConfirmation {
    }

    public static synchronized Chartboost sharedChartboost() {
        if (shared == null) shared = new Chartboost();
        return shared;
    }

    public void onCreate(Activity activity, String appId, String appSignature, ChartboostDelegate delegate) {
        this.activity = activity;
        this.delegate = delegate;
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
        if (this.activity == activity) {
            this.activity = null;
            delegate = null;
        }
    }

    public void startSession() {
    }

    public boolean onBackPressed() {
        return false;
    }

    /**
     * Caching and showing never fetch an ad; each one reports NO_AD_FOUND to the delegate on the
     * main looper, where the Chartboost SDK requests an ad from its servers.
     */
    public void cacheInterstitial() {
        reportNoInterstitial();
    }

    public void showInterstitial() {
        reportNoInterstitial();
    }

    public void showMoreApps() {
        final ChartboostDelegate d = delegate;
        if (d != null) post(() -> d.didFailToLoadMoreApps(CBError.CBImpressionError.NO_AD_FOUND));
    }

    private void reportNoInterstitial() {
        final ChartboostDelegate d = delegate;
        if (d != null) post(() -> d.didFailToLoadInterstitial(DEFAULT_LOCATION, CBError.CBImpressionError.NO_AD_FOUND));
    }

    private static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
