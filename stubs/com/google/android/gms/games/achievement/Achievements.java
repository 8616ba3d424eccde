// Stand-in for Google Play services: records the achievements unlocked in this process (see README).
package com.google.android.gms.games.achievement;

import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashSet;
import java.util.Set;

public class Achievements {

    private final Set<String> unlocked = new HashSet<String>();

    public void unlock(GoogleApiClient apiClient, String achievementId) {
        Log.i("Achievements", "unlock " + achievementId);
        unlocked.add(achievementId);
    }
}
