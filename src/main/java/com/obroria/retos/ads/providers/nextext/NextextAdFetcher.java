/*
 * Requests an ad of a given numeric type over HTTP on a background thread, then hands the parsed
 * NextextAd, or a failure, to a listener on the UI thread. The type number is appended to the base
 * request address. Any network or parse error ends in didFail.
 */
package com.obroria.retos.ads.providers.nextext;

import android.os.AsyncTask;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NextextAdFetcher {
	private static final String RETRIEVE_AD_URL = "http://adserver.example/t/mj/gimg.pl/";

	public interface Listener {
		void didFetchAd(NextextAd ad);

		void didFail();
	}

	public void fetchAd(final Listener listener, final int type) {
		new AsyncTask<Void, Void, Void>() {
			String responseString;

			protected Void doInBackground(Void... params) {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {
					HttpResponse response = httpClient.execute(new HttpGet(RETRIEVE_AD_URL + type));
					// An IOException leaves responseString null, and onPostExecute turns that into
					// didFail.
					responseString = EntityUtils.toString(response.getEntity(), "UTF-8");
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// The connection manager is shut down whether or not the request succeeded, so
					// each call creates and releases its own client.
					httpClient.getConnectionManager().shutdown();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (responseString != null) {
					JSONObject json;
					try {
						json = new JSONObject(responseString);
						// A body that is not JSON, or that lacks a required field, throws
						// JSONException and is reported as a failure.
						listener.didFetchAd(NextextAd.fromJSON(json));
					} catch (JSONException e) {
						e.printStackTrace();
						listener.didFail();
					}
				} else {
					listener.didFail();
				}
			}
		}.execute();
	}
}
