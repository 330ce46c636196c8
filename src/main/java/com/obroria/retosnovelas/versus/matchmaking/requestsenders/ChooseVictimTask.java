/*
 * Sends the player's choice of victim to the matchmaking service as one POST and reports only
 * failures back. doInBackground builds a JSON object holding both Facebook IDs, posts it as a form
 * field named data, and stores the status code and body in fields. onPostExecute then reads those
 * fields on the UI thread and maps them to an error code from VersusMatchFetcher. A successful
 * choice produces no callback.
 */
package com.obroria.retosnovelas.versus.matchmaking.requestsenders;

import android.os.AsyncTask;

import com.obroria.retosnovelas.versus.Player;
import com.obroria.retosnovelas.versus.Versus;
import com.obroria.retosnovelas.versus.matchmaking.VersusMatchFetcher;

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

public class ChooseVictimTask extends AsyncTask<Void, Void, Void> {
	
	private Listener listener;
	private Player player, chosenVictim;
	/**
	 * Stays 0 when the request throws before a response arrives, and onPostExecute treats that 0
	 * as a general failure.
	 */
	private int responseCode;
	private String responseString;

	public interface Listener {
		void didFail(int error);
	}
	
	public ChooseVictimTask(Listener listener, Player player, Player chosenVictim) {
		this.listener = listener;
		this.player = player;
		this.chosenVictim = chosenVictim;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("service", "matchmaking");
			object.put("action", "choose_victim");
			object.put("facebook_id", this.player.facebookID);
			// player and chosenVictim must be non-null, because a NullPointerException is not
			// among the exceptions caught below.
			object.put("victim_facebook_id", this.chosenVictim.facebookID);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("data", object.toString()));

		    HttpPost httppost = new HttpPost(Versus.getHostURL());
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    
		    DefaultHttpClient httpclient = new DefaultHttpClient();
		    try {
		        HttpResponse response = httpclient.execute(httppost);
		        this.responseCode = response.getStatusLine().getStatusCode();
		        this.responseString = EntityUtils.toString(response.getEntity());
		    } finally {
		        // Runs whether execute returns or throws, so each task releases its own client's
		        // connections.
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
			if (this.responseCode != 200) {
				this.listener.didFail(VersusMatchFetcher.ERROR_GENERAL);
			} else if ("invalid_match_roundup_selection".equals(this.responseString)) {
				this.listener.didFail(VersusMatchFetcher.ERROR_MATCH_FAILED);
			}
		}
	}

}
