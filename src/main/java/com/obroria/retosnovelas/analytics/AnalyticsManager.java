/*
 * Builds a map of player stats for analytics events: maximum hearts, coins held, number of
 * unlocked question packs and whole days since first launch. A single instance is created by init
 * and reached through getInstance, which returns null until init has run. The unlocked-pack count
 * is cached and marked stale whenever the activity's content notifies this observer, so the next
 * request recounts it.
 */
package com.obroria.retosnovelas.analytics;

import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.data.content.Content;
import com.obroria.retosnovelas.albums.Album;
import com.obroria.retosnovelas.albums.questionpack.QuestionPack;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.hearts.HeartsManager;

import java.util.HashMap;

public class AnalyticsManager implements Content.Observer{
    private static AnalyticsManager ourInstance;

    public static AnalyticsManager getInstance() {
        return ourInstance;
    }

    private RetosActivity activity;
    /**
     * -1 marks the cached count as stale, and getNumPacks recounts on its next call.
     */
    private int numPacks = -1;
    private SharedPreferences preferences;

    /**
     * Registers as a content observer, then saves the current time as install_time only when no
     * non-zero value is stored yet, so later launches keep the first one.
     */
    public AnalyticsManager(RetosActivity activity) {
        this.activity = activity;
        activity.content.addObserver(this);
        preferences = activity.getSharedPreferences("", 0);
        if(preferences.getLong("install_time", 0) == 0){
            preferences.edit().putLong("install_time", System.currentTimeMillis()).commit();
        }
    }

    public static void init(RetosActivity activity){
        ourInstance = new AnalyticsManager(activity);
    }

    public int getNumPacks(){
        // Walks every question pack of every album and counts those unlocked for this activity;
        // the result stays cached until recalcNumPacks resets it.
        if(numPacks == -1){
            numPacks = 0;
            for(Album album : ( (NovelasContent) activity.content).albums){
                for(QuestionPack qp : album.questionPacks){
                    if(qp.isUnlocked(activity)){numPacks++;}
                }
            }
        }
        return numPacks;
    }

    public int getDaysSinceInstall(){
        // Integer division by 86,400,000 ms per day truncates, so 36 hours after install gives 1;
        // with no stored time it falls back to now and yields 0.
        return (int)((System.currentTimeMillis() - preferences.getLong("install_time", System.currentTimeMillis())) / (24 * 60 * 60 * 1000));
    }

    public void recalcNumPacks(){
        numPacks = -1;
    }

    public HashMap<String, String> makeDefaultHashMap(){
        HashMap<String, String> hashMap = new HashMap<String, String>();
        hashMap.put("numero_corazones_max", "" + HeartsManager.getInstance().getNumHeartsMax());
        hashMap.put("numero_monedas", "" + CoinsManager.getInstance().getNumCoins());
        hashMap.put("numero_packs", "" + getNumPacks());
        hashMap.put("dias_desde_install", "" + getDaysSinceInstall());
        return hashMap;
    }

    @Override
    public void contentUpdated(Content content) {
        recalcNumPacks();
    }
}
