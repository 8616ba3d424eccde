// Stand-in for Google Play services: the leaderboard server. It keeps the player's best raw score
// on each leaderboard in memory for the process, for every time span and collection (see README).
package com.google.android.gms.games.leaderboard;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesStatusCodes;

import java.util.HashMap;
import java.util.Map;

public class Leaderboards {

    public static final class LoadPlayerScoreResult {

        private final Status status;
        private final LeaderboardScore score;//null when the player has no score

        LoadPlayerScoreResult(Status status, LeaderboardScore score) {
            this.status = status;
            this.score = score;
        }

        public Status getStatus() {
            return status;
        }

        public LeaderboardScore getScore() {
            return score;
        }
    }

    private final Map<String, Long> best = new HashMap<String, Long>();

    public synchronized PendingResult<LoadPlayerScoreResult> loadCurrentPlayerLeaderboardScore(
            GoogleApiClient apiClient, String leaderboardId, int span, int leaderboardCollection) {
        Long raw = best.get(leaderboardId);
        return new PendingResult<LoadPlayerScoreResult>(new LoadPlayerScoreResult(
                new Status(GamesStatusCodes.STATUS_OK), raw == null ? null : new LeaderboardScore(raw)));
    }

    /**
     * The client is ignored here, so null works; Play services sends the score through it.
     */
    public synchronized void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
        Log.i("Leaderboards", "submitScore " + leaderboardId + " " + score);
        Long raw = best.get(leaderboardId);
        if (raw == null || score > raw) {
            best.put(leaderboardId, score);
        }
    }
}
