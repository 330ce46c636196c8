/*
 * Clock symbol for the daily slot machine: a win builds an extra-time reward, and the reel shows
 * the clock icon.
 */
package com.obroria.retosnovelas.dailyreward.slotmachine.items;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.dailyreward.DailyRewardManager;
import com.obroria.retosnovelas.dailyreward.rewards.DailyReward;
import com.obroria.retosnovelas.dailyreward.rewards.DailyRewardExtraTime;

public class DailyRewardSlotMachineItemClock extends DailyRewardSlotMachineItem {


    public DailyRewardSlotMachineItemClock(RetosActivity activity, DailyRewardManager manager) {
        super(activity, manager);
    }

    @Override
    public DailyReward getDailyReward(boolean isThreesome) {
        // With isThreesome the reward gets 30, double the 15 given otherwise, and no other input
        // changes the amount.
        if (isThreesome)
            return new DailyRewardExtraTime(activity, manager, 30);
        else
            return new DailyRewardExtraTime(activity, manager, 15);
    }

    @Override
    public int getImageResource() {

        return R.drawable.rn_slotmachine_iconclock;
    }
}
