/*
 * Stand-in for Google Mobile Ads (not rebuilt here): only the members that the app calls.
 * A load succeeds on the main thread; show() reports the ad shown, grants a rewarded ad's
 * reward, then reports it dismissed.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        deliver(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    public void show(Activity activity) {
        present(() -> { });
    }
}
