/*
 * Wraps Play Games leaderboard calls for one leaderboard, whose id comes from a string resource,
 * using the API client of the activity passed to init. init creates the shared instance that
 * getInstance returns. Building that instance at once asks for the player's all-time score and,
 * when one arrives, hands its raw value to XPAnalyzer to restore the XP level. Every public call
 * first checks that the client is connected and otherwise does nothing, so in that case its
 * listener is never invoked. Results arrive asynchronously through the listener interfaces
 * declared at the end.
 */
package com.obroria.retosnovelas.xp.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardVariant;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.xp.XPAnalyzer;

public class LeaderboardHelper {

    private RetosActivity activity;

    /**
     * Set only by init; getInstance returns null until init has run, so callers such as the view's
     * button and prepareForShow depend on init having been called first.
     */
    private static LeaderboardHelper instance;

    public static LeaderboardHelper getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance, so the remote score restore in the constructor runs again
     * each time init is called.
     */
    public static void init(RetosActivity activity) {
        instance = new LeaderboardHelper(activity);
    }

    public LeaderboardHelper(final RetosActivity activity) {
        this.activity = activity;

        // Runs inside the constructor, before init stores the new object; if the client is not
        // connected yet, no request is made and the remote level is not restored for this
        // instance.
        getPlayerLevel(new PlayerLeverListener() {
            @Override
            public void receivedPlayerScore(LeaderboardScore score) {

                XPAnalyzer helper = new XPAnalyzer(activity);

                // A null score is skipped, leaving the local XP level untouched.
                if (score != null) {
                    helper.restoreXPLevelFromRemote(score.getRawScore());
                }
           }
        });
    }

    public void postScore(float xpLevel) {

        if (activity.getApiClient().isConnected()) {
            // The cast truncates toward zero, so an XP level of 12.7 is submitted as 12; no result
            // is read back from this call.
            Games.Leaderboards.submitScore(
                    activity.getApiClient(),
                    activity.getString(R.string.play_games_leaderboard_id),
                    (long) xpLevel
            );
        }
    }

    public void fetchTopScores(final TopScoresListener listener) {

        if (activity.getApiClient().isConnected()) {

            // Requests the top three entries of this week's public ranking, while getPlayerLevel
            // uses the all-time span.
            PendingResult<Leaderboards.LoadScoresResult> pendingResult = Games.Leaderboards.loadTopScores(
                    activity.getApiClient(),
                    activity.getString(R.string.play_games_leaderboard_id),
                    LeaderboardVariant.TIME_SPAN_WEEKLY,
                    LeaderboardVariant.COLLECTION_PUBLIC,
                    3
           );

            // The callback runs once the load completes, and only then is the listener reached
            // with the score buffer.
            pendingResult.setResultCallback(new ResultCallback<Leaderboards.LoadScoresResult>() {
                @Override
                public void onResult(Leaderboards.LoadScoresResult loadScoresResult) {
                    listener.receivedTopScores(loadScoresResult.getScores());
                }
            });
        }
    }

    public void getPlayerLevel(final PlayerLeverListener listener) {
        if (activity.getApiClient().isConnected()) {
            // Reads the current player's own all-time public entry rather than a ranked list.
            PendingResult<Leaderboards.LoadPlayerScoreResult> pendingResult = Games.Leaderboards.loadCurrentPlayerLeaderboardScore(
                    activity.getApiClient(),
                    activity.getString(R.string.play_games_leaderboard_id),
                    LeaderboardVariant.TIME_SPAN_ALL_TIME,
                    LeaderboardVariant.COLLECTION_PUBLIC
            );

            pendingResult.setResultCallback(new ResultCallback<Leaderboards.LoadPlayerScoreResult>() {
                @Override
                public void onResult(Leaderboards.LoadPlayerScoreResult loadPlayerScoreResult) {
                    listener.receivedPlayerScore(loadPlayerScoreResult.getScore());
                }
            });
        }
    }

    public void openLeaderboard() {

        if (activity.getApiClient().isConnected()) {
            Intent intent = Games.Leaderboards.getLeaderboardIntent(
                    activity.getApiClient(),
                    activity.getString(R.string.play_games_leaderboard_id)
            );
            // Opens the Play Games leaderboard screen with request code 10, so its result is
            // delivered to the activity's onActivityResult.
            activity.startActivityForResult(intent, 10);
        }

    }

    // **************************************************************
    // *************************************************************
    // **********        Inner classes            ******************
    // *************************************************************
    // *************************************************************

    public interface TopScoresListener {
        void receivedTopScores(LeaderboardScoreBuffer scores);
    }

    /**
     * Callback for getPlayerLevel; the score passed in can be null, which the constructor's check
     * allows for.
     */
    public interface PlayerLeverListener {
        void receivedPlayerScore(LeaderboardScore score);
    }
}
