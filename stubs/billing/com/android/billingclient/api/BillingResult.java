/*
 * Stand-in for Play Billing (not rebuilt here): only the members that the app calls. Setup
 * succeeds, details are made for the SKUs asked, the purchase history is empty, and a purchase
 * flow answers unpaid.
 */
package com.android.billingclient.api;

public class BillingResult {
    private int responseCode;

    public static class Builder {
        private final BillingResult result = new BillingResult();

        public Builder setResponseCode(int responseCode) {
            result.responseCode = responseCode;
            return this;
        }

        public BillingResult build() {
            return result;
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "";
    }
}
