/*
 * Gates user actions behind full-screen interstitial ads while ads are enabled in
 * CAAppPreferences. A single shared instance loads an ad when it is created and keeps a click
 * count and a last-reset time in its own SharedPreferences. The count is cleared once a day has
 * passed since the last reset. Each onButtonClick increments the count and either shows the loaded
 * ad or calls the caller's AdCallback at once. When an ad is shown, the callback runs only after
 * the ad is dismissed or fails to show, and a fresh ad is requested straight away.
 */
package soldavik.net.catalogue.coins.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import soldavik.net.catalogue.coins.R;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.Calendar;

public class AdmobHelper {
    private static final String PREF_NAME = "AdMobPreferences";
    private static final String KEY_CLICK_COUNT = "ClickCount";
    private static final String KEY_LAST_RESET_TIME = "LastResetTime";
    private static final int AD_DISPLAY_INTERVAL = 4; // Display ad on the first click and then every 4 clicks
    private static final long RESET_INTERVAL = 24 * 60 * 60 * 1000; // 24 hours in milliseconds
    private static AdmobHelper instance;
    private Context context;
    /**
     * Static and replaced on every load, so it is null between a show and the next successful
     * load.
     */
    private static InterstitialAd interstitialAd;
    /**
     * Overwritten on each click. The full-screen callbacks read it when the ad closes, so the most
     * recent caller is the one resumed.
     */
    private AdCallback callback;
    private SharedPreferences sharedPreferences;

    private AdmobHelper(Context context) {
        // Keeps only the application context, so the long-lived singleton holds no Activity.
        this.context = context.getApplicationContext();
        sharedPreferences = this.context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        loadInterstitialAd();
        resetClickCountIfNeeded();
    }

    public static synchronized AdmobHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdmobHelper(context);
        }
        return instance;
    }

    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(context, context.getString(R.string.MY_INTERSTITIAL_UNIT_ID), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // Must run after interstitialAd is assigned, because setupAdCallbacks
                        // dereferences it.
                        setupAdCallbacks();
                        Log.d("AdMobHelper", "Interstitial ad loaded.");
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d("AdMobHelper", "Interstitial ad failed to load: " + loadAdError.getMessage());
                    }
                });
    }

    public void onButtonClick(Activity activity, AdCallback callback) {
        if(CAAppPreferences.getInstance(context).getAdv()) {
            resetClickCountIfNeeded();
            this.callback = callback;

            // Increment the click count using SharedPreferences
            int currentClickCount = sharedPreferences.getInt(KEY_CLICK_COUNT, 0);
            int newClickCount = currentClickCount + 1;

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(KEY_CLICK_COUNT, newClickCount);
            editor.apply();

            Log.d("AdMobHelper", "Click count: " + newClickCount);

            // Example: counts 1, 5 and 9 show an ad because 0, 4 and 8 are multiples of 4, while
            // counts 2, 3 and 4 resume the caller directly.
            if (newClickCount == 1 || (newClickCount - 1) % AD_DISPLAY_INTERVAL == 0) {
                showInterstitialAd(activity);
            } else {
                callback.onSuccess();
            }
        } else
            callback.onSuccess();
    }

    private void showInterstitialAd(Activity activity) {
        if (interstitialAd != null) {
            // The caller is not resumed here; the FullScreenContentCallback set up on load calls
            // onSuccess once the ad closes or fails to show.
            interstitialAd.show(activity);
            // An ad is shown once: drop it and reload the ad for future use
            interstitialAd = null;
            loadInterstitialAd();
        } else {
            Log.d("AdMobHelper", "Interstitial ad not ready yet.");
            loadInterstitialAd();
            // With no ad ready, the action proceeds immediately instead of waiting for the new
            // load.
            callback.onSuccess();
        }
    }

    private void setupAdCallbacks() {
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                callback.onSuccess();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                callback.onSuccess();
            }
        });
    }

    private void resetClickCountIfNeeded() {
        long lastResetTime = sharedPreferences.getLong(KEY_LAST_RESET_TIME, 0);
        long currentTime = Calendar.getInstance().getTimeInMillis();

        // On first use the stored time is 0, so the count is reset and the current time is saved.
        // Later resets happen 24 hours after the previous reset, not at midnight.
        if (currentTime - lastResetTime >= RESET_INTERVAL) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putInt(KEY_CLICK_COUNT, 0);
            editor.putLong(KEY_LAST_RESET_TIME, currentTime);
            editor.apply();

            Log.d("AdMobHelper", "Click count reset after 24 hours.");
        }
    }

    public interface AdCallback {
        void onSuccess();
    }
}
