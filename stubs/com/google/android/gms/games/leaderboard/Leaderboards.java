// Stand-in for Google Play Games services: leaderboards kept in this process, per leaderboard id each player's best score, returned best first.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Leaderboards {
    public interface LoadScoresResult {
        LeaderboardScoreBuffer getScores();
    }

    public interface LoadPlayerScoreResult {
        LeaderboardScore getScore();
    }

    private final Map<String, Map<String, Long>> bestScores = new HashMap<>();

    /**
     * The higher score always wins here, whereas Play Games keeps the lower score on boards set up
     * as smaller-is-better.
     */
    public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        Map<String, Long> board = bestScores.computeIfAbsent(leaderboardId, id -> new HashMap<>());
        board.merge(apiClient.getPlayerName(), score, Math::max);
    }

    /**
     * Span and collection are ignored, so weekly and all-time loads return the same list, unlike
     * Play Games, which keeps a separate board per time span.
     */
    public synchronized PendingResult<LoadScoresResult> loadTopScores(GoogleApiClient apiClient, String leaderboardId, int span, int leaderboardCollection, int maxResults) {
        final List<LeaderboardScore> top = new ArrayList<>();
        for (Map.Entry<String, Long> e : bestScores.getOrDefault(leaderboardId, new HashMap<String, Long>()).entrySet()) {
            top.add(new LeaderboardScore(e.getKey(), e.getValue()));
        }
        top.sort((a, b) -> Long.compare(b.getRawScore(), a.getRawScore()));
        final LeaderboardScoreBuffer buffer = new LeaderboardScoreBuffer(new ArrayList<>(top.subList(0, Math.min(maxResults, top.size()))));
        return new PendingResult<LoadScoresResult>(() -> buffer);
    }

    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(GoogleApiClient apiClient, String leaderboardId, int span, int leaderboardCollection) {
        String player = apiClient.getPlayerName();
        Long best = bestScores.getOrDefault(leaderboardId, new HashMap<String, Long>()).get(player);
        final LeaderboardScore score = best == null ? null : new LeaderboardScore(player, best);
        return new PendingResult<LoadPlayerScoreResult>(() -> score);
    }

    public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
        return new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("com.google.android.gms.games.LEADERBOARD_ID", leaderboardId);
    }
}
