/*
 * Fills each of the three reels, 0 to 2, with the same three pool items in the same order: coin,
 * flower, TV.
 */
package com.obroria.retosnovelas.game.pool.slotmachine;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.game.pool.PoolGame;
import com.obroria.retosnovelas.game.pool.slotmachine.items.SlotMachineItemCoin;
import com.obroria.retosnovelas.game.pool.slotmachine.items.SlotMachineItemTV;
import com.obroria.retosnovelas.slotmachine.SlotMachineViewController;

public class PoolSlotMachinePopulator {
	
	private RetosActivity activity;
	private PoolGame game;
	
	public PoolSlotMachinePopulator(RetosActivity activity, PoolGame game) {
		this.activity = activity;
		this.game = game;
	}
	
	/**
	 * Every slot receives its own new item instances, so no item object is shared between reels;
	 * adding or reordering items here changes what each reel can land on.
	 */
	public void populateSlotMachine(SlotMachineViewController machine) {
		machine.addItemToSlot(0, new SlotMachineItemCoin(this.activity, this.game));
		machine.addItemToSlot(0, new SlotMachineItemFlower(this.activity, this.game));
		machine.addItemToSlot(0, new SlotMachineItemTV(this.activity, this.game));
		
		machine.addItemToSlot(1, new SlotMachineItemCoin(this.activity, this.game));
		machine.addItemToSlot(1, new SlotMachineItemFlower(this.activity, this.game));
		machine.addItemToSlot(1, new SlotMachineItemTV(this.activity, this.game));
		
		machine.addItemToSlot(2, new SlotMachineItemCoin(this.activity, this.game));
		machine.addItemToSlot(2, new SlotMachineItemFlower(this.activity, this.game));
		machine.addItemToSlot(2, new SlotMachineItemTV(this.activity, this.game));
	}
}
