/*
 * Posts one match action to the versus server on a background thread and hands the HTTP status and
 * body to a Listener on the UI thread. The constructor builds the whole request up front: a JSON
 * object with the player's registration ID, the match service, the match ID, the action and the
 * extra parameters, sent as the single form field data. doInBackground only executes that request,
 * and onPostExecute forwards what it stored.
 */
package com.obroria.retosnovelas.versus;

import android.os.AsyncTask;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class VersusGameRequestSenderTask extends AsyncTask<Void, Void, Void> {
    public interface Listener {
        void didFinish(int responseStatus, String responseString);
    }

    private Listener listener;
    private HttpPost httpPost;
    private String responseString;
    private int responseStatus;

    public VersusGameRequestSenderTask(VersusMatch match, Listener listener, String action, JSONObject extraParameters) {
        super();

        this.listener = listener;

        try {
            // Build JSON data object.
            JSONObject data = new JSONObject();
            data.put("registration_id", match.player1.registrationID);
            data.put("service", Versus.Service.MATCH);
            data.put("match_id", match.id);
            data.put("action", action);
            // The extra parameters are stored as a JSON string inside data, not as a nested
            // object.
            data.put("extra_parameters", extraParameters.toString());

            // Prepare HTTP Post data to send on the request.
            List<NameValuePair> parameters = new ArrayList<NameValuePair>();
            parameters.add(new BasicNameValuePair("data", data.toString()));

            // Prepare POST request.
            httpPost = new HttpPost(Versus.getHostURL());
            httpPost.setEntity(new UrlEncodedFormEntity(parameters, "UTF-8"));

        } catch (JSONException e1) {
            e1.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    protected Void doInBackground(Void... params) {
        HttpResponse response;
        try {
            // httpPost stays null when building the request failed in the constructor; then
            // nothing is sent and the listener gets status 0 and a null body.
            if (httpPost != null) {
                DefaultHttpClient httpClient = new DefaultHttpClient();
                try {
                    response = httpClient.execute(httpPost);
                    responseStatus = response.getStatusLine().getStatusCode();
                    responseString = EntityUtils.toString(response.getEntity());
                } finally {
                    // Shut down in finally so the client is released even when execute or reading
                    // the body throws.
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

    protected void onPostExecute(Void result) {
        // If sending threw, the status and body stay at whatever was set before the failure, and 0
        // and null at the start.
        if (listener != null) {
            listener.didFinish(responseStatus, responseString);
        }
    }
}
