package com.obroria.retosnovelas.hearts;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.store.StoreItem;

/**
 * Store item that adds one permanent heart and then refills all hearts. It is sold through IAB,
 * and the free variant extends it.
 */
public class HeartsStoreItemAddHeart extends StoreItem {
	/**
	 * Basic constructor, receives an activity (used for easily getting context and to get items from the activity for the AwardView)
	 *
	 * @param activity The RetosActivity which will be used when we need a context or another activity to interact with this item
	 */
	public HeartsStoreItemAddHeart(RetosActivity activity) {
		super(activity);
	}

	/**
	 * Get the SKU of this instance
	 *
	 * @return A string with the SKU or null if this is not an In App Billing item
	 */
	@Override
	public String getSKU() {
		// Must equal IABManager.SKU_HEARTS_EXTRA, because prices and owned state are cached under
		// that constant.
		return "com.obroria.retonovelas.hearts_extra";
	}

	/**
	 * Get the description of this item to be used in a StoreButton
	 *
	 * @return A string with the description of this item
	 */
	@Override
	public String getStoreDescription() {
		return activity.getString(R.string.hearts_store_refill_plus_extra);
	}

	/**
	 * Get the description of this item to be used in an AwardView
	 *
	 * @return A string with the description of the award
	 */
	@Override
	public String getAwardDescription() {
		// The current count is taken to already include the awarded heart. With 5 hearts the text
		// shows the old total 4, then the new total 5.
		return     activity.getString(R.string.hearts_store_refill_plus_extra_award_pre) + " " +
				       (HeartsManager.getInstance().getNumHearts() - 1) + " " +
				       activity.getString(R.string.hearts_store_refill_plus_extra_award_mid) + " " +
				       HeartsManager.getInstance().getNumHearts() + " " +
				       activity.getString(R.string.hearts_store_refill_plus_extra_award_post);
	}

	/**
	 * Get the icon of this item, used for a StoreButton
	 *
	 * @return An int corresponding to the icon
	 */
	@Override
	public int getStoreIcon() {
		return R.drawable.rn_store_heart1;
	}

	/**
	 * Get the icon for this item, used in an AwardView
	 *
	 * @return An int corresponding to the icon
	 */
	@Override
	public int getAwardIcon() {
		return R.drawable.rn_store_boughtheart1;
	}

	/**
	 * The action or effect which will be applied when this items award is triggered
	 */
	@Override
	public void doAward() {
		// An empty price marks the free variant, so only paid awards log the purchase event.
		if (!getPrice().equalsIgnoreCase("")) {
			FlurryAgent.logEvent("compra_corazon_extra", AnalyticsManager.getInstance().makeDefaultHashMap());
		}

		// The heart is added before the refill, so the refill that follows already counts it.
		HeartsManager.getInstance().addPermanentHeart();
		HeartsManager.getInstance().refillHearts();
	}

	/**
	 * Get the number of sparkles (that move) this item will have on the award view
	 *
	 * @return An int with the number of sparkles
	 */
	@Override
	public int getNumMovingSparkles() {
		return 10;
	}

	/**
	 * Whether the sparkles will appear on the left or right side when showing an award view
	 *
	 * @return A boolean indicating whether the sparkles will appear on the left side or not
	 */
	@Override
	public boolean getIsSideLeftForMovingSparkles() {
		return true;
	}
}
