package com.obroria.retos.helper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;
import org.json.JSONObject;

/**
 * Posts a JSON object as the request body. Blocking, so it runs off the main thread.
 */
public class JSONPostHelper {

    public HttpResponse connect(String url, JSONObject json) throws IOException {
        HttpPost httpPost = new HttpPost(url);
        StringEntity entity = new StringEntity(json.toString(), HTTP.UTF_8);
        entity.setContentType("application/json");
        httpPost.setEntity(entity);
        return new DefaultHttpClient().execute(httpPost);
    }
}
