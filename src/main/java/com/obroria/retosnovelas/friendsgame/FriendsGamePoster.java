/*
 * Sends the player's friends-game actions to the game server in the background. Opening a tile and
 * finishing the game each start a one-shot AsyncTask. The task builds a JSON body from the
 * Facebook user ID and the game's id and posts it through JSONPostHelper. The Facebook ID is read
 * once, at construction, so later posts from this instance reuse it. Responses are not read and
 * failures are only printed, so callers get no result back.
 */
package com.obroria.retosnovelas.friendsgame;

import android.os.AsyncTask;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.helper.JSONPostHelper;
import com.obroria.retosnovelas.facebook.FacebookManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class FriendsGamePoster {
	private FriendsGame friendsGame;
	private RetosActivity activity;
	private String facebookID;
	
	public FriendsGamePoster(RetosActivity activity, FriendsGame game) {
		this.friendsGame = game;
		this.activity = activity;

		// Read once here, so if the current user changes later, posts from this instance still
		// carry the earlier ID.
		facebookID = FacebookManager.getInstance().getCurrentUserID();
	}
	
	/**
	 * A new task is built on each call because an AsyncTask instance can be executed only once.
	 * tileID goes into the body under the key tileIndex.
	 */
	public void postOpenTile(String tileID) {
		PostTileTask postTileTask = new PostTileTask("http://games.example:8080/service/openTile", facebookID, friendsGame.id, tileID);
		postTileTask.execute();
	}
	
	public void postWin() {
		PostWinTask postWinTask = new PostWinTask("http://games.example:8080/service/finishParticipation", facebookID, friendsGame.id);
		postWinTask.execute();
	}

	/**
	 * Posts the user ID and the game entry id, and discards the response that connect returns.
	 */
	private class PostWinTask extends AsyncTask<Void, Void, Void> {
		private String url;
		private String facebookId;
		private int tileGameEntryId;
		
		private PostWinTask(String url, String facebookId, int tileGameEntryId) {
			this.url = url;
			this.facebookId = facebookId;
			this.tileGameEntryId = tileGameEntryId;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject postJson = new JSONObject();
				postJson.put("facebookId", facebookId);
				postJson.put("tilegameEntryId", tileGameEntryId);
				new JSONPostHelper().connect(url, postJson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}
	
	/**
	 * Works like PostWinTask, but also adds the tile index to the body.
	 */
	private class PostTileTask extends AsyncTask<Void, Void, Void> {
		private String url;
		private String facebookId;
		private String tileIndex;
		private int tileGameEntryId;
		
		private PostTileTask(String url, String facebookId, int tileGameEntryId, String tileIndex) {
			this.url = url;
			this.tileIndex = tileIndex;
			this.facebookId = facebookId;
			this.tileGameEntryId = tileGameEntryId;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				JSONObject postJson = new JSONObject();
				postJson.put("facebookId", facebookId);
				postJson.put("tilegameEntryId", tileGameEntryId);
				postJson.put("tileIndex", tileIndex);
				new JSONPostHelper().connect(url, postJson);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

		}
	}
}
