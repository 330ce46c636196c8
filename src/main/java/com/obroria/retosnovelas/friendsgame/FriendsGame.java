/*
 * Models a picture puzzle whose tiles are opened one by one; it is built from the server's game
 * JSON and kept in the "friends_game" preferences. The constructor builds a fully blocked grid and
 * prices each tile. buildWithJSON then fills in the question, opens tiles from the server plus
 * awarded and seeded tiles, and lists the friends. It finishes with checkStatus, which resets
 * stored progress when the game ID changes and reopens tiles saved as unblocked. win records the
 * victory, computes the rewards and posts it.
 */
package com.obroria.retosnovelas.friendsgame;

import android.content.SharedPreferences;
import android.graphics.Bitmap;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.facebook.FacebookManager;

import java.util.ArrayList;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* A Tiles vs Friends game info
 * It has one win condition; the reward also counts the coin cost of the tiles still blocked.
 */


public class FriendsGame {
	
public Tile[][] tiles;
public int numTilesX;
public int numTilesY;
public int tileCost;
public double rewardFactor;
public int baseReward;
public int blockedTilesReward;
public boolean hasWon;
public int minutesRemaining;
public Bitmap bitmap;
public String question;
public String[] answers;
public int id;
/**
 * Shared by the game and its tiles: stores the current game ID, has_won, unblocked tiles and
 * awarded tiles.
 */
private SharedPreferences preferences;	
public ArrayList<FriendsGameFriend> friends;
public FriendsGamePoster friendsGamePoster;

	public FriendsGame(RetosActivity activity,int tilesX, int tilesY, int tileCost, double rewardFactor) {
		 preferences = activity.getSharedPreferences("friends_game",0);
		 this.numTilesX = tilesX;
		 this.numTilesY = tilesY;
		 this.tileCost = tileCost;
		 this.rewardFactor = rewardFactor;
		 tiles = new Tile[tilesX][tilesY];
		 for (int i=0; i<tilesX; i++) {
			 for (int j=0; j<tilesY; j++) {
				 tiles[i][j] = new Tile(i,j);
			 }			 
		 }
		 initTileCosts();		 
		 friendsGamePoster = new FriendsGamePoster(activity, this);
		 friends = new ArrayList<FriendsGameFriend>();
	 }
	
	
	public void buildWithJSON(JSONObject friendsGameJSONObject,Bitmap bitmap) throws JSONException {
		id = friendsGameJSONObject.getInt("tilegameEntryId");
		// Several accepted answers arrive joined by hyphens.
		answers = friendsGameJSONObject.getString("answer").split("-");
		question = friendsGameJSONObject.getString("title");
		// Whole minutes, truncated: 150 seconds gives 2.
		minutesRemaining = friendsGameJSONObject.getInt("remainingSeconds")/60;
		this.bitmap = bitmap;
		JSONArray openTiles = friendsGameJSONObject.getJSONArray("openTiles");
		for (int i=0;i<openTiles.length();i++) {
			// Each open tile is "x_y"; entries of any other shape, and coordinates beyond the
			// grid, are skipped.
			String[] openTile = openTiles.getString(i).split("_");
			if (openTile.length==2) {
				int x = Integer.parseInt(openTile[0]);
				int y = Integer.parseInt(openTile[1]);
				if (x < numTilesX && y < numTilesY) {
					 tiles[x][y].blocked = false;
				}
			}
		}		
		// We might have some awarded tiles
		int numAwardedTiles = preferences.getInt("awarded_tiles",0);
		int awardedTilesID = preferences.getInt("awarded_game_id",0);
		if (numAwardedTiles > 0) {
			// A stored game ID of 0 means the awarded tiles are not yet tied to any game.
			if (awardedTilesID == 0 || awardedTilesID == id) {
				ArrayList<Tile> awardedTiles = new ArrayList<Tile>();
				// We use the game ID as the seed for the random,
				// to get predictable results
				Random awardRandom = new Random(id);
				// Draws until the requested number of distinct tiles is open. Tiles opened this
				// way are not saved as unblocked, but the same seed opens them again on every
				// build.
				while (numAwardedTiles > 0) {		
					int x = awardRandom.nextInt(numTilesX);
					int y = awardRandom.nextInt(numTilesY);
					if (!awardedTiles.contains(tiles[x][y])) {
						numAwardedTiles--;
						awardedTiles.add(tiles[x][y]);
						tiles[x][y].blocked = false;
					}
				}
				// Ties the awarded tiles to this game, so that checkStatus keeps them and a new
				// game clears them.
				preferences.edit().putInt("awarded_game_id", id).commit();
			}
		}
		// One tile, chosen with the game ID as seed, always starts open.
		Random random = new Random(id);
		// Uses the same seed and draw order as the awarded tiles, so this is also the first
		// awarded tile when any exist.
		Tile hiddenTile = tiles[random.nextInt(numTilesX)][random.nextInt(numTilesY)];
		hiddenTile.blocked = false;
		
		JSONArray finishedFriends = friendsGameJSONObject.getJSONArray("finished");
		for (int i=0;i<finishedFriends.length();i++) {
			String facebookID = finishedFriends.getString(i);
			friends.add(new FriendsGameFriend(facebookID,FriendsGameFriend.State.FINISHED));
		}
		JSONArray activeFriends = friendsGameJSONObject.getJSONArray("active");
		for (int i=0;i<activeFriends.length();i++) {
			String facebookID = activeFriends.getString(i);
			friends.add(new FriendsGameFriend(facebookID,FriendsGameFriend.State.ACTIVE));
		}		
		JSONArray inactiveFriends = friendsGameJSONObject.getJSONArray("inactive");
		for (int i=0;i<inactiveFriends.length();i++) {
			String facebookID = inactiveFriends.getString(i);
			friends.add(new FriendsGameFriend(facebookID,FriendsGameFriend.State.INACTIVE));
		}
		
		// Put current player at top of list
		int myIndex = 0;
		// Matching ignores case and the last match wins; without a match the first friend stays on
		// top. The rest keep the order finished, active, then inactive.
		for (int i=0;i<friends.size();i++) {
			if (friends.get(i).facebookID.equalsIgnoreCase(FacebookManager.getInstance().getCurrentUserID())) {
				myIndex = i;
			}
		}
		FriendsGameFriend me = friends.get(myIndex);
		friends.remove(myIndex);
		friends.add(0, me);
		
		// Runs last, so stored progress is added to the tiles opened above.
		checkStatus();
		
	}
	
	public void win() {
		// Committed first, so a rebuild of the same game shows every tile open.
		preferences.edit().putBoolean("has_won", true).commit();		
		calcRewards();
		friendsGamePoster.postWin();
	}
	
	public int getNumOpenTiles() {
		int openTiles = 0;
		for (int i=0; i<numTilesX; i++) {
			for (int j=0; j<numTilesY; j++) {
				if (!tiles[i][j].isBlocked())
					openTiles++;
			}
		}		
		return openTiles;
	}
	
	private void initTileCosts() {
		float centerX = (float)(numTilesX - 1) * 0.5f;
		float centerY = (float)(numTilesY - 1) * 0.5f;
		int distanceToCenter;
		int furthestDistanceInGrid = (int)centerX + (int)centerY;
		// Init tile costs based on distance to center
		for (int i=0; i<numTilesX; i++) {
			for (int j=0; j<numTilesY; j++) {
				// Manhattan distance with each axis truncated; the cost falls by tileCost per step
				// away from the centre. Example: in a 3x3 grid the centre costs 3*tileCost and the
				// corners 1*tileCost.
				distanceToCenter = (int)Math.abs(centerX - i) + (int)Math.abs(centerY - j); 
				tiles[i][j].coinCost = (furthestDistanceInGrid - distanceToCenter + 1) * tileCost;
			}
		}
	}
	
	private void calcRewards() {
		baseReward = 0;
		blockedTilesReward = 0;
		for (int i=0; i<numTilesX; i++) {
			for (int j=0; j<numTilesY; j++) {
				baseReward += tiles[i][j].coinCost;
				if (tiles[i][j].isBlocked()) { 
					// The compound assignment truncates to int at each step.
					blockedTilesReward += tiles[i][j].coinCost * rewardFactor;
				}
			}
		}		
		// Example: a 3x3 grid with tileCost 10 sums to 150, so rewardFactor 0.5 gives baseReward
		// 75.
		baseReward *= rewardFactor;
	}
	
	private void checkStatus() {
		int gameID = preferences.getInt("currentGameID", -1);
		if (gameID != id) {
			// Clearing drops has_won, unblocked tiles and the awarded-tile keys of the previous
			// game. Awarded tiles already tied to this game are kept.
			int awardedTiles = preferences.getInt("awarded_tiles", 0);
			boolean keepAwarded = preferences.getInt("awarded_game_id", 0) == id;
			SharedPreferences.Editor editor = preferences.edit().clear();
			if (keepAwarded) {
				editor.putInt("awarded_tiles", awardedTiles).putInt("awarded_game_id", id);
			}
			editor.commit();
		}			
		// Written again after any clear, so the next build sees this game as current.
		preferences.edit().putInt("currentGameID", id).commit();
		
		hasWon = preferences.getBoolean("has_won", false);
		
		for (int i=0; i<numTilesX; i++) {
			for (int j=0; j<numTilesY; j++) {
				// A won game shows the whole picture.
				if (hasWon) {
					tiles[i][j].blocked = false;
				}
				else {
					tiles[i][j].readUnblockedFromPreferences();
				}
			}
		}
	}
	
	public class Tile {

	public int coinCost;	
	public int x;
	public int y;	
	private boolean blocked;
	private boolean hasDisappeared;
	
		public Tile(int x,int y) {
			this.x = x;
			this.y = y;
			blocked = true;
			hasDisappeared = false;
		}

		public boolean isBlocked() {
			return blocked;
		}

		/**
		 * Only unblocking is persisted. Blocking again leaves the stored key, so the tile reopens
		 * on the next build.
		 */
		public void setBlocked(boolean blocked) {
			this.blocked = blocked;			
			if (!blocked) {
				preferences.edit().putBoolean(unblockedKey(), true).commit();
			}
		}

		public boolean hasDisappeared() {
			return hasDisappeared;
		}

		public void setHasDisappeared(boolean hasDisappeared) {
			this.hasDisappeared = hasDisappeared;
		}
		
		// A blocked tile is opened if the preferences record it as unblocked
		private void readUnblockedFromPreferences() {
			if (blocked) {
				blocked = !preferences.getBoolean(unblockedKey(), false);			
			}
		}
		
		private String unblockedKey() {
			return "unblocked_"+x+"_"+y;
		}
		
		@Override
		public String toString() {
			return x+"_"+y;
		}

   }
	
}
