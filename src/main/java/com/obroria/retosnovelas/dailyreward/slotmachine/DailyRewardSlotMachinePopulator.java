/*
 * Fills the three reels of a slot machine, indexed 0 to 2, with the daily reward symbols. Each
 * reel gets its own new clock, coins and heart items, and all of them share the activity and
 * manager given at construction. The daily view controller creates one of these inside
 * populateSlotViews and calls populateSlotMachine on itself.
 */
package com.obroria.retosnovelas.dailyreward.slotmachine;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.dailyreward.DailyRewardManager;
import com.obroria.retosnovelas.dailyreward.slotmachine.items.DailyRewardSlotMachineItemClock;
import com.obroria.retosnovelas.dailyreward.slotmachine.items.DailyRewardSlotMachineItemCoins;
import com.obroria.retosnovelas.slotmachine.SlotMachineViewController;

public class DailyRewardSlotMachinePopulator {

    private RetosActivity activity;
    private DailyRewardManager manager;

    public DailyRewardSlotMachinePopulator(RetosActivity activity, DailyRewardManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    public void populateSlotMachine(SlotMachineViewController slotMachine) {

        // Every reel receives separate item instances rather than shared ones, so adding a new
        // symbol means adding it to each of the three blocks to keep the reels alike.
        slotMachine.addItemToSlot(0, new DailyRewardSlotMachineItemClock(activity, manager));
        slotMachine.addItemToSlot(0, new DailyRewardSlotMachineItemCoins(activity, manager));
        slotMachine.addItemToSlot(0, new DailyRewardSlotMachineItemHeart(activity, manager));

        slotMachine.addItemToSlot(1, new DailyRewardSlotMachineItemClock(activity, manager));
        slotMachine.addItemToSlot(1, new DailyRewardSlotMachineItemCoins(activity, manager));
        slotMachine.addItemToSlot(1, new DailyRewardSlotMachineItemHeart(activity, manager));


        slotMachine.addItemToSlot(2, new DailyRewardSlotMachineItemClock(activity, manager));
        slotMachine.addItemToSlot(2, new DailyRewardSlotMachineItemCoins(activity, manager));
        slotMachine.addItemToSlot(2, new DailyRewardSlotMachineItemHeart(activity, manager));

    }
}
