/*
 * Coin reel item that awards 50 coins, or 100 for a three-of-a-kind, through CoinsManager, then
 * returns to game over. The award text reads the same two fields, so changing them keeps text and
 * payout in step.
 */
package com.obroria.retosnovelas.game.pool.slotmachine.items;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.game.pool.PoolGame;

public class SlotMachineItemCoin extends PoolSlotMachineItem {

	/**
	 * These amounts feed both the payout and the shown text.
	 */
	private int numCoins2Award = 50;
	private int numCoins2AwardThreesome = 100;
	
	public SlotMachineItemCoin(RetosActivity activity, PoolGame game) {
		super(activity, game);
	}
	
	@Override public void award(boolean isThreesome) {
		super.award(isThreesome);
		// Coins are credited at award time, before continueAward moves on.
		if(isThreesome) CoinsManager.getInstance().awardCoins(this.numCoins2AwardThreesome);
		else CoinsManager.getInstance().awardCoins(this.numCoins2Award);
	}

	@Override public void continueAward() {
		this.game.viewController.continueGameOver();
	}

	@Override
	protected String getAwardText(boolean isThreesome) {
		int numCoins = this.numCoins2Award;
		if(isThreesome) numCoins = this.numCoins2AwardThreesome;
		return this.activity.getString(R.string.felicidades_prefix) + 
				this.activity.getString(R.string.coins_awarded_pre) + 
				" " + numCoins + 
				" " + this.activity.getString(R.string.coins_awarded_post);
	}
	
	@Override protected int getAwardResourceID(boolean isThreesome) {
		return R.drawable.rn_slotmachine_woniconcoin;
	}
	
	@Override public int getImageResource() {
		return R.drawable.rn_slotmachine_iconcoin;
	}

	@Override public int getNumMovingSparkles(boolean isThreesome) {
		// 15 or 8 sparkles, flying on the right side since getIsSideLeftForMovingSparkles is
		// false.
		return isThreesome ? 15 : 8;
	}

	@Override public boolean getIsSideLeftForMovingSparkles() {
		return false;
	}
}
