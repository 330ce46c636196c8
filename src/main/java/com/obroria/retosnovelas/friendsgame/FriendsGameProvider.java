/*
 * Loads the friends game. It collects the Facebook IDs of the user's friends plus the user's own,
 * posts them to the server and parses the JSON reply. It then downloads the image named by
 * imageUrl and, back on the UI thread, passes both to FriendsGame.buildWithJSON before telling the
 * Listener. The last image and its URL are kept on the provider, so a repeat fetch with the same
 * URL reuses the bitmap. Grid size, tile cost and reward factor come from the activity's params,
 * which must be NovelasParams.
 */
package com.obroria.retosnovelas.friendsgame;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.helper.JSONPostHelper;
import com.obroria.retosnovelas.data.params.NovelasParams;
import com.obroria.retosnovelas.facebook.FacebookManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendsGameProvider {
	public RetosActivity activity;
	
	public Listener listener;
	
	private FriendsGame friendsGame;
	
	public FriendsGameProvider(RetosActivity a, Listener l) {
		this.activity = a;

		this.listener = l;
	}
	
	public void fetchFriendsGame() {
		ArrayList<String> friendsFacebookIDs = FacebookManager.getInstance().friends.getFriendIDs();
		// The user's own ID is sent together with the friends' IDs.
		friendsFacebookIDs.add(FacebookManager.getInstance().getCurrentUserID());
		
		FetchFriendsGameTask fetchTask = new FetchFriendsGameTask("http://games.example:8080/service/getOpenTiles", friendsFacebookIDs);
		fetchTask.execute();
	}
	
	/**
	 * Called from onPostExecute on the UI thread. A missing reply or image, or a JSONException
	 * while building, reports null to the listener. With no listener, nothing is built.
	 */
	private void receivedJSON(JSONObject jsonObject, Bitmap b) {
		if (listener != null) {
			if (jsonObject == null || b == null) {
				listener.friendsGameFetched(null);
			} else {
				int gridSize = ((NovelasParams) activity.params).friendsGameNumTiles;
				int tileCost = ((NovelasParams) activity.params).friendsGameTileCost;
				double rewardFactor = ((NovelasParams) activity.params).friendsGameRewardFactor;
				
				// The same value is passed for both dimensions, so a friendsGameNumTiles of 5
				// gives a 5 by 5 game.
				friendsGame = new FriendsGame(activity, gridSize, gridSize, tileCost, rewardFactor);
				
				try {
					friendsGame.buildWithJSON(jsonObject, b);
					
					listener.friendsGameFetched(friendsGame);
				} catch (JSONException e) {
					listener.friendsGameFetched(null);
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Holds the last downloaded image and its URL, and lasts across fetches on this provider.
	 */
	private BitmapWithURL cachedBitmapURL;
	
	private class BitmapWithURL {
		private Bitmap bitmap;
		private String url;
		
		private BitmapWithURL(Bitmap b, String u) {
			bitmap = b;
			url = u;
		}
	}
	
	private class FetchFriendsGameTask extends AsyncTask<Void, Void, Void> {
		private ArrayList<String> facebookIDs;
		private String url;
		/**
		 * Left null when a step fails, and a null in either one makes receivedJSON report failure.
		 */
		private JSONObject responseJsonObject;
		private Bitmap bitmap;
		
		private FetchFriendsGameTask(String url, ArrayList<String> facebookIDs) {
			this.facebookIDs = facebookIDs;
			this.url = url;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONArray jsonIDs = new JSONArray();
				
				for (String str : facebookIDs) {
					jsonIDs.put(str);
				}

				JSONObject postJson = new JSONObject();
				postJson.put("facebookIds", jsonIDs);
				
				JSONPostHelper helper = new JSONPostHelper();
				
				HttpResponse response = helper.connect(url, postJson);
				
				// The response body is decoded as UTF-8 and must be a JSON object, or a
				// JSONException ends the task.
				responseJsonObject = new JSONObject(EntityUtils.toString(response.getEntity(), "UTF-8"));

	            String bitmapURL = responseJsonObject.getString("imageUrl");
	            
	            // URLs are compared ignoring case, and on a match the cached bitmap is used
	            // without any download.
	            if (cachedBitmapURL == null || !bitmapURL.equalsIgnoreCase(cachedBitmapURL.url)) {
	            	URL imageUrl = new URL(bitmapURL);
	            	InputStream imageStream = imageUrl.openConnection().getInputStream();
	            	try {
	            		bitmap = BitmapFactory.decodeStream(imageStream);
	            	} finally {
	            		imageStream.close();
	            	}
	            	// Reached only if opening and decoding raised no exception, so a failed
	            	// download leaves the previous cache in place.
	            	cachedBitmapURL = new BitmapWithURL(bitmap, bitmapURL);
	            } else {
	            	bitmap = cachedBitmapURL.bitmap;
	            }

			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			receivedJSON(responseJsonObject, bitmap);
		}
	}
	
	/**
	 * Receives a built game, or null on any failure.
	 */
	public interface Listener {
		public void friendsGameFetched(FriendsGame game);
	}
}
