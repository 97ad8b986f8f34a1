/*
 * Stand-in for Play Billing (not rebuilt here): only the members that the app calls. Setup
 * succeeds, details are made for the SKUs asked, the purchase history is empty, and a purchase
 * flow answers unpaid.
 */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
