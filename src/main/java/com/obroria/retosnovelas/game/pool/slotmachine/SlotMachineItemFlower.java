/*
 * Flower reel item that restores hearts: a three-of-a-kind refills them all, any other win refills
 * one. After the award screen, play returns to game over. Its award text uses the hearts maximum
 * for the three-of-a-kind case, and its moving sparkles number 10 or 5 and fly on the left side.
 */
package com.obroria.retosnovelas.game.pool.slotmachine;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGame;
import com.obroria.retosnovelas.game.pool.slotmachine.items.PoolSlotMachineItem;
import com.obroria.retosnovelas.hearts.HeartsManager;

public class SlotMachineItemFlower extends PoolSlotMachineItem {

	public SlotMachineItemFlower(RetosActivity activity, PoolGame game) {
		super(activity, game);
	}

	@Override
	public void award(boolean isThreesome) {
		super.award(isThreesome);
		// Refilling happens after the superclass award call, so the hearts change comes after
		// whatever that call starts.
		if(isThreesome) HeartsManager.getInstance().refillHearts();
		else HeartsManager.getInstance().refillOneHeart();
	}

	@Override public void continueAward() {
		this.game.viewController.continueGameOver();
	}

	@Override
	protected String getAwardText(boolean isThreesome) {
		// The three-of-a-kind text inserts the current hearts maximum, e.g. 5, between its pre and
		// post strings; the single-heart text has no number.
		return isThreesome ?
				this.activity.getString(R.string.felicidades_prefix) + 
				this.activity.getString(R.string.hearts_awarded_pre) + 
				" " + HeartsManager.getInstance().getNumHeartsMax() + 
				" " + this.activity.getString(R.string.hearts_awarded_post) : 
				
				this.activity.getString(R.string.felicidades_prefix) + 
				this.activity.getString(R.string.hearts_awarded_one);
	}
	
	@Override protected int getAwardResourceID(boolean isThreesome) {
		// The same won icon is used for both outcomes.
		return R.drawable.rn_slotmachine_woniconrose;
	}
	
	@Override public int getImageResource() {
		return R.drawable.rn_slotmachine_iconrose;
	}

	@Override public int getNumMovingSparkles(boolean isThreesome) {
		return isThreesome ? 10 : 5;
	}

	@Override public boolean getIsSideLeftForMovingSparkles() {
		return true;
	}
}
