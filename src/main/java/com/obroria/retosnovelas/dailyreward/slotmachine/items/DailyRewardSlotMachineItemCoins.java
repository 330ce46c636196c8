/*
 * Coins symbol for the daily slot machine: a win builds an extra-coins reward from a float amount,
 * and the reel shows the coin-plus icon.
 */
package com.obroria.retosnovelas.dailyreward.slotmachine.items;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.dailyreward.DailyRewardManager;
import com.obroria.retosnovelas.dailyreward.rewards.DailyReward;
import com.obroria.retosnovelas.dailyreward.rewards.DailyRewardExtraCoins;

public class DailyRewardSlotMachineItemCoins extends DailyRewardSlotMachineItem {


    public DailyRewardSlotMachineItemCoins(RetosActivity activity, DailyRewardManager manager) {
        super(activity, manager);
    }

    @Override
    public DailyReward getDailyReward(boolean isThreesome) {
        // With isThreesome the reward gets 1f, double the 0.5f given otherwise, and no other input
        // changes the amount.
        if (isThreesome)
            return new DailyRewardExtraCoins(activity, manager, 1f);
        else
            return new DailyRewardExtraCoins(activity, manager, 0.5f);
    }

    @Override
    public int getImageResource() {

        return R.drawable.rn_slotmachine_iconcoinplus;
    }
}
