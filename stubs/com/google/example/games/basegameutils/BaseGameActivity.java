// Stand-in for Google BaseGameUtils: an Activity whose games client signs the local player in when the activity starts.
package com.google.example.games.basegameutils;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public abstract class BaseGameActivity extends Activity {
    private final GoogleApiClient apiClient = new GoogleApiClient();

    @Override
    protected void onStart() {
        super.onStart();
        apiClient.connect();
        onSignInSucceeded();
    }

    @Override
    protected void onStop() {
        super.onStop();
        apiClient.disconnect();
    }

    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public boolean isSignedIn() {
        return apiClient.isConnected();
    }

    public abstract void onSignInFailed();

    public abstract void onSignInSucceeded();
}
