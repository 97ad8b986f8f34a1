/*
 * Shows the list of countries fetched from the catalogue web service and serves as a hub for
 * moving to other screens, with ads gating some of those moves. onCreate wires the search button
 * and fetches the list through getCountries. When the ad preference is on, checkAds starts the
 * banner, interstitial and rewarded loads and bumps a stored launch counter into lounched. The
 * options menu then routes to the goto methods: lounched above zero sends some moves through the
 * AdmobHelper full-screen flow, and gotoTest may require a rewarded video first. isSearchByAllDB,
 * toggled by the search menu item, decides whether the search button refilters countries or opens
 * the banknote search.
 */
package soldavik.net.catalogue.coins.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.model.v2.Country;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.BillingHelperV2;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CountryNewAdapter;
import soldavik.net.catalogue.coins.utilities.RetrofitClient;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CountriesActivityV2 extends Activity {
    ListView rareLV;
    CountryNewAdapter listAdapter;
    LinearLayout llSearch;
    ActionBar actionBar;
    Button btSearch;
    Context mContext;
    TextView tvQ;

    AdView mAdView;
    /**
     * Stays 0 unless showAds runs, which needs the ad preference on; gotoHome, gotoFav and
     * gotoCountries treat 0 as "navigate without any interstitial".
     */
    int lounched = 0;

    BillingHelperV2 billingHelper;

    private RewardedAd rewardedAd;
    /**
     * isRewardedReady becomes true on load, and false on load failure or once the shown ad is
     * dismissed, while rewardedAd is null until the reload finishes.
     */
    Boolean isRewardedReady = false, isUserGetReward = false;

    //Test
    int isTest = 0;
    /**
     * True while the search bar is open from the menu; the search button then opens
     * BanknotesActivityV2 with the query instead of refiltering countries.
     */
    Boolean isSearchByAllDB = false;
    Boolean searchIsOpen = false;
    private InterstitialAd mInterstitialAd;
    AlertDialog.Builder builder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_countries_v2);

        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Countries");
        llSearch = findViewById(R.id.llSearch);
        tvQ = findViewById(R.id.tvQ);
        btSearch = findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Search bar closed or never opened: reload countries using the current tvQ text
                // as the filter.
                if (!isSearchByAllDB) {

                    getCountries();

                } else {
                    // An empty query opens nothing, so tapping with a blank field does nothing.
                    if (!tvQ.getText().toString().isEmpty()) {
                        // mContext is read only when the button is clicked, which is after
                        // onCreate has assigned it below.
                        Intent intent = new Intent(mContext, BanknotesActivityV2.class);
                        // Extra key 106 carries the query text to BanknotesActivityV2.
                        intent.putExtra("106", tvQ.getText().toString());
                        startActivity(intent);
                    }
                }

            }
        });

        mContext = this;
        billingHelper = new BillingHelperV2(getApplicationContext(), this);
        rareLV = findViewById(R.id.rareLV);
        // Extra 105 is set to 1 only by gotoTest, and a normal launch gets -1; the value goes into
        // every CountryNewAdapter built in getCountries.
        isTest = getIntent().getIntExtra("105", -1);

        // The first load uses whatever text tvQ holds at creation as the filter.
        getCountries();

        checkAds();



    }

    private void checkAds() {
        // With the ad preference off, nothing loads and lounched stays 0, so later navigation
        // skips interstitials.
        if (CAAppPreferences.getInstance(this).getAdv()) {
            billingHelper.CheckPayedAds();
            showAds();
        }
    }

    private void showAds() {
        if (CAAppPreferences.getInstance(this).getAdv()) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // lounched becomes the stored count plus one; a stored 0 gives 1, which turns on the
            // interstitial paths in the goto methods.
            lounched = CAAppPreferences.getInstance(this).getLaunched();
            lounched++;
            CAAppPreferences.getInstance(this).saveLaunched(lounched);

            AdRequest adRequest1 = new AdRequest.Builder().build();

            // The loaded interstitial is kept in mInterstitialAd, and a failed load clears it.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
                    adRequest1, new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {

                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {

                            mInterstitialAd = null;
                        }
                    });

            // The rewarded ad is what gotoTest waits on, through isRewardedReady.
            createAndLoadRewardedAd();
        }
    }

    /**
     * Loading is asynchronous, so until onAdLoaded fires, gotoTest sees isRewardedReady false and
     * navigates without the video dialog.
     */
    public void createAndLoadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        rewardedAd = null;
                        isRewardedReady = false;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd ad) {
                        rewardedAd = ad;
                        isRewardedReady = true;
                        // The callbacks attach to the rewardedAd assigned just above, so this call
                        // must follow that assignment.
                        setRewardedAdsCallbacks();

                    }
                });
    }

    private void setRewardedAdsCallbacks() {
        // Precondition: rewardedAd is non-null, which holds because only onAdLoaded calls this
        // method.
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.

                rewardedAd = null;
                isRewardedReady = false;
                // Each shown ad is used once, so a new one is loaded for the next gotoTest.
                createAndLoadRewardedAd();

            }

            // Leaves rewardedAd and isRewardedReady unchanged, so gotoTest keeps offering the same
            // ad.
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.

                Toast.makeText(mContext, getString(R.string.reward_failed_to_load), Toast.LENGTH_LONG).show();

            }

            @Override
            public void onAdShowedFullScreenContent() {
                // Called when fullscreen content is shown.

            }
        });
    }

    private void getCountries() {
        // The search field text is sent as the countries filter.
        Call<List<Country>> call = RetrofitClient
                .getInstance()
                .getMyApi()
                .getCountries(tvQ.getText().toString());

        // enqueue runs the request off the main thread, and Retrofit on Android delivers these
        // callbacks on the main thread, so views can be touched directly.
        call.enqueue(new Callback<List<Country>>() {

            @Override
            public void onResponse(Call<List<Country>> call, Response<List<Country>> response) {
                List<Country> list = response.body();
                // An error status has no body, and is reported as a failed request.
                if (list == null) {
                    Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
                    return;
                }

                // Copies the rows into a fresh ArrayList; an empty result gives an empty list on
                // screen, not the error toast.
                ArrayList<Country> data = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {

                    data.add(list.get(i));

                }

                // A new adapter replaces the previous one on every fetch, so repeated searches do
                // not pile up rows.
                listAdapter = new CountryNewAdapter(mContext, data, getWindowManager().getDefaultDisplay(),isTest);
                rareLV.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Call<List<Country>> call, Throwable t) {
                // On a network or parsing failure, the rows already shown, if any, stay on screen.
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        if (item.getItemId() == android.R.id.home) {
            // The Up button only finishes this screen; it does not start a parent activity.
            finish();
            return true;
        }

        switch (item.getItemId()) {

            case R.id.countries:
                // Picking countries from here starts a new instance of this same activity.
                gotoCountries();
                return true;
            case R.id.favorites:
                gotoFav();
                return true;
            case R.id.home:
                gotoHome();
                return true;
            case R.id.no_ads:

                // Starts the purchase flow for the remove_ads product.
                billingHelper.buyRemoveAds("remove_ads");
                return true;
            case R.id.test:
                gotoTest();
                return true;
            case R.id.search:
                if (!searchIsOpen) {
                    // Opening clears the old query so the banknote search starts blank, and it
                    // switches the button to whole-database search.
                    tvQ.setText("");
                    tvQ.requestFocus();
                    isSearchByAllDB = true;
                    searchIsOpen = true;
                    llSearch.setVisibility(View.VISIBLE);
                    tvQ.setHint(getString(R.string.search_notes));
                } else {
                    // Closing hides the bar and restores country filtering, but keeps the text in
                    // tvQ.
                    isSearchByAllDB = false;
                    searchIsOpen = false;
                    llSearch.setVisibility(View.GONE);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }


    /////////////////////////////////////////////////////////////
    //						NAVIGATE TO
    /////////////////////////////////////////////////////////////

    public void gotoHome() {
        Intent intent = new Intent(this, MainActivityV2.class);
        // randomNum runs from 1 to 5, and the values 3, 4 and 5 take the ad path, so about 3 of
        // every 5 moves go through setFullAd once ads are active.
        if (lounched > 0) {
            Random rand = new Random();

            // nextInt excludes the top value so we have to add 1 to include the top value
            int randomNum = rand.nextInt(5) + 1;
            if (randomNum > 2) {
                setFullAd(intent);
            } else {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

    public void gotoFav() {
        Intent intent = new Intent(this, FavoritesActivityV2.class);

        // With ads active, every move to favorites goes through the interstitial flow, with no
        // random draw.
        if (lounched > 0) {

            setFullAd(intent);
        } else {

            startActivity(intent);

        }

    }

    private void setFullAd(final Intent intent) {
        // Navigation happens only inside onSuccess, so the target opens only when the helper
        // reports success.
        AdmobHelper.getInstance(this).onButtonClick(this,
                new AdmobHelper.AdCallback() {
                    @Override
                    public void onSuccess() {
                        startActivity(intent);
                    }
                });
    }

    public void gotoCountries() {
        // Starts a fresh copy of this screen with no 105 extra, so its isTest falls back to -1.
        Intent intent = new Intent(this, CountriesActivityV2.class);
        if (lounched > 0) {
            Random rand = new Random();

            // nextInt excludes the top value so we have to add 1 to include the top value
            int randomNum = rand.nextInt(5) + 1;
            if (randomNum > 2) {

                setFullAd(intent);
            } else {
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
    }

    public void gotoTest() {

        // The target is this screen again, flagged with 105 = 1, which reaches CountryNewAdapter
        // as isTest.
        Intent intent = new Intent(this, CountriesActivityV2.class);
        intent.putExtra("105", 1);

        // There are three outcomes: with ads off, or with no rewarded ad loaded, the target opens
        // at once; otherwise a dialog offers watching the video, buying the ad-free version, or
        // cancelling.
        if (CAAppPreferences.getInstance(mContext).getAdv()) {

            if (isRewardedReady) {

                builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.need_watch_video_add_to_fav)).setCancelable(true).setPositiveButton(getString(R.string.watch_video), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        // If the ad is gone by now, the tap only closes the dialog and nothing
                        // opens.
                        if (rewardedAd != null) {


                            rewardedAd.show(CountriesActivityV2.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    isUserGetReward = true;
                                    // The target opens only once the reward is earned; closing the
                                    // video early leaves the user on this screen.
                                    startActivity(intent);

                                }
                            });

                        }
                    }
                }).setNeutralButton("Buy ad-free version", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Starts the same purchase as the no_ads menu item, and the dialog closes
                        // either way.
                        billingHelper.buyRemoveAds("remove_ads");
                        dialog.cancel();
                    }
                }).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });


                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.watch_video));
                alert.show();
            } else {
                // Ads are on but no rewarded ad is ready, so the user is let through without a
                // video.
                startActivity(intent);
            }
        } else
            startActivity(intent);

    }

}
