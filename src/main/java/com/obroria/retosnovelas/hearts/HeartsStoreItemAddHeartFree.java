package com.obroria.retosnovelas.hearts;

import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;

/**
 * Free version of the extra-heart item. It gives the same award and is always offered, but
 * bypasses billing.
 */
public class HeartsStoreItemAddHeartFree extends HeartsStoreItemAddHeart {
	/**
	 * Basic constructor, receives an activity (used for easily getting context and to get items from the activity for the AwardView)
	 *
	 * @param activity The RetosActivity which will be used when we need a context or another activity to interact with this item
	 */
	public HeartsStoreItemAddHeartFree(RetosActivity activity) {
		super(activity);
	}

	/**
	 * Get the icon of this item, used for a StoreButton
	 *
	 * @return An int corresponding to the icon
	 */
	@Override
	public int getStoreIcon() {
		return R.drawable.rn_store_heartfull0;
	}

	/**
	 * Whether this item can be made available depending on any requirements it might have
	 *
	 * @return A boolean indicating whether the requirements to make the item available have been met
	 */
	@Override
	public boolean isAvailable() {
		return true;
	}

	/**
	 * Get the price of this item to be used in a StoreButton
	 *
	 * @return A string with the price
	 */
	@Override
	public String getPrice() {
		// The empty price also makes the parent doAward skip its purchase analytics event.
		return "";
	}

	/**
	 * The action or effect which will be applied when this items award is triggered
	 */
	@Override
	public void doAward() {
		super.doAward();
		// This runs after the heart is granted, so the free offer is used up only once the award
		// has been applied.
		HeartsManager.getInstance().consumeFreeHeartsItemInStore();
	}

	/**
	 * This item is free, so the purchase completes right away without Google Play IAB
	 */
	@Override
	protected void startPurchase() {
		// There is no billing step, so the purchase is marked done immediately.
		purchaseDone();
	}
}
