/*
 * Uploads campaign data to a fixed HTTPS endpoint, keeping shared state in the app's
 * "campaign_tracking" preferences. "data" holds the latest string, "has_sent_data" stops repeat
 * sends, and "install_id" keeps the server's response body. The flag is set before the background
 * request and cleared again on any failure. A later trySendStoredCampaignDataIfNeeded call, as
 * made when the activity is created, can then retry with the stored data.
 */
package com.obroria.campaigntracking;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class CampaignTrackingSender {
    /**
     * Used for both the connect timeout and the socket read timeout, 15 000 ms each.
     */
    private static final int TIMEOUT_MILLIS = 15 * 1000;

    private Context context;
    private String url;

    public CampaignTrackingSender(Context context) {
        this.context = context;
        this.url = "https://tracking.example:8443/installation";
    }

    public void trySendCampaignDataIfNeeded(final String data) {
        final SharedPreferences preferences = getPreferences();
        // The string is stored before the flag check, so a skipped or failed send still leaves it
        // for a later retry; each call overwrites the previous value.
        preferences.edit().putString("data", data).apply();

        boolean hasSentPreferences = preferences.getBoolean("has_sent_data", false);
        if (!hasSentPreferences) {
            // Setting the flag before the request starts stops a second call made during the
            // request from starting another upload.
            preferences.edit().putBoolean("has_sent_data", true).apply();
            Log.v("CampaignTrackingSender", "sending campaign data >" + data + "<");
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    try {
                        HttpPost httppost = new HttpPost(CampaignTrackingSender.this.url);
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("data", data);
                        // Before the first successful response nothing is stored, so this sends an
                        // empty string.
                        jsonObject.put("installationId", getInstallId());
                        StringEntity se = new StringEntity(jsonObject.toString(), "UTF-8");
                        se.setContentType("application/json");
                        httppost.setEntity(se);

                        HttpParams httpParams = new BasicHttpParams();
                        HttpClient httpclient = new DefaultHttpClient(httpParams);
                        HttpConnectionParams.setConnectionTimeout(httpParams, TIMEOUT_MILLIS);
                        HttpConnectionParams.setSoTimeout(httpParams, TIMEOUT_MILLIS);
                        try {
                            HttpResponse response = httpclient.execute(httppost);
                            int code = response.getStatusLine().getStatusCode();
                            Log.v("CampaignTrackingSender", "response " + code);
                            // Integer division accepts any 2xx status: 201 / 100 == 2 succeeds,
                            // while 302 / 100 == 3 takes the failure path.
                            if (code / 100 == 2) {
                                String text = EntityUtils.toString(response.getEntity());
                                // The whole response body is saved as the install id, without
                                // parsing.
                                saveInstallId(text);
                            } else {
                                throw new Exception("query failed");
                            }
                        } finally {
                            // Runs on success and failure alike, releasing the client's
                            // connections.
                            httpclient.getConnectionManager().shutdown();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // allow a later retry
                        preferences.edit().putBoolean("has_sent_data", false).apply();
                    }
                    return null;
                }
            }.execute();
        }
    }

    public void trySendStoredCampaignDataIfNeeded() {
        String data = getCampaignData();
        // Empty means no referrer data was ever stored, so no request is made; if an earlier send
        // succeeded, the flag check in trySendCampaignDataIfNeeded also skips it.
        if (!data.isEmpty()) {
            trySendCampaignDataIfNeeded(data);
        }
    }

    public String getCampaignData() {
        return getPreferences().getString("data", "");
    }

    public String getInstallId() {
        // Empty string until a successful response has been saved.
        return getPreferences().getString("install_id", "");
    }

    public void saveInstallId(String installId) {
        getPreferences().edit().putString("install_id", installId).apply();
    }

    private SharedPreferences getPreferences() {
        return context.getSharedPreferences("campaign_tracking", Context.MODE_PRIVATE);
    }
}
