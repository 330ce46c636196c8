/*
 * Opens Facebook's app-request dialog so a player marked as logged in can invite friends. Flurry
 * logs the start of the flow with its origin screen, and logs its error-free completion. Before
 * showing the dialog, FacebookManager.checkFacebookLogin makes sure the session is open with read
 * permissions, without asking for the user ID or publish permission. If that step finishes later,
 * the state callback either shows the dialog or a no-connection toast. Players not marked as
 * logged in only see a toast.
 */
package com.obroria.retosnovelas.facebook;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;
import com.flurry.android.FlurryAgent;
import com.obroria.retosnovelas.R;

import java.util.HashMap;

public class FacebookInviteFriends {

    public void inviteFriends(final Activity activity, String originScreen){

        // Log the start of the invite flow with its origin screen
        HashMap<String, String> flurryUserData = new HashMap<String, String>();
        flurryUserData.put("origen", originScreen);
        // The start event is logged even when the player is not logged in and nothing else
        // happens.
        FlurryAgent.logEvent("fb_invita_amigos_inicio", flurryUserData);

        if (FacebookManager.getInstance().getUserIsLoggedIn()) {
            // Returns true when the active session already holds every read permission. The stored
            // listener is then removed at once and the dialog is opened directly.
            boolean loggedIn = FacebookManager.getInstance().checkFacebookLogin(
                    new FacebookManager.FbLoginStateListener() {
                        @Override
                        public void fbLoginStateChanged() {
                            // Cleared so that later session changes, such as a logout, don't report again.
                            FacebookManager.getInstance().setLoginStateListener(null);
                            // This callback also runs when the session closes, so read readiness
                            // is checked again before the dialog is opened.
                            if (FacebookManager.getInstance().isReadyForRead()) {
                                tryRequest(activity);
                            } else {
                                Toast.makeText(activity,
                                        activity.getString(R.string.no_facebook_connection),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, false, false);
            if (loggedIn) {
                FacebookManager.getInstance().setLoginStateListener(null);
                tryRequest(activity);
            }
        } else {
            Toast.makeText(activity, activity.getString(R.string.should_login_facebook), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds the request dialog on the active session with a fixed Spanish title and message.
     */
    private void tryRequest(final Activity activity) {
        Bundle params = new Bundle();
        params.putString("title", "Juega RetoNovelas");
        params.putString("message","Descarga y juega conmigo RetoNovelas. El juego #1 de novelas en el Play Store.");
        WebDialog requestsDialog = (
                new WebDialog.RequestsDialogBuilder(activity,
                        Session.getActiveSession(),
                        params))
                .build();
        requestsDialog.setOnCompleteListener(new WebDialog.OnCompleteListener() {
            @Override
            public void onComplete(Bundle values, FacebookException error) {
                // Only completions with no error are logged as the end of the invite flow.
                if(error == null) {
                    FlurryAgent.logEvent("fb_invita_amigos_fin");
                }
            }
        });
        requestsDialog.show();
    }
}
