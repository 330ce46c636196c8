/*
 * The streak-based coin reward used by button A. The constructor turns the consecutive-day count
 * into an amount. award shows the popup, adds the coins, adds sparkles toward the store button
 * when the popup image exists, and calls consume, which stores the day and streak.
 */
package com.obroria.retosnovelas.dailyreward.rewards;

import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.AwardViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.coins.CoinsManager;
import com.obroria.retosnovelas.effects.SparklesToStoreButtonAnimator;

public class DailyRewardNCoins extends DailyReward {
	private int numCoins2Reward;
	
	public DailyRewardNCoins(RetosActivity activity, Listener listener, int numConsecutiveDays) {
		super(activity, listener);
		
		// Days 2 to 5 give 100 coins per day, so 3 gives 300; any other value, such as 0 or 7,
		// gives 100.
		switch (numConsecutiveDays) {
		case 2:
			numCoins2Reward = 200;
			break;
		case 3:
			numCoins2Reward = 300;
			break;
		case 4:
			numCoins2Reward = 400;
			break;
		case 5:
			numCoins2Reward = 500;
			break;
		default:
			numCoins2Reward = 100;
			break;
		}
	}

	@Override
	public AwardViewController award() {
        // The popup is shown first so its layout exists for the sparkle lookup below.
        AwardViewController awardViewController = super.award();
		CoinsManager.getInstance().awardCoins(numCoins2Reward);
		// Each step is checked for null, so a missing popup image only skips the sparkles.
		if (activity != null && awardViewController != null && awardViewController.relativeLayout != null && awardViewController.relativeLayout.findViewById(R.id.popin_imageview) != null) {
			SparklesToStoreButtonAnimator sparklesAnimator = new SparklesToStoreButtonAnimator(activity, awardViewController.relativeLayout.findViewById(R.id.popin_imageview), 10, false, 0.25f, 0.25f);
			sparklesAnimator.startSparkling();
		}
		// Runs after the coins are added; this is where the manager records today and advances the
		// streak.
		this.consume();
        return awardViewController;
	}

	@Override
	protected String getAwardText() {
		return activity.getString(R.string.felicidades_prefix)+activity.getString(R.string.coins_awarded_pre)+" "+numCoins2Reward+" "+activity.getString(R.string.coins_awarded_post);
	}
	
	@Override
	public String toString() {
		return ""+numCoins2Reward;
	}

	@Override
	protected int getAwardResourceID() {
		return R.drawable.rn_slotmachine_iconcoin;
	}
}
