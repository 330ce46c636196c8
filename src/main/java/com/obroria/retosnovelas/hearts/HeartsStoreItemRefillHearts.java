package com.obroria.retosnovelas.hearts;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.customviewcontrollers.ConfirmationPopupViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.store.StoreItem;

/**
 * Store item that refills hearts without adding capacity. It is bought through IAB under the
 * refill SKU.
 */
public class HeartsStoreItemRefillHearts extends StoreItem {
	private int numHearts;

	/**
	 * Basic constructor, receives an activity (used for easily getting context and to get items from the activity for the AwardView)
	 *
	 * @param activity The RetosActivity which will be used when we need a context or another activity to interact with this item
	 */
	public HeartsStoreItemRefillHearts(RetosActivity activity) {
		super(activity);
	}

	/**
	 * Get the SKU of this instance
	 *
	 * @return A string with the SKU or null if this is not an In App Billing item
	 */
	@Override
	public String getSKU() {
		// Must equal IABManager.SKU_HEARTS_REFILL, the key used for its cached price and owned
		// state.
		return "com.obroria.retonovelas.hearts_refill";
	}

	/**
	 * Get the description of this item to be used in a StoreButton
	 *
	 * @return A string with the description of this item
	 */
	@Override
	public String getStoreDescription() {
		return activity.getString(R.string.hearts_store_refill);
	}

	/**
	 * Get the description of this item to be used in an AwardView
	 *
	 * @return A string with the description of the award
	 */
	@Override
	public String getAwardDescription() {
		return activity.getString(R.string.hearts_store_refill_award);
	}

	/**
	 * Get the icon of this item, used for a StoreButton
	 *
	 * @return An int corresponding to the icon
	 */
	@Override
	public int getStoreIcon() {
		return R.drawable.rn_store_heartfull;
	}

	/**
	 * Get the icon for this item, used in an AwardView
	 *
	 * @return An int corresponding to the icon
	 */
	@Override
	public int getAwardIcon() {
		return R.drawable.rn_store_boughtheartfull;
	}

	/**
	 * The action or effect which will be applied when this items award is triggered
	 */
	@Override
	public void doAward() {
		// Unlike the extra-heart item, this logs on every award with no check on the price.
		FlurryAgent.logEvent("compra_corazon_relleno", AnalyticsManager.getInstance().makeDefaultHashMap());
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

	/**
	 * Whether a confirmation popup should be shown or not
	 *
	 * @return A boolean indicating whether a confirmation popup should be shown or not
	 */
	@Override
	public boolean shouldShowConfirmationPopup() {
		// Asks for confirmation only while the player still has hearts left. At zero hearts the
		// purchase goes ahead without a popup.
		return HeartsManager.getInstance().getNumHearts() != 0;
	}

	/**
	 * Get the confirmation popup to be presented when the user purchases this item
	 *
	 * @return A confirmation popup view controller with the configuration this item needs
	 */
	@Override
	public ConfirmationPopupViewController getConfirmationPopup() {
		// A new popup is built on each call, using the refill confirmation text.
		ConfirmationPopupViewController popupViewController = new ConfirmationPopupViewController(activity, activity.getString(R.string.hearts_store_refill_confirmation_popup));
		return popupViewController;
	}
}
