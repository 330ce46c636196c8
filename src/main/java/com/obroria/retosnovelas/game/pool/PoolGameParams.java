/*
 * Keeps one shared instance that joins the fixed game settings read from the activity's
 * NovelasParams with two timed awards saved in SharedPreferences: extra game time and a scale for
 * the wrong-answer time penalty. Each award is saved as a formatted start time plus a value, and
 * counts as active for one hour after that start, checked against the current clock on every read.
 * init must run before getInstance, which returns null until then. Coin rewards are multiplied by
 * the CoinsManager factor at the moment each getter is called.
 */
package com.obroria.retosnovelas.game.pool;

import android.app.Activity;
import android.content.SharedPreferences;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.data.params.NovelasParams;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PoolGameParams {

    private final SharedPreferences preferences;
    private NovelasParams params;
    public static PoolGameParams getInstance() {
        return ourInstance;
    }

    /**
     * Stays null until init runs; calling init again replaces it with a fresh instance bound to
     * the new activity.
     */
    private static PoolGameParams ourInstance = null;

    public static void init(RetosActivity activity) {
        ourInstance = new PoolGameParams(activity);
    }

    private PoolGameParams(RetosActivity activity) {
        preferences = activity.getSharedPreferences("", Activity.MODE_PRIVATE);
        // The cast needs the activity's params to be a NovelasParams, or construction throws
        // ClassCastException.
        params = (NovelasParams)activity.params;
    }

    // EXTRA TIME

    private final static String extraTimeAwardStartTimeKey = "pool_game_extra_time_start_time";
    private final static String extraTimeAwardExtraTimeKey = "pool_game_extra_time_extra_time";
    /**
     * 1000*60*60 is 3,600,000 ms, which fits in int arithmetic before widening to long.
     */
    private final static long extraTimeAwardDuration = 1000*60*60; // one hour

    /**
     * Start times are stored with one-second precision, so the time left computed from them is
     * accurate only to about a second.
     */
    private final static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void awardExtraTime(int extraTime) {
        preferences.edit().putString(extraTimeAwardStartTimeKey, dateFormat.format(new Date())).commit();
        preferences.edit().putInt(extraTimeAwardExtraTimeKey, extraTime).commit();
    }

    public int getGameDuration() {
        // The extra time falls back to 0 once the award has expired, so the base duration from
        // params is returned unchanged.
        return params.gameDuration+getExtraTime();
    }

    public boolean hasExtraTime() {
        return getExtraTimeAwardTimeLeft()>0;
    }

    public int getExtraTime() {
        // For example, an award of 30 saved at 10:00:00 and read at 10:20:00 has 2,400,000 ms
        // left, so 30 is returned; read at 11:00:01 the time left is negative, so 0 is returned.
        return getExtraTimeAwardTimeLeft()>0 ? preferences.getInt(extraTimeAwardExtraTimeKey, 0) : 0;
    }

    public long getExtraTimeAwardTimeLeft() {

        // The result is negative once the hour has passed. It is -1 when no start time is stored
        // or it fails to parse, which the > 0 checks treat as inactive.
        String awardStartTimeString = preferences.getString(extraTimeAwardStartTimeKey, "");
        if (!awardStartTimeString.equalsIgnoreCase("")) {
                try {
                    Date awardStartTimeDate = dateFormat.parse(awardStartTimeString);
                    return extraTimeAwardDuration - ((new Date()).getTime()-awardStartTimeDate.getTime());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
        }

        return -1;

    }

    // PENALTY

    private final static String penaltyScaleAwardStartTimeKey = "pool_game_penalty_scale_start_time";
    private final static String penaltyScaleAwardScaleKey = "pool_game_penalty_scale_scale";
    private final static long penaltyScaleAwardDuration = 1000*60*60; // one hour

    public void awardPenaltyScale(float scale) {
        preferences.edit().putString(penaltyScaleAwardStartTimeKey, dateFormat.format(new Date())).commit();
        preferences.edit().putFloat(penaltyScaleAwardScaleKey, scale).commit();
    }

    /**
     * Uses the same start-time scheme as the extra-time award, but with its own keys.
     */
    public long getPenaltyScaleAwardTimeLeft() {

        String awardStartTimeString = preferences.getString(penaltyScaleAwardStartTimeKey, "");
        if (!awardStartTimeString.equalsIgnoreCase("")) {
            try {
                Date awardStartTimeDate = dateFormat.parse(awardStartTimeString);
                return penaltyScaleAwardDuration - ((new Date()).getTime()-awardStartTimeDate.getTime());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        return -1;

    }

    public float getPenaltyScaleAwardScale() {

            // Returns the saved scale whether or not the award has expired, and 1.0 if none was
            // ever saved.
            return preferences.getFloat(penaltyScaleAwardScaleKey, 1.0f);
    }

    // OTHER GAME PARAMS

    public int getCorrectAnswersForBonusRound() {
        return params.numCorrectAnswersForBonusRound;
    }

    public int getNumSecondsTimePenalty() {
        // The test here is >= 0, so the scale still applies when exactly zero ms are left. A
        // 10-second penalty with scale 0.5 gives 5, and 5 with scale 0.75 gives 3.75, which is
        // truncated to 3.
        return getPenaltyScaleAwardTimeLeft()>=0 ? (int)((float)params.numSecondsTimePenaltyWrongAnswer*preferences.getFloat(penaltyScaleAwardScaleKey, 1.0f)) : params.numSecondsTimePenaltyWrongAnswer;
    }

    public int getCoinsPerCorrectAnswer() {
        // The result is truncated toward zero, so 10 coins with a factor of 1.5 gives 15, and 3
        // coins with 1.5 gives 4.
        return (int)((float)params.numCoinsCorrectAnswer*CoinsManager.getInstance().getMultiplyFactor());
    }

    public int getCoinsPerSuperAnswer() {
        return (int)((float)params.numCoinsSuperAnswer*CoinsManager.getInstance().getMultiplyFactor());
    }

    public int getSuperQuestionProbability() {
        return params.superQuestionProbability;
    }

}
