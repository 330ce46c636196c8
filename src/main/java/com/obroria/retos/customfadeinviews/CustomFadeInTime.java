package com.obroria.retos.customfadeinviews;

/**
 * Implemented by views that set how long to wait before the next view fades in.
 */
public interface CustomFadeInTime {

    /**
     * Returns the time to wait before the next view fades in.
     */
    int getTimeForNextFadeIn();
}
