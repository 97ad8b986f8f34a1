/*
 * Stand-in for Play Billing (not rebuilt here): only the members that the app calls. Setup
 * succeeds, details are made for the SKUs asked, the purchase history is empty, and a purchase
 * flow answers unpaid.
 */
package com.android.billingclient.api;

import java.util.ArrayList;

public class PurchaseHistoryRecord {
    private final ArrayList<String> skus = new ArrayList<>();

    public ArrayList<String> getSkus() {
        return skus;
    }
}
