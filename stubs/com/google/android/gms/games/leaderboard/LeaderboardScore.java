// Stand-in for Google Play Games services: one player's score on a leaderboard.
package com.google.android.gms.games.leaderboard;

public class LeaderboardScore {
    private final String holderName;
    private final long rawScore;

    public LeaderboardScore(String holderName, long rawScore) {
        this.holderName = holderName;
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }

    public String getDisplayScore() {
        return Long.toString(rawScore);
    }

    public String getScoreHolderDisplayName() {
        return holderName;
    }
}
