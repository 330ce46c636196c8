/*
 * Declares a single resume callback for a game that was interrupted.
 */
package com.obroria.retosnovelas.versus.matchmaking;

public interface VersusNewChallengeInterruptedGameProvider {
	
	public void resume();
	
}
