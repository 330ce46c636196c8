/*
 * Joins an existing match by posting player1's registration ID and the match ID to the match
 * service. doInBackground sends the JSON as the data form field and records the status code and
 * the body. onPostExecute separates a transport or HTTP failure from the server's invalid-match
 * reply. No callback fires when the registration goes through.
 */
package com.obroria.retosnovelas.versus.matchmaking.requestsenders;

import android.os.AsyncTask;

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
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers a player on a given match. It sends the match ID and the player's Registration ID.
 */
public class RegisterToMatchTask extends AsyncTask<Void, Void, Void> {

	public interface Listener {
		void didFail();
		void invalidMatchID();
	}
	
	private Listener listener;
	private VersusMatch match;
	/**
	 * Left at 0 if building, sending or reading the request throws.
	 */
	private int responseCode;
	private String responseString;
	
	public RegisterToMatchTask(VersusMatch match, Listener listener) {
		this.match = match;
		this.listener = listener;
	}
	
	protected Void doInBackground(Void... params) {
		try {
			JSONObject object = new JSONObject();
			// Only player1's registration ID identifies the sender, and match.id says which match
			// to join.
			object.put("registration_id", this.match.player1.registrationID);
			object.put("service", "match");
			object.put("match_id", this.match.id);
			object.put("action", "register_to_match");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("data", object.toString()));

		    HttpPost httppost = new HttpPost(Versus.getHostURL());
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    
		    DefaultHttpClient httpclient = new DefaultHttpClient();
		    try {
		        HttpResponse response = httpclient.execute(httppost);
		        this.responseCode = response.getStatusLine().getStatusCode();
		        // The body is read here, before the finally block shuts the connection manager
		        // down, while the connection is still open.
		        this.responseString = EntityUtils.toString(response.getEntity());
		    } finally {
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
		if (this.listener != null) {
			// This check comes first, so a failed request never reaches the body comparison.
			if (this.responseCode != 200) {
				this.listener.didFail();
			} else if ("invalid_match_id".equals(this.responseString)) {
				this.listener.invalidMatchID();
			}
		}
	}

}
