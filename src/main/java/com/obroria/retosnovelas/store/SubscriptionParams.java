/*
 * Answers subscription questions from the same preference keys that SubscriptionManager writes,
 * through a singleton created by init with a RetosActivity. setSubscription(boolean) passes the
 * value to the keyed overload for both keys and also stores it as the permanent unlimited-hearts
 * preference.
 */
package com.obroria.retosnovelas.store;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;

public class SubscriptionParams {

    public static final String SUBSCRIPTION_TELCEL_KEY = "telcel_full_subscription";
    public static final String SUBSCRIPTION_GOOGLE_PLAY_KEY = "gp_full_subscription";

    private static SubscriptionParams ourInstance = null;
    public static void init(RetosActivity activity){
        ourInstance = new SubscriptionParams(activity);
    }
    public static SubscriptionParams getInstance(){
        return ourInstance;
    }

    private RetosActivity activity;
    private final SharedPreferences preferences;

    private SubscriptionParams(RetosActivity activity){
        this.activity = activity;
        preferences = activity.getSharedPreferences("", 0);
    }

    /*
        Sin implementación.
     */
    public void setSubscription(boolean value, String key){

    }

    public void setSubscription(boolean value){
        setSubscription(value, SUBSCRIPTION_TELCEL_KEY);
        setSubscription(value, SUBSCRIPTION_GOOGLE_PLAY_KEY);
        preferences.edit().putBoolean("hearts_unlimited_permanent", value).apply();
    }

    /**
     * True exactly when neither the Google Play flag nor the Telcel flag is set; a missing key
     * counts as false.
     */
    public boolean shouldOfferSubscription(){
        return !hasSubscription();
    }

    public boolean hasSubscription(){
        return preferences.getBoolean(SUBSCRIPTION_GOOGLE_PLAY_KEY,false) ||
                preferences.getBoolean(SUBSCRIPTION_TELCEL_KEY, false);
    }

    public boolean hasGoogleSubscription(){
        return preferences.getBoolean(SUBSCRIPTION_GOOGLE_PLAY_KEY,false);
    }
}
