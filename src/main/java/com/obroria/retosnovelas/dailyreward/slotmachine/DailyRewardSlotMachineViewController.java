/*
 * Daily reward screen built on the generic slot machine controller, with its own layout and front
 * artwork. When a spin starts, it marks the daily reward as consumed on the manager. The spin's
 * result then goes to presentAward: a winning item's award is called with isThreesome, and with no
 * winner the manager is told that the reward faded out. The reels are filled through the daily
 * reward populator.
 */
package com.obroria.retosnovelas.dailyreward.slotmachine;

import android.widget.ImageView;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.dailyreward.DailyRewardManager;
import com.obroria.retosnovelas.slotmachine.SlotMachineItem;
import com.obroria.retosnovelas.slotmachine.SlotMachineViewController;

public class DailyRewardSlotMachineViewController extends SlotMachineViewController {

    DailyRewardManager dailyRewardManager;

    public DailyRewardSlotMachineViewController(RetosActivity activity, DailyRewardManager dailyRewardManager) {
        super(activity, R.layout.slot_machine_daily);

        shouldKeepInViewChain = false;

        this.dailyRewardManager = dailyRewardManager;
    }

    @Override
    public void didLoadView() {
        super.didLoadView();

        ImageView frontView = (ImageView)relativeLayout.findViewById(R.id.slot_machine_front);
        ImageView frontWinView = (ImageView)relativeLayout.findViewById(R.id.slot_machine_front_win);

        frontView.setImageResource(R.drawable.rn_dailyslotmachine_front);
        frontWinView.setImageResource(R.drawable.rn_dailyslotmachine_win_mask);
    }

    @Override
    protected void startedSpinning() {

        dailyRewardManager.dailyRewardConsumed(null);

    }

    @Override
    protected void presentAward(SlotMachineItem awardItem, boolean isThreesome) {

        // A null item means no winning symbol, so the manager is told directly, because there is
        // no reward object to report the outcome.
        if (awardItem != null) {

            awardItem.award(isThreesome);
        }
        else {
            dailyRewardManager.dailyRewardDidFadeOut(null);
        }

    }

    @Override
    protected void populateSlotViews() {

        new DailyRewardSlotMachinePopulator(activity, dailyRewardManager).populateSlotMachine(this);
    }
}
