// Stand-in for the Facebook SDK 3.x: a Graph API request sent over HTTPS to https://graph.facebook.com/<graphPath> with the session's access token; its callback runs on the main thread.
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class Request {
    private static final String GRAPH_URL = "https://graph.facebook.com/";

    private final Session session;
    private final String graphPath;
    private final Bundle parameters;
    private final HttpMethod httpMethod;
    final Callback callback;

    public interface Callback {
        void onCompleted(Response response);
    }

    public interface GraphUserCallback {
        void onCompleted(GraphUser user, Response response);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = parameters == null ? new Bundle() : parameters;
        this.httpMethod = httpMethod == null ? HttpMethod.GET : httpMethod;
        this.callback = callback;
    }

    public static Request newMeRequest(Session session, final GraphUserCallback callback) {
        return new Request(session, "me", null, HttpMethod.GET, response -> {
            GraphObject object = response.getError() == null ? response.getGraphObject() : null;
            callback.onCompleted(object == null ? null : new GraphUser(object.getInnerJSONObject()), response);
        });
    }

    public RequestAsyncTask executeAsync() {
        return executeBatchAsync(this);
    }

    /**
     * Unlike the SDK, which packs several requests into one Graph batch call, this task sends each
     * request on its own connection, one after another, and then runs their callbacks on the main
     * thread in order.
     */
    public static RequestAsyncTask executeBatchAsync(Request... requests) {
        RequestAsyncTask task = new RequestAsyncTask(requests);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        return task;
    }

    /**
     * This method is package-private here, where the SDK's version is public, so code outside
     * com.facebook can't call it; it blocks the calling thread until the reply has been read.
     */
    Response executeAndWait() {
        HttpURLConnection connection = null;
        try {
            StringBuilder query = new StringBuilder();
            for (String key : parameters.keySet()) {
                Object value = parameters.get(key);
                if (value != null) appendParameter(query, key, value.toString());
            }
            String token = session == null ? null : session.getAccessToken();
            if (token != null) appendParameter(query, "access_token", token);

            if (httpMethod == HttpMethod.POST) {
                connection = (HttpURLConnection) new URL(GRAPH_URL + graphPath).openConnection();
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(query.toString().getBytes(StandardCharsets.UTF_8));
                }
            } else {
                String url = GRAPH_URL + graphPath + (graphPath.contains("?") ? "&" : "?") + query;
                connection = (HttpURLConnection) new URL(url).openConnection();
            }
            int status = connection.getResponseCode();
            String body = readAll(status >= 400 ? connection.getErrorStream() : connection.getInputStream());
            Object value = body.trim().isEmpty() ? null : new JSONTokener(body).nextValue();
            JSONObject json = value instanceof JSONObject ? (JSONObject) value : new JSONObject().put("FACEBOOK_NON_JSON_RESULT", value);
            JSONObject error = json.optJSONObject("error");
            if (error != null) return new Response(null, new FacebookRequestError(status, error.optString("message", error.toString())));
            if (status < 200 || status >= 300) return new Response(null, new FacebookRequestError(status, "HTTP status " + status));
            return new Response(new GraphObject(json), null);
        } catch (IOException | JSONException e) {
            return new Response(null, new FacebookRequestError(-1, e.toString()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static void appendParameter(StringBuilder query, String key, String value) throws IOException {
        if (query.length() > 0) query.append('&');
        query.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
    }

    private static String readAll(InputStream in) throws IOException {
        if (in == null) return "";
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        }
    }

    @Override
    public String toString() {
        return "{Request: " + httpMethod + " " + graphPath + "}";
    }
}
