/*
 * Holds one friend's score entry: user ID, shortened display name and score.
 */
package com.obroria.retosnovelas.facebook;

public class UserScore {
	public String userID;
	public String name;
	public int score;
	
	public UserScore(String userID, String name, int score) {
		this.userID = userID;
		this.name = name;
		this.score = score;		
	}
	
	public String toString() {
		return userID+" "+name+" "+score;
	}
}
