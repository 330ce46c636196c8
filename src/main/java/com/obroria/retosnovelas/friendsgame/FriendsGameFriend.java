/*
 * Pairs a friend's Facebook ID with their state in a friends game.
 */
package com.obroria.retosnovelas.friendsgame;

public class FriendsGameFriend {
	public enum State {
		FINISHED,
		ACTIVE,
		INACTIVE
	}
	
	public String facebookID;
	public State state;	
	
	public FriendsGameFriend(String facebookID,State state) {
		this.facebookID = facebookID;
		this.state = state;
	}

}
