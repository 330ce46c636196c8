package com.obroria.retosnovelas.achievements;

import android.content.SharedPreferences;

/**
 * Just a class to track data
 */

public class AchievementsTracker {

    private SharedPreferences preferences;

    public AchievementsTracker(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    // Simple act to track an int
    public void trackInt(String trackType) {
        // A missing key starts at 0. commit writes synchronously before returning.
        int currentInt = preferences.getInt(trackType, 0);
        currentInt++;
        preferences.edit().putInt(trackType, currentInt).commit();
    }

    // Track int only if it is a value larger than the one already there
    public void trackIntIfLargerThanCurrent(String trackType, int trackedInt) {
        // Keeps a running maximum. Because the default is 0, a zero or negative value is never
        // stored.
        int currentInt = preferences.getInt(trackType, 0);
        if (trackedInt > currentInt) {
            preferences.edit().putInt(trackType, trackedInt).commit();
        }
    }

    // Getter
    public int getInt(String trackType) {
        // Returns 0 for a counter that was never tracked.
        return preferences.getInt(trackType, 0);
    }
}
