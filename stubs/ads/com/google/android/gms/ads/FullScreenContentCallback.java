/*
 * Stand-in for Google Mobile Ads (not rebuilt here): only the members that the app calls.
 * A load succeeds on the main thread; show() reports the ad shown, grants a rewarded ad's
 * reward, then reports it dismissed.
 */
package com.google.android.gms.ads;

public class FullScreenContentCallback {
    public void onAdShowedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
