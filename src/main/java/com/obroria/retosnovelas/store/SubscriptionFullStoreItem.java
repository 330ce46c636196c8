/*
 * Full-subscription store product with a fixed SKU, texts and icons, no moving sparkles, and an
 * award that only logs an analytics event. It replaces the other route's popup with a
 * subscription-specific one.
 */
package com.obroria.retosnovelas.store;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.telcel.telcelcustomviewcontrollers.SelectStoreViewController;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;

public class SubscriptionFullStoreItem extends StoreItem
{
	public SubscriptionFullStoreItem(RetosActivity activity)
	{
		super(activity);
	}

	@Override
	public String getStoreDescription() {
		return activity.getString(R.string.subscription_full_store_description);
	}

	@Override
	public String getAwardDescription() {
		return activity.getString(R.string.subscription_full_store_award);
	}

	@Override
	public int getStoreIcon() {
		return R.drawable.rn_store_sub_full;
	}
	
	@Override
	public int getAwardIcon() {
		return R.drawable.rn_store_boughtsub_full;
	}

	@Override
	public void doAward() {
		// Grants nothing locally; it only logs the purchase event.
		FlurryAgent.logEvent("compra_subscripcion", AnalyticsManager.getInstance().makeDefaultHashMap());
	}
	
	@Override
	public int getNumMovingSparkles()
	{
		// Zero moving sparkles, so the side returned below has no visible effect.
		return 0;
	}
	
	@Override
	public boolean getIsSideLeftForMovingSparkles()
	{
		return false;
	}

	@Override
	public String getSKU()
	{
		// Also the key looked up in the params SKU map to decide whether the other route is
		// offered.
		return "com.obroria.retonovelas.subs_2";
	}
	
	@Override
	protected TransactionViewController getTelcelPopupViewController(SelectStoreViewController selectStoreViewController, TransactionViewController.Listener listener) {
    	return new TelcelSubscriptionFullPopUpViewController(activity, this, selectStoreViewController, listener);
    }
	
}
