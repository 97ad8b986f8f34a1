/*
 * Stand-in for Google Mobile Ads (not rebuilt here): only the members that the app calls.
 * A load succeeds on the main thread; show() reports the ad shown, grants a rewarded ad's
 * reward, then reports it dismissed.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

/** What the interstitial and the rewarded ad share: loading and showing. */
public abstract class FullScreenAd {
    private FullScreenContentCallback callback;

    /** Hands the loaded ad to onLoaded on the main thread, as a load that succeeds. */
    protected static void deliver(Runnable onLoaded) {
        new Handler(Looper.getMainLooper()).post(onLoaded);
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad: reports it shown, runs whileShown (the reward), then reports it dismissed. */
    protected void present(Runnable whileShown) {
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
        whileShown.run();
        if (callback != null) {
            callback.onAdDismissedFullScreenContent();
        }
    }
}
