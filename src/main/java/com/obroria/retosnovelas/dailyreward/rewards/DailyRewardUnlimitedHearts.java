/*
 * A reward that grants unlimited hearts for a set time. award shows the heart popup, starts the
 * timed award and adds sparkles when the popup image exists. It never calls consume, so claiming
 * it does not touch the manager's date.
 */
package com.obroria.retosnovelas.dailyreward.rewards;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.effects.SparklesToStoreButtonAnimator;
import com.obroria.retosnovelas.hearts.HeartsManager;

public class DailyRewardUnlimitedHearts extends DailyReward {
	private long awardDurationMillis;
	
	public DailyRewardUnlimitedHearts(RetosActivity activity, Listener listener, long durationMillis) {
		super(activity, listener);
		this.awardDurationMillis = durationMillis;
	}

	@Override
	public AwardViewController award() {
        AwardViewController awardViewController = super.award();
		// Runs after the popup is shown, unlike the coin multiplier and extra time rewards, which
		// apply their effect first.
		HeartsManager.getInstance().awardTemporalUnlimitedHearts(awardDurationMillis);
        // The same null chain as the coin reward, so sparkles are simply skipped if the popup
        // image is missing.
        if (activity != null && awardViewController != null && awardViewController.relativeLayout != null && awardViewController.relativeLayout.findViewById(R.id.popin_imageview) != null) {
            SparklesToStoreButtonAnimator sparklesAnimator = new SparklesToStoreButtonAnimator(activity, awardViewController.relativeLayout.findViewById(R.id.popin_imageview), 10, true, 0.25f, 0.25f);
            sparklesAnimator.startSparkling();
        }
        return awardViewController;
	}

	@Override
	protected String getAwardText() {
		// Millis become whole minutes by integer division: 1,800,000 gives 30, and 90,000 gives 1.
		return activity.getString(R.string.felicidades_prefix)+activity.getString(R.string.daily_infinite_hearts_pre)+" "+awardDurationMillis/1000/60+" "+activity.getString(R.string.daily_infinite_hearts_post);
	}

	@Override
	protected int getAwardResourceID() {
		return R.drawable.rn_slotmachine_iconheart;
	}
}
