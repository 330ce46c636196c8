/*
 * Store item for the subscription purchase. It supplies the texts, the award icon and the SKU, and
 * on award sets the subscription flag in AlbumParams and logs a Flurry purchase event.
 */
package com.obroria.retosnovelas.albums.weeklyoffer;

import com.flurry.android.FlurryAgent;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.AlbumParams;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.store.StoreItem;

public class SubscriptionStoreItem extends StoreItem {

	public SubscriptionStoreItem(RetosActivity activity) {
		super(activity);
		// Clears the base class's shouldConsume flag for this item only.
		shouldConsume = false;
	}

	@Override
	public String getStoreDescription() {
		return activity.getString(R.string.subscription_store_description_pre) + " " + getPrice();
	}

	@Override
	public String getAwardDescription() {
		return activity.getString(R.string.subscription_store_award);
	}

	@Override
	public int getStoreIcon() {
		// There is no store icon, so 0 is returned where a drawable id would go. The moving
		// sparkles below are likewise zero.
		return 0;
	}

	@Override
	public int getAwardIcon() {
		return R.drawable.rn_store_boughtsub;
	}

	@Override
	public void doAward() {

		// The flag is set before the event is logged with the default analytics parameters.
		AlbumParams.getInstance().setSubscription(true);
		FlurryAgent.logEvent("compra_subscripcion", AnalyticsManager.getInstance().makeDefaultHashMap());
	}

	@Override
	public int getNumMovingSparkles() {
		return 0;
	}

	@Override
	public boolean getIsSideLeftForMovingSparkles() {
		return false;
	}

	@Override
	public String getSKU() {
		return "com.obroria.retonovelas.subs";
	}
}
