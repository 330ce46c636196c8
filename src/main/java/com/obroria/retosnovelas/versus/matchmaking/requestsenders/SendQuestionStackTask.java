/*
 * Uploads a question stack string for a match on behalf of player1. doInBackground wraps the
 * registration ID, the match ID and the stack in one JSON object, posts it as the data form field,
 * and keeps the response body and status. onPostExecute reports an HTTP or transport failure
 * through didFail and the server's invalid-match reply through invalidMatchID. Acceptance produces
 * no callback.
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

public class SendQuestionStackTask extends AsyncTask<Void, Void, Void> {

	public interface Listener {
		void didFail();
		void invalidMatchID();
	}
	
	private Listener listener;
	private VersusMatch match;
	/**
	 * Sent as a JSON string value, so any structure it holds travels escaped inside the data field
	 * rather than nested.
	 */
	private String questionStack;
	private String responseString;
	private int responseCode;
	
	public SendQuestionStackTask(VersusMatch match, Listener listener, String questionStack) {
		this.match = match;
		this.listener = listener;
		this.questionStack = questionStack;
	}
	
	protected Void doInBackground(Void... params) {
		try {
			JSONObject object = new JSONObject();
			object.put("registration_id", this.match.player1.registrationID);
			object.put("service", "match");
			object.put("match_id", this.match.id);
			object.put("action", "set_questions_stack");
			object.put("question_stack", this.questionStack);
			
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    nameValuePairs.add(new BasicNameValuePair("data", object.toString()));

		    HttpPost httppost = new HttpPost(Versus.getHostURL());
		    httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	    
		    DefaultHttpClient httpclient = new DefaultHttpClient();
		    try {
		        HttpResponse response = httpclient.execute(httppost);
		        // The body is read before the status code. If reading it throws, responseCode stays 0
		        // and onPostExecute reports didFail.
		        this.responseString = EntityUtils.toString(response.getEntity());
		        this.responseCode = response.getStatusLine().getStatusCode();
		    } finally {
		        // Runs after both reads or after a throw, and frees this task's connections either
		        // way.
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
			// Any status but 200, including the 0 left by an exception, is reported as didFail
			// before the body is looked at.
			if (this.responseCode != 200) {
				this.listener.didFail();
			} else if ("invalid_match_id".equals(this.responseString)) {
				this.listener.invalidMatchID();
			}
		}
	}
}
