/*
 * A reward that adds extraTime to the pool game parameters, then shows a clock popup; it never
 * calls consume.
 */
package com.obroria.retosnovelas.dailyreward.rewards;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.game.pool.PoolGameParams;

public class DailyRewardExtraTime extends DailyReward {

    private int extraTime;

    public DailyRewardExtraTime(RetosActivity activity, Listener listener, int extraTime) {
        super(activity, listener);
        this.extraTime = extraTime;
    }

    @Override
    public AwardViewController award() {
        // The effect is applied before the popup appears.
        PoolGameParams.getInstance().awardExtraTime(this.extraTime);
        return super.award();
    }

    @Override
    protected String getAwardText() {
        // The amount is placed between the prefix and the suffix, so 30 reads as the prefix, then
        // "30", a space and the suffix.
        return activity.getString(R.string.felicidades_prefix) + extraTime + " " +activity.getString(R.string.daily_extra_time_post);
    }

    @Override
    protected int getAwardResourceID() {
        return R.drawable.rn_slotmachine_iconclock;
    }
}
