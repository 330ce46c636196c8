package com.obroria.retosnovelas.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.data.content.NovelasContent;

public class WeeklyPromotionAlbumIDOverrider {

    /**
     * Returns the ID of the album of the week kept by the weekly offer, so that every params load
     * keeps the album shown in the banner; -1 before content is loaded or an offer is kept.
     */
    public int getWeeklyPromotionAlbumID(RetosActivity activity) {

        NovelasContent content = (NovelasContent) activity.content;
        SharedPreferences preferences = activity.getSharedPreferences("weekly_offer", Context.MODE_PRIVATE);
        if (content.albums == null || !preferences.contains("current_weekly_offer"))
            return -1;
        return content.getAlbumWithPosition(preferences.getInt("current_weekly_offer", 0)).albumID;
    }
}
