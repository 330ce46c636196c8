/*
 * Parses a purchase's JSON once and keeps the raw text for toString. productId and purchaseToken
 * are required, so a missing one throws JSONException; orderId is optional and becomes an empty
 * string when missing.
 */
package com.obroria.retos.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase, read from the purchase data JSON of the billing service.
 */
public class Purchase {

    private String orderId;
    private String sku;
    private String token;
    private String originalJson;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        originalJson = jsonPurchaseInfo;
        JSONObject json = new JSONObject(jsonPurchaseInfo);
        orderId = json.optString("orderId");
        sku = json.getString("productId");
        // The token is the value consumePurchase is given.
        token = json.getString("purchaseToken");
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + originalJson;
    }
}
