/*
 * Slot machine symbol for hearts: on a win it builds an unlimited-hearts reward whose amount
 * depends on isThreesome, and it gives the reel the heart icon.
 */
package com.obroria.retosnovelas.dailyreward.slotmachine;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.dailyreward.DailyRewardManager;
import com.obroria.retosnovelas.dailyreward.rewards.DailyReward;
import com.obroria.retosnovelas.dailyreward.rewards.DailyRewardUnlimitedHearts;
import com.obroria.retosnovelas.dailyreward.slotmachine.items.DailyRewardSlotMachineItem;

public class DailyRewardSlotMachineItemHeart extends DailyRewardSlotMachineItem {

    public DailyRewardSlotMachineItemHeart(RetosActivity activity, DailyRewardManager manager) {
        super(activity, manager);
    }

    @Override
    public DailyReward getDailyReward(boolean isThreesome) {

        // With isThreesome the reward gets 1800000, exactly twice the 900000 given otherwise, and
        // the value goes straight to the reward constructor.
        if (isThreesome)
            //1800000
            return new DailyRewardUnlimitedHearts(activity, manager, 1800000L);
        else
            //900000
            return new DailyRewardUnlimitedHearts(activity, manager, 900000L);
    }

    @Override
    public int getImageResource() {

        return R.drawable.rn_slotmachine_iconheart;
    }
}
