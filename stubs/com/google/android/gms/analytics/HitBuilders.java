// Stand-in for Google Play services analytics: builders of screen-view and item hits (maps of measurement-protocol keys).
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds hits as maps of measurement-protocol keys; each ItemBuilder setter stores one key, and
 * build returns a copy, so later setter calls leave built maps unchanged.
 */
public class HitBuilders {
    public static class AppViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class ItemBuilder {
        private final Map<String, String> hit = new HashMap<>();

        public ItemBuilder() {
            hit.put("&t", "item");
        }

        public ItemBuilder setTransactionId(String transactionId) {
            hit.put("&ti", transactionId);
            return this;
        }

        public ItemBuilder setName(String name) {
            hit.put("&in", name);
            return this;
        }

        public ItemBuilder setSku(String sku) {
            hit.put("&ic", sku);
            return this;
        }

        public ItemBuilder setPrice(double price) {
            hit.put("&ip", Double.toString(price));
            return this;
        }

        public ItemBuilder setQuantity(long quantity) {
            hit.put("&iq", Long.toString(quantity));
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
