/*
 * Builds the hearts store screen from the store_hearts layout, binding one button to a refill item
 * and one to a permanent extra heart item, then reporting the screen view. didLoadView runs the
 * base setup, wires both buttons through setupButtonWithAward, adjusts their text and icon sizes,
 * and finally logs the visit to Flurry with the IAB state and to the app Google Analytics tracker.
 */
package com.obroria.retosnovelas.hearts;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.RetosActivity;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.analytics.AnalyticsManager;
import com.obroria.retosnovelas.store.StoreItem;
import com.obroria.retosnovelas.store.StoreViewController;

import java.util.HashMap;

public class HeartsStoreViewController extends StoreViewController {
	/**
	 * Basic constructor, receives an activity
	 *
	 * @param activity The RetosActivity which will be used when we need a context or another activity to interact with these views
	 */
	public HeartsStoreViewController(RetosActivity activity) {
		super(activity, R.layout.store_hearts);
		shouldKeepInViewChain = false;
	}

	/**
	 * Do any setting up for the various widgets on this view here, this method is called when the view has been loaded
	 */
	@Override
	public void didLoadView() {
		super.didLoadView();
		setupRefillItem();
		setupAddPermanentItem();

		HashMap<String, String> parameters = AnalyticsManager.getInstance().makeDefaultHashMap();
		// The inherited allItemsValid flag is read only after both buttons are set up, and string
		// concatenation logs it as "true" or "false".
		parameters.put("iab_activo", "" + allItemsValid);
		FlurryAgent.logEvent("tienda_corazones", parameters);

		// The cast needs the activity to be a NovelasActivity; any other RetosActivity here throws
		// ClassCastException.
		Tracker t = ((NovelasActivity) activity).getTracker(NovelasActivity.TrackerName.APP_TRACKER);
		t.setScreenName("tienda_corazones");

		t.send(new HitBuilders.AppViewBuilder().build());

	}

	@Override
	public void setupButtonWithAward(RelativeLayout buttonLayout, StoreItem item) {
		// The base setup runs first; afterwards the item's store description is written into the
		// button's item_text view.
		super.setupButtonWithAward(buttonLayout, item);
		TextView itemText = (TextView) buttonLayout.findViewById(R.id.item_text);
		itemText.setText(item.getStoreDescription());
	}

	private void setupRefillItem() {
		// Each setup method finds its banner button by id, attaches a new item built on the same
		// activity, and then resizes the price, text and icon views inside that button.
		RelativeLayout bannerButtonRefill = (RelativeLayout) relativeLayout.findViewById(R.id.hearts_store_refill_hearts);
		setupButtonWithAward(bannerButtonRefill, new HeartsStoreItemRefillHearts(activity));

		TextView itemPrice = (TextView) bannerButtonRefill.findViewById(R.id.item_price);
		fixTextViewScalingAndMargins(itemPrice);

		TextView itemText = (TextView) bannerButtonRefill.findViewById(R.id.item_text);
		fixTextViewScalingAndMargins(itemText);

		View buttonIcon = bannerButtonRefill.findViewById(R.id.item_text);
		fixViewPaddings(buttonIcon);

		View buttonFreeHeart = bannerButtonRefill.findViewById(R.id.item_icon);
		fixViewScalingAndMargins(buttonFreeHeart);
	}

	private void setupAddPermanentItem() {
		RelativeLayout bannerButtonAddHeart = (RelativeLayout) relativeLayout.findViewById(R.id.hearts_store_add_permanent_heart);
		setupButtonWithAward(bannerButtonAddHeart, new HeartsStoreItemAddHeart(activity));

		TextView itemPrice = (TextView) bannerButtonAddHeart.findViewById(R.id.item_price);
		fixTextViewScalingAndMargins(itemPrice);

		TextView itemText = (TextView) bannerButtonAddHeart.findViewById(R.id.item_text);
		fixTextViewScalingAndMargins(itemText);

		View buttonIcon = bannerButtonAddHeart.findViewById(R.id.item_icon);
		fixViewScalingAndMargins(buttonIcon);

		View buttonFreeHeart = bannerButtonAddHeart.findViewById(R.id.item_text);
		fixViewPaddings(buttonFreeHeart);
	}
}
