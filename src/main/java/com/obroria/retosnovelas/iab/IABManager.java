/*
 * Wraps the Google Play billing helper as a process-wide singleton that sets itself up, loads
 * prices and owned products, and runs purchases. init builds the instance, whose constructor
 * starts asynchronous setup; onIabSetupFinished then queries the inventory for the SKU list, and
 * onQueryInventoryFinished stores prices, the inventory and owned SKUs and updates the album
 * subscription and unlimited hearts from them. Purchases go through tryLaunchPurchaseFlow, which
 * reports to a listener; results come back through onActivityResult, and onDestroy disposes the
 * helper and clears the singleton.
 */
package com.obroria.retosnovelas.iab;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.obroria.retos.Retos;
import com.obroria.retos.RetosActivity;
import com.obroria.retos.util.IabHelper;
import com.obroria.retos.util.IabResult;
import com.obroria.retos.util.Inventory;
import com.obroria.retos.util.Purchase;
import com.obroria.retosnovelas.NovelasActivity;
import com.obroria.retosnovelas.R;
import com.obroria.retosnovelas.albums.AlbumParams;
import com.obroria.retosnovelas.hearts.HeartsManager;
import com.obroria.retosnovelas.store.SubscriptionParams;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class IABManager implements IabHelper.OnIabSetupFinishedListener, IabHelper.QueryInventoryFinishedListener {

	public static final String SKU_HEARTS_EXTRA = "com.obroria.retonovelas.hearts_extra";
	public static final String SKU_HEARTS_REFILL = "com.obroria.retonovelas.hearts_refill";
	public static final String SKU_HEARTS_UNLIMITED = "com.obroria.retonovelas.hearts_unlimited";
	public static final String SKU_COINS_1 = "com.obroria.retonovelas.coins_1";
	public static final String SKU_COINS_2 = "com.obroria.retonovelas.coins_2";
	public static final String SKU_COINS_3 = "com.obroria.retonovelas.coins_3";
	public static final String SKU_COINS_4 = "com.obroria.retonovelas.coins_4";
	public static final String SKU_COINS_5 = "com.obroria.retonovelas.coins_5";
	public static final String SKU_COINS_6 = "com.obroria.retonovelas.coins_6";
	public static final String SKU_COINS_7 = "com.obroria.retonovelas.coins_7";
	public static final String SKU_COINS_8 = "com.obroria.retonovelas.coins_8";

	public static final String SKU_MEGAPACK = "com.obroria.retonovelas.megapack.descuento";
	public static final String SKU_MEGAPACK_REFERENCE = "com.obroria.retonovelas.megapack";
	public static final String SKU_SUBSCRIPTION_ALBUM = "com.obroria.retonovelas.subs";
	public static final String SKU_SUBSCRIPTION_FULL = "com.obroria.retonovelas.subs_2";

	/**
	 * Each entry is both queried from the store and scanned for a price after the query, so a SKU
	 * missing from this array never gets a price here.
	 */
	public static final String[] SKU = { SKU_HEARTS_EXTRA, SKU_HEARTS_REFILL, SKU_HEARTS_UNLIMITED,
										 SKU_COINS_1, SKU_COINS_2, SKU_COINS_2, SKU_COINS_3, SKU_COINS_4, SKU_COINS_5, SKU_COINS_6, SKU_COINS_7, SKU_COINS_8,
										 SKU_MEGAPACK, SKU_MEGAPACK_REFERENCE, SKU_SUBSCRIPTION_ALBUM, SKU_SUBSCRIPTION_FULL };
	private List<String> skuAlreadyOwned = new ArrayList<>();
	private IabHelper helper;
	private boolean isIABHelperSetup;
	private RetosActivity activity;
	private HashMap<String, String> skuPrices;
	private Inventory inventory;
	private String key;

	/**
	 * Returns null until init has run and again after onDestroy.
	 */
	public static IABManager getInstance() {
		return ourInstance;
	}

	private static IABManager ourInstance;

	public IABManager(RetosActivity activity) {
		this.activity = activity;
		key = activity.getString(R.string.play_store_key);
		skuPrices = new HashMap<>(SKU.length);
		start();
	}

	public static void init(RetosActivity activity) {
		ourInstance = new IABManager(activity);
	}

	public void onDestroy() {
		if (helper != null) {
			try {
				helper.dispose();
			}
			catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		helper = null;
		ourInstance = null;
	}

	public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returns false when the helper is gone or setup has not succeeded, so the caller keeps
		// handling the result itself.
		return helper != null && isIABHelperSetup && helper.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns null when the purchase flow was started and the localized busy message when the
	 * helper cannot take an async call; the listener is called only in the first case, with true
	 * on success or on an already owned item and false otherwise.
	 */
	public String tryLaunchPurchaseFlow(Activity activity, final String sku, int requestCode, final boolean shouldConsume, final IABPurchaseListener listener) {
		String errorMessage = null;

		if (isAvailableForAsync()) {
			helper.launchPurchaseFlow(activity, sku, requestCode, new IabHelper.OnIabPurchaseFinishedListener() {
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					if (result.isSuccess()) {
						listener.purchaseFinished(true);

						if (shouldConsume) {
							// Consumable purchases are consumed right after the listener reports
							// success, with no callback for the consume result.
							helper.consumeAsync(info, null);
						}

						analytics(info);

					}
					// response 7: the item is already owned
					else if (result.getResponse() == 7) {
						listener.purchaseFinished(true);

						if (shouldConsume) {
							// Here there is no new Purchase, so the owned one is taken from the
							// inventory cached by the last query.
							helper.consumeAsync(inventory.getPurchase(sku), null);
						}
					}
					else {
						Retos.d("GooglePlay IAB finished result unsuccess");
						listener.purchaseFinished(false);
					}
				}
			});
		}
		else {
			errorMessage = activity.getString(R.string.iab_busy);
		}

		return errorMessage;
	}

	public String getSkuPrice(String sku) {
		// Gives an empty string for SKUs whose details have not been loaded or were not returned
		// by the store.
		return skuPrices.containsKey(sku) ? skuPrices.get(sku) : "";
	}


	private void analytics(Purchase info) {

		// Reports the purchase as one unit to the ecommerce tracker, using the order id and a
		// price parsed from the cached formatted price.
		Map<String, String> myTransaction = new HitBuilders.ItemBuilder()
			.setTransactionId(info.getOrderId())
			.setName(info.getSku())
			.setSku(info.getSku())
			.setPrice(getPrice(info.getSku()))
			.setQuantity(1)
			.build();

		Tracker t = ((NovelasActivity) activity).getTracker(NovelasActivity.TrackerName.ECOMMERCE_TRACKER);

		t.send(myTransaction);

	}


	public double getPrice(String sku) {
		double price = 0;
		if (skuPrices.containsKey(sku)) {
			String result = skuPrices.get(sku);
			String val = "";
			// keep only the digits and the decimal point of the formatted price
			for (int i = 0; i < result.length(); i++) {
				char c = result.charAt(i);
				if (Character.isDigit(c) || c == '.') {
					val += c;
				}
			}
			// For example a cached price of "$1.99" keeps "1.99" and returns 1.99; SKUs without a
			// cached price return 0.
			price = Double.parseDouble(val);
		}
		return price;
	}

	private void start() {
		helper = new IabHelper(activity, key);
		helper.startSetup(this);

	}

	private void retrieveProducts() {
		List<String> skus = new ArrayList<>(Arrays.asList(SKU));
		// The true argument asks the helper to fetch product details as well as purchases, which
		// is what fills skuPrices later.
		helper.queryInventoryAsync(true, skus, this);
	}

	private boolean isAvailableForAsync() {
		return helper.isAvailableForAsync();
	}

	public interface IABPurchaseListener {
		void purchaseFinished(boolean successOrUnavailable);
	}

	@Override
	public void onIabSetupFinished(IabResult result) {
		// On a failed setup nothing is queried and isIABHelperSetup stays false, so prices stay
		// empty and onActivityResult returns false.
		if (result.isSuccess()) {
			isIABHelperSetup = true;
			retrieveProducts();
		}
	}

	@Override
	public void onQueryInventoryFinished(IabResult result, Inventory inv) {
		if (!result.isFailure()) {
			inventory = inv;
			for (String aSKU : SKU) {
				if (inv.getSkuDetails(aSKU) != null) {
					skuPrices.put(aSKU, inv.getSkuDetails(aSKU).getPrice());
					Retos.d("product:" + inv.getSkuDetails(aSKU));
				}
				skuAlreadyOwned = inv.getAllOwnedSkus();
			}

			// The album subscription flag is set from ownership on every successful query, so it
			// can be turned off as well as on; unlimited hearts are only awarded here, never
			// removed.
			AlbumParams.getInstance().setSubscription(skuAlreadyOwned.contains(SKU_SUBSCRIPTION_ALBUM));

			if (skuAlreadyPurchased(SKU_SUBSCRIPTION_ALBUM)) {
				AlbumParams.getInstance().setSubscription(true);
			}

			if (skuAlreadyPurchased(SKU_HEARTS_UNLIMITED)) {
				HeartsManager.getInstance().awardPermanentUnlimitedHearts();
			}
		}
	}


	/**
	 * Adds weekly credit coins for a Google subscription holder and stores them in shared
	 * preferences with the date credits were last given.
	 */
	private void checkForSubscriptionFullOwned() {
		// check if subscription was updated and check or correct date if some weeks passed
		if (SubscriptionParams.getInstance().hasGoogleSubscription()) {

			int coins = activity.getSharedPreferences("", 0).getInt("credit_coins", 0);

			SharedPreferences.Editor edit = activity.getSharedPreferences("", 0).edit();
			String lastDateCredits = activity.getSharedPreferences("", 0).getString("last_date_receive_credits", null);
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
			Calendar lastCredit = Calendar.getInstance();
			int coinsPerWeek = activity.getResources().getInteger(R.integer.credits_per_week) * activity.getResources().getInteger(R.integer.credit_coins_base);
			// if user dont received any credit yet
			if (lastDateCredits == null) {
				edit.putString("last_date_receive_credits", formatter.format(System.currentTimeMillis()));
				// even when is new user, this user gets weekly credits
				coins += coinsPerWeek;
			}
			else {
				try {
					lastCredit.setTime(formatter.parse(lastDateCredits));
				}
				catch (ParseException e) {
					e.printStackTrace();
				}
				// check diference in days vs. now && diference in weeks
				int deltaDays = diferenciaEnDias2(new Date(), lastCredit.getTime());
				// Only whole weeks are paid: with 17 days since the last credit, 17 / 7 = 2 weeks
				// of coins are added and the stored date moves forward 14 days, so the 3 leftover
				// days count toward the next week.
				if (deltaDays >= 7) {

					coins += (deltaDays / 7) * coinsPerWeek;
					lastCredit.add(Calendar.DAY_OF_YEAR, (deltaDays / 7) * 7);
					edit.putString("last_date_receive_credits", formatter.format(lastCredit.getTime()));
				}
			}
			edit.putInt("credit_coins", coins);
			edit.putBoolean("gp_full_subscription", SubscriptionParams.getInstance().hasGoogleSubscription()).apply();
		}
	}


	private static int diferenciaEnDias2(Date fechaMayor, Date fechaMenor) {
		// 86400000 is the number of milliseconds in a day; integer division drops any partial day.
		long diferencia = (fechaMayor.getTime() - fechaMenor.getTime()) / 86400000;
		return (int) diferencia;
	}


	public boolean skuAlreadyPurchased(String sku) {
		return skuAlreadyOwned.contains(sku);
	}
}
