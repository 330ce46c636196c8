/*
 * Logs ad events to Flurry, each tagged under the adnet key with the network name given at
 * construction. AdsProvider builds one per provider in onCreate.
 */
package com.obroria.retos.ads;

import com.flurry.android.FlurryAgent;
import com.obroria.retosnovelas.analytics.AnalyticsManager;

import java.util.HashMap;

public class AdsTracker {
    private String adNetName;

    public AdsTracker(String adNetName) {
        this.adNetName = adNetName;
    }

    /**
     * Same parameter map as the other banner and interstitial events; only the event name differs.
     */
    public void trackInterstitialShown() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adnet", adNetName);
        FlurryAgent.logEvent("adnet_interstitial_mostrado", params);
    }

    public void trackInterstitialClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adnet", adNetName);
        FlurryAgent.logEvent("adnet_interstitial_click", params);
    }

    public void trackBannerShown() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adnet", adNetName);
        FlurryAgent.logEvent("adnet_banner_mostrado", params);
    }

    public void trackBannerClick() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adnet", adNetName);
        FlurryAgent.logEvent("adnet_banner_click", params);
    }

    /**
     * Also sends the days since install from AnalyticsManager, converted to a string because the
     * event parameters form a String map.
     */
    public void trackMoreAppsShown() {
        HashMap<String, String> params = new HashMap<>();
        params.put("adnet", adNetName);
        params.put("dias_desde_install", AnalyticsManager.getInstance().getDaysSinceInstall() + "");
        FlurryAgent.logEvent("adnet_mas_apps", params);
    }
}
