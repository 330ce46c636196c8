/*
 * Base class for the daily slot machine symbols: award asks the subclass's getDailyReward for a
 * reward and grants it at once. Each subclass therefore only chooses its reward and its icon.
 */
package com.obroria.retosnovelas.dailyreward.slotmachine.items;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.dailyreward.DailyRewardManager;
import com.obroria.retosnovelas.dailyreward.rewards.DailyReward;
import com.obroria.retosnovelas.slotmachine.SlotMachineItem;

public abstract class DailyRewardSlotMachineItem extends SlotMachineItem {

    public RetosActivity activity;
    protected DailyRewardManager manager;
    public DailyRewardManager dailyRewardManager;

    public DailyRewardSlotMachineItem(RetosActivity activity, DailyRewardManager manager) {
        this.activity = activity;
        this.manager = manager;
    }

    @Override
    public void award(boolean isThreesome) {

        DailyReward dailyReward = getDailyReward(isThreesome);
        dailyReward.award();
    }

    /**
     * Must return a non-null reward, because award calls award on the result without checking it.
     */
    abstract public DailyReward getDailyReward(boolean isThreesome);

}
