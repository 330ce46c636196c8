/*
 * Registers the device with Google Cloud Messaging on a background task and stores the id it gets
 * in the private "gcm" preferences file, where getRegistrationID reads it back. A failed
 * registration leaves any earlier stored id in place and only tells the listener.
 */
package com.obroria.retos.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.obroria.retos.RetosActivity;

import java.io.IOException;

/**
 * Gets this device's GCM registration id and keeps it in the preferences.
 */
public class GcmRegistrer {

    public interface Listener {
        void didRegister(String registrationID);
        void didFailToRegister();
    }

    private static final String SENDER_ID = "000000000000";
    private static final String PROPERTY_REG_ID = "registration_id";

    private GoogleCloudMessaging gcm;
    private SharedPreferences preferences;

    public GcmRegistrer(RetosActivity activity) {
        gcm = GoogleCloudMessaging.getInstance(activity);
        preferences = activity.getSharedPreferences("gcm", Context.MODE_PRIVATE);
    }

    /**
     * Empty, never null, until a registration succeeded.
     */
    public String getRegistrationID() {
        return preferences.getString(PROPERTY_REG_ID, "");
    }

    /**
     * Registers in the background; the listener is called on the main thread.
     */
    public void tryRegistration(final Listener listener) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                try {
                    // register blocks on the network, which is why it runs in doInBackground; an
                    // IOException becomes null, the failure signal for onPostExecute.
                    return gcm.register(SENDER_ID);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return null;
            }

            @Override
            protected void onPostExecute(String registrationID) {
                if (registrationID != null) {
                    // The id is stored before the listener runs, so getRegistrationID already
                    // returns it inside didRegister; apply writes to disk in the background.
                    preferences.edit().putString(PROPERTY_REG_ID, registrationID).apply();
                    // listener is used without a null check, so callers must pass one.
                    listener.didRegister(registrationID);
                } else {
                    listener.didFailToRegister();
                }
            }
        }.execute();
    }
}
