/*
 * Sends this device's GCM registration ID to the game server. tryRegisterToServer uses the ID the
 * activity's GcmRegistrer already holds, or first asks it to register and continues from the
 * success callback; a failed registration sends nothing. The upload runs in RequestSenderTask: its
 * constructor builds the POST on the calling thread, and execute moves the network call to a
 * background thread, where the response status and body are only logged.
 */
package com.obroria.retosnovelas.notifications;

import android.os.AsyncTask;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.gcm.GcmRegistrer;
import com.obroria.retosnovelas.RetoNovelas;
import com.obroria.retosnovelas.versus.Versus;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class PushNotificationRegistrer {

    public void tryRegisterToServer(final RetosActivity activity) {
        // An empty stored ID triggers a registration round-trip before anything is sent.
        if (activity.gcmRegistrer.getRegistrationID().equals("")) {
            activity.gcmRegistrer.tryRegistration(new GcmRegistrer.Listener() {
                @Override
                public void didRegister(String id) {
                    doRegisterToServer(id);
                }

                @Override
                public void didFailToRegister() {

                }
            });
        } else {
            doRegisterToServer(activity.gcmRegistrer.getRegistrationID());
        }
    }

    private void doRegisterToServer(String idRegistration) {
        RequestSenderTask task = new RequestSenderTask(idRegistration);
        task.execute();
    }

    public class RequestSenderTask extends AsyncTask<Void, Void, Void> {

        private HttpPost httpPost;

        public RequestSenderTask(String idRegistration) {
            try {
                JSONObject json = new JSONObject();
                // The body is a single form field, data, holding JSON with registration_id and
                // service set to push_registration, URL-encoded as UTF-8.
                json.put("registration_id", idRegistration);
                json.put("service", "push_registration");
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("data", json.toString()));
                httpPost = new HttpPost(Versus.getHostURL());
                httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
            } catch (JSONException e) {
                // If building the request fails, httpPost stays null and doInBackground skips the
                // request entirely.
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // A null request, left by a failed constructor, means no connection is opened at
                // all.
                if (httpPost != null) {
                    HttpClient httpClient = new DefaultHttpClient();
                    try {
                        HttpResponse response = httpClient.execute(httpPost);

                        int status = response.getStatusLine().getStatusCode();
                        String data = EntityUtils.toString(response.getEntity());
                        RetoNovelas.d(status + " " + data);
                    } finally {
                        // Shutting down the connection manager in finally releases the connection
                        // even when executing or reading the response throws.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }

}
