// Stand-in for Google Play services: a score on a leaderboard (see README).
package com.google.android.gms.games.leaderboard;

public final class LeaderboardScore {

    private final long rawScore;

    public LeaderboardScore(long rawScore) {
        this.rawScore = rawScore;
    }

    public long getRawScore() {
        return rawScore;
    }
}
