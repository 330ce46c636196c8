/*
 * Process-wide holder for a subscription flag kept in SharedPreferences. init must run before
 * getInstance, which returns null until then, and each init replaces the instance. Turning the
 * flag on also notifies AdsManager and grants permanent unlimited hearts through HeartsManager
 * unless they are already held; turning it off only stores false.
 */
package com.obroria.retosnovelas.albums;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.ads.AdsManager;
import com.obroria.retosnovelas.hearts.HeartsManager;

public class AlbumParams {
    

    private final static String SUBSCRIPTION_KEY = "pack_subscription";

    private static AlbumParams ourInstance = null;

    public static void init(RetosActivity activity) {
        ourInstance = new AlbumParams(activity);
    }

    public static AlbumParams getInstance() {
        return ourInstance;
    }

    private final SharedPreferences preferences;

    private AlbumParams(RetosActivity activity) {
        preferences = activity.getSharedPreferences("", Context.MODE_PRIVATE);
    }

    //subscription methods
    public void setSubscription(boolean hasSubscription) {
        // apply writes in the background, but hasSubscription sees the new value at once through
        // the in-memory preferences.
        preferences.edit().putBoolean(SUBSCRIPTION_KEY, hasSubscription).apply();
        if(hasSubscription) {
            AdsManager.getInstance().purchasedNoAds();
            if(!HeartsManager.getInstance().hasPermanentUnlimitedHearts()) {
                HeartsManager.getInstance().awardPermanentUnlimitedHearts();
            }
        }
    }

    public boolean hasSubscription() {
        return preferences.getBoolean(SUBSCRIPTION_KEY, false);
    }

}
