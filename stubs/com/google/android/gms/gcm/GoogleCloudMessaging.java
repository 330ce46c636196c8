/*
 * Stand-in for Google Cloud Messaging: the Play services GCM client (GoogleCloudMessaging). Its
 * register() asks the push server stand-in (POST http://android.googleapis.com/push/register) for a
 * registration id. From then on, as Play services would, a daemon thread long-polls that server
 * (GET /push/poll?registration_id=R&wait=S, a JSON array of flat string maps) and delivers each
 * message to the app as the GCM broadcast: action com.google.android.c2dm.intent.RECEIVE, package
 * = the app, one string extra per key. close() (or a later getInstance for another application)
 * stops the polling.
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoogleCloudMessaging {

    public static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    private static final String PUSH_URL = "http://android.googleapis.com/push/";
    private static final int WAIT_SECONDS = 2;
    private static final int RETRY_MILLIS = 2000;

    private static GoogleCloudMessaging instance;

    private final Context context;
    private final SharedPreferences preferences;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile String pollingId;

    /** One client per application; a new application (a new test) replaces the old client. */
    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            if (instance != null) {
                instance.close();
            }
            instance = new GoogleCloudMessaging(application);
        }
        return instance;
    }

    private GoogleCloudMessaging(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("gcm_stand_in", Context.MODE_PRIVATE);
        // Like Play services, keeps delivering to an id registered in an earlier session.
        String id = preferences.getString("registration_id", null);
        if (id != null) {
            startPolling(id);
        }
    }

    /** Blocking: call it off the main thread. Registering again returns the same id. */
    public String register(String... senderIds) throws IOException {
        String id = preferences.getString("registration_id", null);
        if (id == null) {
            StringBuilder senders = new StringBuilder();
            for (String sender : senderIds) {
                senders.append(senders.length() > 0 ? "," : "").append(sender);
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(PUSH_URL + "register").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = connection.getOutputStream();
            out.write(("sender=" + URLEncoder.encode(senders.toString(), "UTF-8")
                    + "&app=" + URLEncoder.encode(context.getPackageName(), "UTF-8")).getBytes("UTF-8"));
            out.close();
            id = read(connection).trim();
            if (id.length() == 0) {
                throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
            }
            preferences.edit().putString("registration_id", id).commit();
        }
        startPolling(id);
        return id;
    }

    /** Stops delivering messages to this application. */
    public void close() {
        pollingId = null;
    }

    private synchronized void startPolling(final String id) {
        if (id.equals(pollingId)) {
            return;
        }
        pollingId = id;
        Thread poller = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isPolling(id)) {
                    try {
                        HttpURLConnection connection = (HttpURLConnection) new URL(PUSH_URL + "poll?registration_id="
                                + URLEncoder.encode(id, "UTF-8") + "&wait=" + WAIT_SECONDS).openConnection();
                        connection.setConnectTimeout(5000);
                        connection.setReadTimeout((WAIT_SECONDS + 10) * 1000);
                        JSONArray messages = new JSONArray(read(connection));
                        for (int i = 0; i < messages.length(); i++) {
                            deliver(id, messages.getJSONObject(i));
                        }
                    } catch (IOException | JSONException e) {
                        // Server not reachable or a bad answer: try again a little later.
                        try {
                            Thread.sleep(RETRY_MILLIS);
                        } catch (InterruptedException ie) {
                            return;
                        }
                    }
                }
            }
        }, "gcm-stand-in-poll");
        poller.setDaemon(true);
        poller.start();
    }

    private boolean isPolling(String id) {
        synchronized (GoogleCloudMessaging.class) {
            return instance == this && id.equals(pollingId);
        }
    }

    private void deliver(final String id, JSONObject message) throws JSONException {
        final Intent intent = new Intent(ACTION_RECEIVE);
        intent.setPackage(context.getPackageName());
        Iterator<String> keys = message.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            intent.putExtra(key, message.getString(key));
        }
        // Broadcast from the main thread, as the system delivers it.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (isPolling(id)) {
                    context.sendBroadcast(intent);
                }
            }
        });
    }

    private static String read(HttpURLConnection connection) throws IOException {
        int status = connection.getResponseCode();
        if (status != HttpURLConnection.HTTP_OK) {
            connection.disconnect();
            throw new IOException(ERROR_SERVICE_NOT_AVAILABLE + " (HTTP " + status + ")");
        }
        InputStream in = connection.getInputStream();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
