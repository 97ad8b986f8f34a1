/*
 * Shows the banknotes saved as favorites: the ids kept by CABLHelper are joined into one string,
 * fetched from the web service, and the result fills the list. onCreate hides the search bar and
 * wires its button to open the whole-catalogue banknote search. It then starts getFavorites and
 * calls checkAds, which loads a rewarded ad when the ad preference is on. The options menu leads
 * to the goto methods. Here gotoHome and gotoCountries take the AdmobHelper full-screen flow on a
 * random draw and gotoFav always takes it, with no launch counter involved, while gotoTest may ask
 * for a rewarded video first.
 */
package soldavik.net.catalogue.coins.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.model.v2.Banknote;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.BillingHelperV2;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.RetrofitClient;
import soldavik.net.catalogue.coins.utilities.SignNewAdapter;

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

public class FavoritesActivityV2 extends Activity {

    ListView rareLV;
    SignNewAdapter listAdapter;
    LinearLayout llSearch;
    ActionBar actionBar;
    Button btSearch;
    Context mContext;
    CABLHelper helper;
    TextView tvQ;

    AdView mAdView;
    int lounched = 0;

    BillingHelperV2 billingHelper;
    private ArrayList<Banknote> mBanknotes;

    private RewardedAd rewardedAd;
    Boolean isRewardedReady = false, isUserGetReward = false;

    Boolean searchIsOpen = false;
    private InterstitialAd mInterstitialAd;
    AlertDialog.Builder builder;
    private String countryName;
    private Integer signThemeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the banknotes layout, which supplies rareLV, llSearch, tvQ and btSearch.
        setContentView(R.layout.activity_banknotes_v2);

        mContext = this;
        helper = new CABLHelper(this);
        billingHelper = new BillingHelperV2(getApplicationContext(), this);

        rareLV = findViewById(R.id.rareLV);
        llSearch = findViewById(R.id.llSearch);
        // The search bar stays hidden until the search menu item opens it.
        llSearch.setVisibility(View.GONE);
        tvQ = findViewById(R.id.tvQ);
        btSearch = findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no local filter mode here; a non-empty query always opens
                // BanknotesActivityV2 under extra 106, and an empty one does nothing.
                if (!tvQ.getText().toString().isEmpty()) {
                    Intent intent = new Intent(mContext, BanknotesActivityV2.class);
                    intent.putExtra("106", tvQ.getText().toString());
                    startActivity(intent);
                }
            }
        });

        // Show the Up button in the action bar.
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // Both the window title and the action bar title are set to the same text.
        setTitle("Favorites");
        actionBar.setTitle("Favorites");

        getFavorites();

        // Runs after getFavorites has enqueued its request; the two are independent.
        checkAds();
    }

    private void gotoCancel() {
        finish();
    }

    private void checkAds() {
        // Only the rewarded ad is loaded on this path; no banner or interstitial is requested and
        // lounched is left alone.
        if (CAAppPreferences.getInstance(this).getAdv()) {
            billingHelper.CheckPayedAds();
            // Feeds isRewardedReady, which gotoTest checks before offering the video.
            createAndLoadRewardedAd();
        }
    }

    /**
     * When the ad preference is on, loads a banner and an interstitial and bumps the stored launch
     * counter into lounched.
     */
    private void showAds() {
        if (CAAppPreferences.getInstance(this).getAdv()) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // lounched becomes the stored count plus one, and that value is written back.
            lounched = CAAppPreferences.getInstance(this).getLaunched();
            lounched++;
            CAAppPreferences.getInstance(this).saveLaunched(lounched);

            AdRequest adRequest1 = new AdRequest.Builder().build();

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
        }
    }

    public void createAndLoadRewardedAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // Loading is asynchronous, so gotoTest sees isRewardedReady false and navigates straight
        // away until onAdLoaded runs.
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
                // Each shown ad is used once, so the next gotoTest needs a fresh load.
                createAndLoadRewardedAd();

            }

            // A failed show leaves rewardedAd and isRewardedReady as they were, so the same ad is
            // offered again.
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

    private void getFavorites() {

        // The favorite ids are joined with the letter T as separator; for example, ids 12 and 34
        // give "12T34", which is sent as a single argument to getBanknotesIds.
        String id = TextUtils.join("T", helper.GetFavorites());

        Call<List<Banknote>> call = RetrofitClient
                .getInstance()
                .getMyApi()
                .getBanknotesIds(id);

        // Retrofit on Android delivers these callbacks on the main thread, so the list view can be
        // updated directly.
        call.enqueue(new Callback<List<Banknote>>() {

            @Override
            public void onResponse(Call<List<Banknote>> call, Response<List<Banknote>> response) {
                List<Banknote> list = response.body();
                // An error status has no body, and is reported as a failed request.
                if (list == null) {
                    Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
                    return;
                }

                // Copies the rows into a fresh ArrayList; an empty result shows an empty list, not
                // the error toast.
                ArrayList<Banknote> data = new ArrayList<>();

                for (int i = 0; i < list.size(); i++) {

                    data.add(list.get(i));

                }

                // A new SignNewAdapter replaces the old one on each fetch, so rows never pile up.
                listAdapter = new SignNewAdapter(mContext, data, getWindowManager().getDefaultDisplay(), countryName);
                rareLV.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();


            }

            @Override
            public void onFailure(Call<List<Banknote>> call, Throwable t) {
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
            // The Up button only finishes this screen.
            finish();
            return true;
        }

        switch (item.getItemId()) {

            case R.id.countries:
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
                // The toggle only shows or hides the bar; it neither clears tvQ nor changes what
                // the search button does.
                if (!searchIsOpen) {
                    tvQ.requestFocus();
                    searchIsOpen = true;
                    llSearch.setVisibility(View.VISIBLE);
                } else {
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

        // There is no launch-counter check here, so the draw always runs: randomNum 3, 4 or 5 (3
        // of 5 values) takes the ad path, while 1 or 2 opens the target directly.
        Random rand = new Random();

        // nextInt excludes the top value so we have to add 1 to include the top value
        int randomNum = rand.nextInt(5) + 1;
        if (randomNum > 2) {
            setFullAd(intent);
        } else {
            startActivity(intent);
        }
    }

    public void gotoFav() {
        Intent intent = new Intent(this, FavoritesActivityV2.class);

        // Every move to favorites, including reopening this screen, goes through the interstitial
        // flow.
        setFullAd(intent);

    }

    private void setFullAd(final Intent intent) {
        // The target opens only inside onSuccess, when the helper reports success.
        AdmobHelper.getInstance(this).onButtonClick(this,
                new AdmobHelper.AdCallback() {
                    @Override
                    public void onSuccess() {
                        startActivity(intent);
                    }
                });
    }

    public void gotoCountries() {
        Intent intent = new Intent(this, CountriesActivityV2.class);

        // The same 3-in-5 draw as gotoHome decides whether an ad comes first.
        Random rand = new Random();

        // nextInt excludes the top value so we have to add 1 to include the top value
        int randomNum = rand.nextInt(5) + 1;
        if (randomNum > 2) {

            setFullAd(intent);
        } else {
            startActivity(intent);
        }
    }

    public void gotoTest() {

        // Opens the countries screen flagged with 105 = 1.
        Intent intent = new Intent(this, CountriesActivityV2.class);
        intent.putExtra("105", 1);

        // With ads off, or with no rewarded ad loaded, the target opens at once; otherwise a
        // dialog offers watching the video, buying the ad-free version, or cancelling.
        if (CAAppPreferences.getInstance(mContext).getAdv()) {

            if (isRewardedReady) {

                builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.need_watch_video_add_to_fav)).setCancelable(true).setPositiveButton(getString(R.string.watch_video), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        dialog.cancel();
                        // If the ad is gone by now, the tap only closes the dialog and nothing
                        // opens.
                        if (rewardedAd != null) {


                            rewardedAd.show(FavoritesActivityV2.this, new OnUserEarnedRewardListener() {
                                @Override
                                public void onUserEarnedReward(RewardItem rewardItem) {
                                    isUserGetReward = true;
                                    // The target opens only once the reward is earned; closing the
                                    // video early keeps the user here.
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
