/*
 * Holds per-game coins, the slot machine chip state and the bonus-round marker on top of the
 * question counters, and reports new coin totals to a listener.
 */
package com.obroria.retosnovelas.game.pool;

import com.obroria.retosnovelas.achievements.AchievementsManager;
import com.obroria.retosnovelas.game.QuestionGameData;

public class PoolGameData extends QuestionGameData{
	
	public static interface Listener {
		public void poolGameDataCoinsChanged(PoolGameData poolGameData, int coins);
	}
	
	public Listener listener;

	/**
	 * Set to the game duration at the start and to the remaining time on an interruption;
	 * setupClock moves it into the clock and zeroes it.
	 */
	public int gamePlayTimeSeconds = 0;
	
	private int coins = 0;
	private boolean hasSlotMachineChip = false;
	private boolean hadSlotMachineChip = false;
	private boolean hadBonusRound = false;
	
	/**
	 * Zero or negative amounts are ignored; the listener receives the new total.
	 */
	public void addCoins(int coins) {
		if(coins > 0) {
			this.coins += coins;
			if(listener != null) {
				listener.poolGameDataCoinsChanged(this, this.coins);
			}
		}
	}
	
	public int getCoins() {
		return coins;
	}
	
	/**
	 * hasSlotMachineChip is cleared when the chip is used, but hadSlotMachineChip stays true for
	 * the rest of the game.
	 */
	public void grabSlotMachineChip() {
		AchievementsManager.getInstance().tracker.trackInt("NUM_SUPER_QUESTIONS_RIGHT");
		hasSlotMachineChip = true;
		hadSlotMachineChip = true;
	}
	
	public void useSlotMachineChip() {
		hasSlotMachineChip = false;
	}
	
	public boolean hasSlotMachineChip() {
		return hasSlotMachineChip;
	}
	
	public boolean hadSlotMachineChip() {
		return hadSlotMachineChip;
	}
	
	public void startedBonusRound() {
		hadBonusRound = true;
	}
	
	public boolean hadBonusRound() {
		return hadBonusRound;
	}
	

}
