/*
 * Registers or unregisters the player as a victim with the matchmaking service, depending on
 * isRegistering. The player profile from UserJSONProvider gets service and action keys, is posted
 * as the data form field, and only the HTTP status is kept. onPostExecute turns that status into
 * one of two listener callbacks.
 */
package com.obroria.retosnovelas.versus.matchmaking.requestsenders;

import android.os.AsyncTask;

import com.obroria.retosnovelas.data.content.NovelasContent;
import com.obroria.retosnovelas.versus.Player;
import com.obroria.retosnovelas.versus.Versus;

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

public class RegisterVictimTask extends AsyncTask<Void, Void, Void> {

	private Listener listener;
	private Player player;
	private NovelasContent content;
	/**
	 * true sends register_victim and false sends unregister_victim. The same flag also steers the
	 * callback in onPostExecute.
	 */
	private boolean isRegistering;
	/**
	 * Stays 0 when an exception stops the request, and 0 counts as unsuccessful.
	 */
	private int responseCode;
	
	public interface Listener {
		void victimRegistrationSuccessful();
		void victimRegistrationUnsuccessful();
	}
	
	public RegisterVictimTask(Player player, NovelasContent content, boolean isRegistering, Listener listener) {
		this.listener = listener;
		this.content = content;
		this.player = player;
		this.isRegistering = isRegistering;
	}
	
	@Override
	protected Void doInBackground(Void... params) {
		try {
			JSONObject object = UserJSONProvider.getUserJSONObject(this.player, this.content);
			object.put("service", "matchmaking");
			object.put("action", this.isRegistering ? "register_victim" : "unregister_victim");
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("data", object.toString()));

		    HttpPost httppost = new HttpPost(Versus.getHostURL());
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    
		    DefaultHttpClient httpclient = new DefaultHttpClient();
		    try {
		        HttpResponse response = httpclient.execute(httppost);
		        this.responseCode = response.getStatusLine().getStatusCode();
		    } finally {
		        // Shuts the client down on every path out of the inner try.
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
			// Both conditions must hold, so an unregister request reports
			// victimRegistrationUnsuccessful even when the server answers 200. For example,
			// isRegistering false with status 200 takes the else branch.
			if (this.responseCode == 200 && this.isRegistering) {
				this.listener.victimRegistrationSuccessful();
			} else {
				this.listener.victimRegistrationUnsuccessful();
			}
		}
	}

}
