/*
 * Base for the pool slot items, keeping the PoolGame so subclasses can change its data and
 * controller after an award.
 */
package com.obroria.retosnovelas.game.pool.slotmachine.items;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.game.pool.PoolGame;
import com.obroria.retosnovelas.slotmachine.SlotMachineItemWithFullscreenAwardAndMovingSparkles;

abstract public class PoolSlotMachineItem extends SlotMachineItemWithFullscreenAwardAndMovingSparkles {

	protected PoolGame game;
	
	public PoolSlotMachineItem(RetosActivity activity, PoolGame game) {
		super(activity);
		this.game = game;
	}

}
