/*
 * Gathers what a friends game needs before it starts. That is a network connection, a Facebook
 * login with read access and a user ID, the friends list, and finally the game itself from
 * FriendsGameProvider. Each step either moves on or ends with reportFail, and the outcome reaches
 * the listener once.
 */
package com.obroria.retosnovelas.friendsgame;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.helper.ConnectivityHelper;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.facebook.FacebookManager;

public class FriendsGameDependenciesFetcher {
	private RetosActivity activity;
	private FriendsGame friendsGame;
	/**
	 * Cleared after the first report, so later outcomes are dropped.
	 */
	private Listener listener;
	
	public FriendsGameDependenciesFetcher(RetosActivity activity) {
		this.activity = activity;
	}
	
	public boolean fetchDependencies(Listener listener) {
		this.listener = listener;
		
		if (!ConnectivityHelper.isConnected(activity)) {
			reportFail(activity.getString(R.string.no_connection));			
		}
		else if (FacebookManager.getInstance().getUserIsLoggedIn()) {			
			// Returns true when the login is already usable; otherwise the callback decides
			// whether to fetch or fail.
			if (FacebookManager.getInstance().checkFacebookLogin(new FacebookManager.FbLoginStateListener() {
				public void fbLoginStateChanged() {
					if (FacebookManager.getInstance().isReadyForRead() && FacebookManager.getInstance().getCurrentUserID() != null) {
						fetchFriends();
					}
					else {
						reportFail(activity.getString(R.string.no_facebook_connection));						
					}
				}
			}, false, true)) {
				fetchFriends();
			}
		}
		else {
			reportFail(activity.getString(R.string.should_login_facebook));
		}
		// True when the result was already reported or no listener was given; false means it
		// arrives later through a callback.
		return this.listener == null;
		
	}
	
	public void fetchFriends() {
		FacebookManager.getInstance().friends.fetchFriends(new FacebookManager.FbRequestListener() {
			public void fbRequestDidFinish(boolean success) {
				if (success) {
					new FriendsGameProvider(activity, new FriendsGameProvider.Listener() {
						/*
				         * Callback for the friends game fetching
				         */
						public void friendsGameFetched(FriendsGame friendsGame) {
							FriendsGameDependenciesFetcher.this.friendsGame = friendsGame;
				
				    		if (friendsGame != null) {
				    			reportSuccess();					
				    		}
				    		else {
				    			reportFail(activity.getString(R.string.no_connection,0));
				    		}				    		
				    	}            	
				    }).fetchFriendsGame();					
				}
				else {
					reportFail(activity.getString(R.string.no_facebook_connection));
				}
			}			
		});		
	}
	
	private void reportFail(String errorString) {
		// Synchronized so that a failure and a success racing each other reach the listener only
		// once.
		synchronized(this) {
			if (listener != null) {
				listener.didFail(errorString);
				listener = null;
			}
		}
	}
	
	private void reportSuccess() {
		synchronized(this) {
			if (listener != null) {
				listener.didSucceed(friendsGame);
				listener = null;
			}
		}
	}

	
	
	
	public interface Listener {		
		void didFail(String error);		
		void didSucceed(FriendsGame friendsGame);
	}
	
}
