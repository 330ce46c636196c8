/*
 * Registers player1 of a match with the matchmaking service as the invader. The player's profile
 * JSON from UserJSONProvider gets service and action keys added, is posted as the data form field,
 * and only the status code is kept, since the body is never read. onPostExecute tells the listener
 * when that code is anything but 200.
 */
package com.obroria.retosnovelas.versus.matchmaking.requestsenders;

import android.os.AsyncTask;

import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.versus.Versus;
import com.obroria.retosnovelas.versus.VersusMatch;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the player as the invader that launches the battle/match.
 */
public class FindMatchTask extends AsyncTask<Void, Void, Void> {

	public interface Listener {
		void didFail();
	}
	
	private VersusMatch match;
	private NovelasContent content;
	private Listener listener;
	/**
	 * Stays 0 until a response arrives, so any caught exception ends in didFail.
	 */
	private int responseCode;
	
	public FindMatchTask(VersusMatch match, NovelasContent content, Listener listener) {
		this.match = match;
		this.content = content;
		this.listener = listener;
	}
	
	protected Void doInBackground(Void... params) {
		try {
			// match and match.player1 must be non-null, because a NullPointerException is not
			// among the caught exceptions.
			JSONObject object = UserJSONProvider.getUserJSONObject(this.match.player1, this.content);
			object.put("service", "matchmaking");
			object.put("action", "register_invader");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("data", object.toString()));

		    HttpPost httppost = new HttpPost(Versus.getHostURL());
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    
		    DefaultHttpClient httpclient = new DefaultHttpClient();
		    try {
		        HttpResponse response = httpclient.execute(httppost);
		        this.responseCode = response.getStatusLine().getStatusCode();
		    } finally {
		        // Closes this task's client whether or not execute throws.
		        httpclient.getConnectionManager().shutdown();
		    }
		} catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		// There is no success callback, and a null listener also drops failures.
		if (this.responseCode != 200 && this.listener != null)
			this.listener.didFail();
	}

}
