/*
 * Talks to the Facebook Graph API for the game's scores. postScore sends the player's score.
 * fetchFriendScores loads the app's score list, keeps it in friendsScoresJSONArray and then
 * restores the player's XP level from their own entry. getClosestFriendScores later reads that
 * cached array to pick friends near the player, so it returns an empty list until a fetch has
 * succeeded. Both requests run asynchronously on the active session, and errors are only logged or
 * ignored, never passed back to a caller.
 */
package com.obroria.retosnovelas.facebook;

import android.os.Bundle;

import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.obroria.retos.Retos;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.xp.XPAnalyzer;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FacebookScores {
	
	/**
	 * Supplies the current user's ID and the activity used for strings and XP storage.
	 */
	private FacebookManager manager;
	/**
	 * Raw "data" array from the last successful fetch; it is null before any fetch and keeps its
	 * old value when a fetch fails.
	 */
	private JSONArray friendsScoresJSONArray;
	
	
	public FacebookScores(FacebookManager manager) {
		this.manager = manager;
	}
	
	public void postScore(int score) {
		// Zero and negative scores are never sent.
		if (score <= 0) return;
		Bundle fbParams = new Bundle();
		fbParams.putString("score", ""+score);
		Request postScoreRequest = new Request(Session.getActiveSession(),"me/scores",fbParams,HttpMethod.POST,new Request.Callback() {
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error != null) {
					Retos.d("Posting Score to Facebook failed: "+ error.getErrorMessage());
				}
			}	
		} );
		Request.executeBatchAsync(postScoreRequest);		
	}
	
	public void fetchFriendScores() {
		Bundle fbParams = new Bundle();		
		
		// Requests the score list of the whole app, keyed by the app ID, with no extra parameters.
		Request fbRequest = new Request(Session.getActiveSession(), manager.activity.getString(R.string.facebook_app_id) + "/scores", fbParams, HttpMethod.GET, new Request.Callback(){
			public void onCompleted(Response response) {
				FacebookRequestError error = response.getError();
				if (error == null) {
					try {
						// The cached list is replaced before restoring XP, because
						// tryRestoreXPLevel reads it.
						friendsScoresJSONArray = response.getGraphObject().getInnerJSONObject().getJSONArray("data");
						tryRestoreXPLevel();
					} catch (JSONException e) {
						e.printStackTrace();
					}					
				}				
			}			
		});	 
		Request.executeBatchAsync(fbRequest);
	}
	
	
	// Returns the friends whose scores lie closest to the player's score before the game.
	// minLevel and maxLevel bound the extra scores picked below and above the player.
	public ArrayList<UserScore> getClosestFriendScores(int playerScorePre, int playerScorePost, int minLevel, int maxLevel) {
		int numScores;
		int scoreIndexBelow = -1;
		int scoreIndexAbove = -1;
		JSONObject scoreJSONObject;
		int score;
		ArrayList<UserScore> userScores = new ArrayList<UserScore>(4);
		if (friendsScoresJSONArray != null) {
			numScores = friendsScoresJSONArray.length();
		}
		else {
			return userScores;
		}
		try {
			// Assumes the list runs from highest to lowest score: scoreIndexAbove ends at the
			// lowest score at or above playerScorePre, and scoreIndexBelow at the first lower one,
			// where the scan stops; the player's own entry is skipped. Example: scores 900, 500,
			// 300, 100 with playerScorePre 400 give above index 1 (500) and below index 2 (300).
			for (int i=0; i<numScores; i++) {
				scoreJSONObject = friendsScoresJSONArray.getJSONObject(i);
				score = scoreJSONObject.getInt("score");
				if (score >= playerScorePre) {
					if (!scoreJSONObject.getJSONObject("user").getString("id").equals(manager.getCurrentUserID())) {
						scoreIndexAbove = i;
					}
				}
				if (score < playerScorePre) {
					if (!scoreJSONObject.getJSONObject("user").getString("id").equals(manager.getCurrentUserID())) {
						scoreIndexBelow = i;
						break;
					}
				}
			} 
			
			if (scoreIndexBelow >= 0) {
				tryAddFriendScoreToArray(userScores,scoreIndexBelow);
				// Continuing the example with minLevel 150: 300 is above 150, so the scan goes on
				// down and adds 100, the first lower entry at or under minLevel.
				if (getScoreAtFriendsIndex(scoreIndexBelow) > minLevel) {
					// We want more scores to display, but the scores must now descend
					// from the level where we ended, minLevel
					for (int i=scoreIndexBelow; i<friendsScoresJSONArray.length()-1; i++) {					
						scoreJSONObject = friendsScoresJSONArray.getJSONObject(i+1);
						if (getScoreAtFriendsIndex(i+1) <= minLevel) {
							if (!scoreJSONObject.getJSONObject("user").getString("id").equals(manager.getCurrentUserID())) {
								tryAddFriendScoreToArray(userScores,i+1);
								break;																	
							}
						}
					}
				}
			}
			if (scoreIndexAbove >= 0) {
				tryAddFriendScoreToArray(userScores,scoreIndexAbove);
				// The target is maxLevel shifted by the player's gain. With playerScorePost 450,
				// playerScorePre 400 and maxLevel 700 it is 750, so 500 falls short and the upward
				// scan adds 900. The result lists the lower scores first, then the higher ones.
				if (getScoreAtFriendsIndex(scoreIndexAbove) < playerScorePost - playerScorePre + maxLevel) {
					// We want more scores to display, but the scores must now reach
					// the level where we ended, maxLevel, relative to the player's end score.
					for (int i=scoreIndexAbove; i>0; i--) {					
						scoreJSONObject = friendsScoresJSONArray.getJSONObject(i-1);
						if (getScoreAtFriendsIndex(i-1) >= playerScorePost - playerScorePre + maxLevel) {
							if (!scoreJSONObject.getJSONObject("user").getString("id").equals(manager.getCurrentUserID())) {
								tryAddFriendScoreToArray(userScores,i-1);
								break;																	
							}
						}											
					}
					
				}
			}
		} 
		catch (JSONException e) {
			e.printStackTrace();
			
		}
		// Holds at most four entries; a JSON error keeps the entries added before it.
		return userScores;
	}
	
	// Try to restore XP level from facebook.
	private void tryRestoreXPLevel () {
		JSONObject scoreJSONObject;
		JSONObject userJSONObject;
		int numScores = friendsScoresJSONArray.length();
		try {
			Retos.d("tryRestoreXPLevel");
			for (int i=0; i<numScores; i++) {
				scoreJSONObject = friendsScoresJSONArray.getJSONObject(i);				
				userJSONObject = scoreJSONObject.getJSONObject("user");				
				if (userJSONObject.getString("id").equals(manager.getCurrentUserID())) {
					Retos.d(userJSONObject.toString());
					// Scores store the XP level times 1000, so 12500 restores level 12.5.
					float xpLevel = scoreJSONObject.getInt("score") / 1000f;
					XPAnalyzer xpAnalyzer = new XPAnalyzer(manager.activity);
					xpAnalyzer.restoreXPLevelFromRemote(xpLevel);
					return;
				}
			}			
		} catch (JSONException e) {
			e.printStackTrace();				
		}
	}
	
	// Try to add a friend score to an array given an index within the friendsScoresJSONArray
	private void tryAddFriendScoreToArray(ArrayList<UserScore> userScores, int index) throws JSONException {
		JSONObject scoreJSONObject;
		JSONObject userJSONObject;
		
		if (index >= friendsScoresJSONArray.length()) return;
		if (index < 0) return;
		scoreJSONObject = friendsScoresJSONArray.getJSONObject(index);
		userJSONObject = scoreJSONObject.getJSONObject("user");
		// A missing name becomes an empty string.
		userScores.add(new UserScore(userJSONObject.getString("id"), getFormattedName(userJSONObject.optString("name","")), scoreJSONObject.getInt("score")));					
	}
	
	// Return the score in friendsScoresJSONArray at index.
	private int getScoreAtFriendsIndex (int index) throws JSONException {
		return friendsScoresJSONArray.getJSONObject(index).getInt("score");		
	}
	
	/**
	 * Shortens a full name to the first word and the initial of the rest: "Ana Maria Lopez"
	 * becomes "Ana M.", and a single word stays as it is.
	 */
	private String getFormattedName(String name) {
		String[] nameStrings;
		String formattedName = "";
		
		nameStrings = name.split(" ",2);
		if (nameStrings.length > 0) formattedName += nameStrings[0];
		if (nameStrings.length > 1) formattedName += " " + nameStrings[1].substring(0, 1) + ".";
		return formattedName;
		
		
	}

}
