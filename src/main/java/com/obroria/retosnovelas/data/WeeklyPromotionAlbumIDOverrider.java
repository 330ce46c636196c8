package com.obroria.retosnovelas.data;

import com.obroria.retos.RetosActivity;

public class WeeklyPromotionAlbumIDOverrider {

    /**
     * Returns -1 for every activity.
     */
    public int getWeeklyPromotionAlbumID(RetosActivity activity) {

        return -1;
    }
}
