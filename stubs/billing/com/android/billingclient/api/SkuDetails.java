/*
 * Stand-in for Play Billing (not rebuilt here): only the members that the app calls. Setup
 * succeeds, details are made for the SKUs asked, the purchase history is empty, and a purchase
 * flow answers unpaid.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;

    SkuDetails(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }
}
