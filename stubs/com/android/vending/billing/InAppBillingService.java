/*
 * Stand-in for Google Play in-app billing: the billing service (version 3) that the game's IabHelper
 * talks to, with its answers as plain values instead of an AIDL binder. It knows the game's SKUs
 * and their prices, and starts owning nothing. Every purchase ends unpaid (the user cancels the
 * purchase screen, response 1); only a test's own call payNextPurchases(true) makes purchases get
 * paid: the SKU is then owned (response 7 when bought again) until its purchase is consumed.
 * Ownership is kept in the app's own preferences, so it lasts as long as the app's data.
 */
package com.android.vending.billing;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppBillingService {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
    public static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;
    public static final int BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED = 8;
    public static final String RESPONSE_CODE = "RESPONSE_CODE";
    public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";

    private static final Map<String, String> PRICES = new LinkedHashMap<String, String>();
    static {
        PRICES.put("com.obroria.retonovelas.hearts_extra", "$1.00");
        PRICES.put("com.obroria.retonovelas.hearts_refill", "$2.00");
        PRICES.put("com.obroria.retonovelas.hearts_unlimited", "$5.00");
        PRICES.put("com.obroria.retonovelas.coins_1", "$1.00");
        PRICES.put("com.obroria.retonovelas.coins_2", "$2.00");
        PRICES.put("com.obroria.retonovelas.coins_3", "$5.00");
        PRICES.put("com.obroria.retonovelas.coins_4", "$10.00");
        PRICES.put("com.obroria.retonovelas.coins_5", "$1.00");
        PRICES.put("com.obroria.retonovelas.coins_6", "$2.00");
        PRICES.put("com.obroria.retonovelas.coins_7", "$5.00");
        PRICES.put("com.obroria.retonovelas.coins_8", "$10.00");
        PRICES.put("com.obroria.retonovelas.megapack.descuento", "$13.00");
        PRICES.put("com.obroria.retonovelas.megapack", "$26.00");
        PRICES.put("com.obroria.retonovelas.subs", "$3.00");
        PRICES.put("com.obroria.retonovelas.subs_2", "$6.00");
    }

    private static boolean payPurchases = false;

    private final SharedPreferences owned;

    /** Test hook, for tests only: true makes the purchases that follow paid, false (the default) unpaid. */
    public static synchronized void payNextPurchases(boolean pay) {
        payPurchases = pay;
    }

    private static synchronized boolean isPaying() {
        return payPurchases;
    }

    public InAppBillingService(Context context) {
        owned = context.getSharedPreferences("in_app_billing_stand_in", Context.MODE_PRIVATE);
    }

    public int isBillingSupported() {
        return BILLING_RESPONSE_RESULT_OK;
    }

    /** The details (JSON: productId, type, price, title) of each known SKU asked for. */
    public List<String> getSkuDetails(List<String> skus) {
        List<String> details = new ArrayList<String>();
        for (String sku : skus) {
            if (PRICES.containsKey(sku)) {
                try {
                    details.add(new JSONObject().put("productId", sku).put("type", "inapp")
                            .put("price", PRICES.get(sku)).put("title", sku).toString());
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return details;
    }

    /** The purchase data (JSON) of every owned SKU. */
    public List<String> getPurchases() {
        List<String> purchases = new ArrayList<String>();
        for (Object purchase : owned.getAll().values()) {
            purchases.add((String) purchase);
        }
        return purchases;
    }

    /**
     * Runs the purchase screen for the SKU and returns its result: RESPONSE_CODE and, when paid,
     * INAPP_PURCHASE_DATA (JSON: orderId, productId, purchaseToken, purchaseTime, purchaseState).
     */
    public synchronized Intent buy(String sku) {
        Intent result = new Intent();
        if (!PRICES.containsKey(sku)) {
            return result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE);
        }
        if (owned.contains(sku)) {
            return result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED);
        }
        if (!isPaying()) {
            return result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_USER_CANCELED);
        }
        try {
            String purchase = new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("productId", sku).put("purchaseToken", UUID.randomUUID().toString())
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0).toString();
            owned.edit().putString(sku, purchase).commit();
            return result.putExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK).putExtra(INAPP_PURCHASE_DATA, purchase);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Ends the ownership of the purchase with this token. */
    public synchronized int consumePurchase(String purchaseToken) {
        for (Map.Entry<String, ?> entry : owned.getAll().entrySet()) {
            try {
                if (new JSONObject((String) entry.getValue()).getString("purchaseToken").equals(purchaseToken)) {
                    owned.edit().remove(entry.getKey()).commit();
                    return BILLING_RESPONSE_RESULT_OK;
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return BILLING_RESPONSE_RESULT_ITEM_NOT_OWNED;
    }
}
