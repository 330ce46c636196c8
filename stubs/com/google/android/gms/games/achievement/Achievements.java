// Stand-in for Google Play Games services: achievements; keeps the ids unlocked in this process (readable by tests).
package com.google.android.gms.games.achievement;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

public class Achievements {
    public final Set<String> unlockedIds = Collections.synchronizedSet(new LinkedHashSet<String>());

    public void unlock(GoogleApiClient apiClient, String id) {
        unlockedIds.add(id);
    }
}
