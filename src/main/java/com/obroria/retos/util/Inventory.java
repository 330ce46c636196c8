package com.obroria.retos.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What a query found: store details of the SKUs asked for, and the purchases owned.
 */
public class Inventory {

    private Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    private Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /**
     * Null for a SKU the store does not know or that was not asked for.
     */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /**
     * Null unless the SKU is owned.
     */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }

    public List<String> getAllOwnedSkus() {
        return new ArrayList<String>(purchaseMap.keySet());
    }

    void addSkuDetails(SkuDetails details) {
        skuMap.put(details.getSku(), details);
    }

    void addPurchase(Purchase purchase) {
        purchaseMap.put(purchase.getSku(), purchase);
    }
}
