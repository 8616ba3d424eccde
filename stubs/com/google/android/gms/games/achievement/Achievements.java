// Stand-in for Google Play services: logs each achievement the game unlocks (see README).
package com.google.android.gms.games.achievement;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

public class Achievements {

    public void unlock(GoogleApiClient apiClient, String achievementId) {
        // Only logged here; Play services sends the unlock on.
        Log.i("Achievements", "unlock " + achievementId);
    }
}
