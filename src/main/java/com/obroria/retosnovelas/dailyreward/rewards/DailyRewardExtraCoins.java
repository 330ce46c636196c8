/*
 * A reward that applies a coin multiplier of extraCoins + 1 before showing its popup; it never
 * calls consume.
 */
package com.obroria.retosnovelas.dailyreward.rewards;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;

public class DailyRewardExtraCoins extends DailyReward {
    private float extraCoins;

    public DailyRewardExtraCoins(RetosActivity activity, Listener listener, float extraCoins) {
        super(activity, listener);
        this.extraCoins = extraCoins;
    }

    @Override
    public AwardViewController award() {
        // A value of 0.5 gives a 1.5 multiplier, and 1 gives 2.
        CoinsManager.getInstance().awardCoinMultiply(extraCoins+1);

        return super.award();
    }

    @Override
    protected String getAwardText() {
        // Only exactly 1 selects the 100% text; every other value, not just 0.5, shows the 50%
        // text.
        return (extraCoins==1)?
                activity.getString(R.string.felicidades_prefix)+activity.getString(R.string.daily_extra_coins_100_percent):
                activity.getString(R.string.felicidades_prefix)+activity.getString(R.string.daily_extra_coins_50_percent);
    }

    @Override
    protected int getAwardResourceID() {
        return R.drawable.rn_slotmachine_iconcoin;
    }
}
