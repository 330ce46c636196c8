/*
 * Wraps the SuperSonic SDK as a provider whose only working feature is the offer wall, which pays
 * coins for completed offers. onCreate must run first: it stores the activity, the preferences,
 * the SDK publisher and a persistent user id, and publishes this object through getInstance.
 * showOfferWall marks a reward as pending before opening the wall. requestOfferWallCredits clears
 * that mark and hands credits to CoinsManager when they arrive, or sets the mark again on failure.
 */
package com.obroria.retosnovelas.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retos.Retos;
import com.obroria.retos.ads.AdsInterstitialStateListener;
import com.obroria.retos.ads.AdsMoreAppsListener;
import com.obroria.retos.ads.AdsProvider;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.supersonicads.sdk.SSAFactory;
import com.supersonicads.sdk.SSAPublisher;
import com.supersonicads.sdk.listeners.OnOfferWallListener;

import java.util.Random;
import java.util.UUID;

public class SuperSonicAdsProvider extends AdsProvider{
    private static SuperSonicAdsProvider ourInstance;
    Activity activity;
    SSAPublisher ssaPub;
    String userId;
    SharedPreferences pref;

    /**
     * Returns null until an instance has run onCreate, and after that the most recently created
     * one.
     */
    public static SuperSonicAdsProvider getInstance() {
        return ourInstance;
    }


    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        this.activity = activity;

        pref = activity.getSharedPreferences("",Context.MODE_PRIVATE);


        ssaPub = SSAFactory.getPublisherInstance(activity);
        // Must come after the preferences lookup, because getUserId reads and writes through pref.
        userId = getUserId();


        ourInstance = this;
    }

    /**
     * Reuses the id stored under ssui. Otherwise it builds a random UUID plus a dash and three
     * random symbols, such as a 36-character UUID followed by -K7Q, and saves it asynchronously
     * with apply.
     */
    public String getUserId(){
        String userId = pref.getString("ssui","");
        if(userId.isEmpty()){
            userId =  UUID.randomUUID().toString()+"-"+randomString(3);
            pref.edit().putString("ssui",userId).apply();
        }
        return userId;
    }



    public void showOfferWall(){
        pref.edit().putBoolean("offerWallPending",true).apply();
        if(!userId.equals(""))
            ssaPub.showOfferWall(activity.getResources().getString(R.string.supersonic_appkey),userId,null,null);
    }

    public void requestOfferWallCredits(){
        ssaPub.getOfferWallCredits(activity.getResources().getString(R.string.supersonic_appkey), userId, new OnOfferWallListener() {
            @Override
            public void onOWShowSuccess() {

            }

            @Override
            public void onOWShowFail(String s) {

            }

            // Each credit notification clears the pending flag and awards the reported credits as
            // coins, not totalCredits.
            @Override
            public boolean onOWAdCredited(int credits, int totalCredits, boolean b) {
                Retos.d("credits:"+credits+" totalCredits:"+totalCredits+" flag:"+b+" userid:"+userId);
                pref.edit().putBoolean("offerWallPending",false).apply();
                CoinsManager.getInstance().awardCoins(credits);
                return true;
            }

            @Override
            public void onGetOWCreditsFailed(String s) {
                pref.edit().putBoolean("offerWallPending",true).apply();
            }

            @Override
            public void onOWAdClosed() {

            }

            @Override
            public void onOWGeneric(String s, String s1) {

            }
        });
    }

    /**
     * NovelasAdsManager compares this name, ignoring case, against the name field of the weights
     * JSON.
     */
    @Override
    public String getName() {
        return "supersonic";
    }

    /**
     * Interstitials and banners are always reported as unsupported, and their methods are empty.
     */
    @Override
    public boolean canShowInterstitial() {
        return false;
    }

    @Override
    public boolean canShowBanner() {
        return false;
    }

    @Override
    public boolean canShowMoreApps() {
        return true;
    }

    @Override
    public void cacheInterstitial() {

    }

    @Override
    public void showInterstitial(AdsInterstitialStateListener interstitialStateListener) {

    }

    @Override
    public void showBanner() {

    }

    @Override
    public void hideBanner() {

    }

    @Override
    public void showMoreApps(AdsMoreAppsListener moreAppsListener) {

    }

    @Override
    public boolean hasCachedInterstitialAd() {
        return false;
    }

    @Override
    public boolean isShowingBanner() {
        return false;
    }

    @Override
    public void didReceiveAd(String s) {

    }

    /**
     * Draws len characters uniformly from the 36 digits and uppercase letters, with a fresh Random
     * on each call.
     */
    String randomString(final int len) {
        final String symbols = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
        Random rnd = new Random();
        StringBuilder builder = new StringBuilder(len);


        for (int i = 0; i < len; i++)
            builder.append(symbols.charAt(rnd.nextInt(symbols.length())));
        return builder.toString();
    }
}
