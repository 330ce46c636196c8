package com.obroria.retos.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Store details of one SKU, read from the billing service's JSON.
 */
public class SkuDetails {

    private String sku;
    private String price;
    private String json;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        json = jsonSkuDetails;
        JSONObject o = new JSONObject(jsonSkuDetails);
        sku = o.getString("productId");
        price = o.optString("price");
    }

    public String getSku() {
        return sku;
    }

    /**
     * The formatted price, e.g. "$13.00".
     */
    public String getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + json;
    }
}
