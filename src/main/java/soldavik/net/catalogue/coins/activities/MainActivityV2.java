/*
 * Shows the app's start screen. onCreate queues two asynchronous Retrofit requests, and each one
 * fills its own ListView of rare or latest banknotes through a new SignNewAdapter when its
 * response arrives. When CAAppPreferences.getAdv() is true, checkAds loads a banner, an
 * interstitial and a rewarded ad and raises the stored launch counter; otherwise it hides the ad
 * area and the no-ads button. Menu items and the search bar open other screens, and the lounched
 * counter decides whether that may first pass through AdmobHelper's full-screen ad. The test entry
 * offers a rewarded-ad dialog while isRewardedReady is true, and the rewarded ad starts reloading
 * each time it is dismissed.
 */
package soldavik.net.catalogue.coins.activities;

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
import soldavik.net.catalogue.coins.model.v2.Banknote;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.BillingHelperV2;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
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

public class MainActivityV2 extends Activity {
    Button btNoAds,btSearch;
    AdView mAdView;
    Context mContext;
    BillingHelperV2 billingHelper;

    SignNewAdapter listAdapter;
    ListView rareLV;
    ListView latestLV;
    /**
     * Stays 0 unless showAds runs; then it holds the stored launch count plus one, and any value
     * above 0 lets gotoHome, gotoFav and gotoCountries route through a full-screen ad.
     */
    int lounched = 0;
    LinearLayout llSearch;
    /**
     * Mirrors whether llSearch is visible; the search menu item flips both together.
     */
    Boolean searchIsOpen = false;
    TextView tvQ;
    AlertDialog.Builder builder;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;
    /**
     * True only between a successful rewarded load and the next dismissal or failed load; gotoTest
     * reads it to choose between the ad dialog and opening the screen at once.
     */
    Boolean isRewardedReady = false;
    Boolean isUserGetReward = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_v2);
        mContext = this;
        billingHelper = new BillingHelperV2(getApplicationContext(), this);

        rareLV = (ListView) findViewById(R.id.rareLV);
        latestLV = (ListView) findViewById(R.id.latestLV);
        llSearch=(LinearLayout) findViewById(R.id.llSearch);
        btNoAds=(Button) findViewById(R.id.btNoAds);
        getActionBar().show();
        // Both requests are queued here and may complete in either order; each callback sets up
        // only its own list, so neither depends on the other.
        getRare();
        getLatest();
        // Runs after btNoAds is looked up, because the branch without ads hides that button.
        checkAds();

        AdmobHelper admobHelper = AdmobHelper.getInstance(this);
        tvQ=(TextView) findViewById(R.id.tvQ);
        btSearch=(Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // An empty query does nothing; any other text goes to BanknotesActivityV2 under
                // the "106" extra.
                if (!tvQ.getText().toString().isEmpty()) {
                    Intent coins = new Intent(mContext, BanknotesActivityV2.class);
                    coins.putExtra("106", tvQ.getText().toString());
                    startActivity(coins);
                }
            }
        });

    }


    /**
     * Decides once per screen creation whether ads appear. With the preference on, it asks the
     * billing helper to check purchases and then loads the ads; otherwise it hides the no-ads
     * button and collapses the ad layout with GONE so it takes no space.
     */
    private void checkAds() {
        if (CAAppPreferences.getInstance(this).getAdv()) {
            billingHelper.CheckPayedAds();
            showAds();
        } else {
            btNoAds.setVisibility(View.INVISIBLE);
            findViewById(R.id.ad_layout).setVisibility(View.GONE);
        }
    }

    private void showAds() {
        // Checks the preference again itself, so this method does nothing when it is false,
        // whoever calls it.
        if (CAAppPreferences.getInstance(this).getAdv()) {
            findViewById(R.id.ad_layout).setVisibility(View.VISIBLE);
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // Each start of this screen with ads on adds one to the saved count, so a saved 4
            // becomes 5 and is written back; lounched keeps that value for the navigation checks.
            lounched = CAAppPreferences.getInstance(this).getLaunched() + 1;
            CAAppPreferences.getInstance(this).saveLaunched(lounched);
            // The interstitial is kept in mInterstitialAd on success and cleared on failure, so
            // the field is null whenever no loaded ad is held.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });

            createAndLoadRewardedAd();
        }
    }

    /**
     * Starts an asynchronous load whose result arrives later through the callback; until then
     * isRewardedReady stays false and gotoTest skips the ad dialog.
     */
    public void createAndLoadRewardedAd() {
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
                isRewardedReady = false;
            }

            @Override
            public void onAdLoaded(RewardedAd mRewardedAd) {
                rewardedAd = mRewardedAd;
                isRewardedReady = true;
                // Must follow the assignment above, since setRewardedAdsCallbacks dereferences
                // rewardedAd.
                setRewardedAdsCallbacks();
            }
        });
    }

    private void setRewardedAdsCallbacks() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Only a message is shown here; rewardedAd and isRewardedReady keep their values,
                // so the next gotoTest offers the same ad again.
                Toast.makeText(mContext, getString(R.string.reward_failed_to_load), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onAdShowedFullScreenContent() {

            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Drops the used ad before reloading. isRewardedReady is cleared with it, so
                // gotoTest opens the screen directly until the next ad has loaded.
                rewardedAd = null;
                isRewardedReady = false;
                createAndLoadRewardedAd();
            }
        });
    }

    private void getLatest() {
        Call<List<Banknote>> call = RetrofitClient.getInstance().getMyApi().getLatestBanknotes();
        call.enqueue(new Callback<List<Banknote>>() {
            @Override
            public void onResponse(Call<List<Banknote>> call, Response<List<Banknote>> response) {
                // Retrofit delivers this callback on the main thread, so the list view can be
                // touched directly.
                List<Banknote> oldCoins = response.body();
                // An error status has no body, and is reported as a failed request.
                if (oldCoins == null) {
                    Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
                    return;
                }
                // Builds a new ArrayList from the response in the same order and hands it to a new
                // adapter each time the request completes.
                ArrayList<Banknote> newCoins = new ArrayList<>();
                for (int i = 0; i < oldCoins.size(); i++) {
                    newCoins.add(oldCoins.get(i));
                }
                // listAdapter is shared with getRare, so whichever response arrives last leaves
                // its adapter in the field; each list view keeps the adapter it was given.
                listAdapter = new SignNewAdapter(mContext, newCoins, getWindowManager().getDefaultDisplay(),"");
                latestLV.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<Banknote>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });
    }


    private void getRare() {
        Call<List<Banknote>> call = RetrofitClient
                .getInstance()
                .getMyApi()
                .getRareBanknotes();

        call.enqueue(new Callback<List<Banknote>>() {
            @Override
            public void onResponse(Call<List<Banknote>> call, Response<List<Banknote>> response) {
                List<Banknote> oldCoins = response.body();
                // An error status has no body, and is reported as a failed request.
                if (oldCoins == null) {
                    Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
                    return;
                }
                ArrayList<Banknote> newCoins = new ArrayList<>();
                for (int i = 0; i < oldCoins.size(); i++) {
                    newCoins.add(oldCoins.get(i));
                }
                // Same shared listAdapter field as in getLatest; the rare list view holds its own
                // adapter whichever response arrives later.
                listAdapter = new SignNewAdapter(mContext, newCoins, getWindowManager().getDefaultDisplay(),"");
                rareLV.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Banknote>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler; it starts the same "remove_ads" purchase as
     * the no_ads menu item.
     */
    public void noAds(View v) {
        billingHelper.buyRemoveAds("remove_ads");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.test:
                gotoTest();
                return true;
            case R.id.home:
                gotoHome();
                return true;
            case R.id.countries:
                gotoCountries();
                return true;
            case R.id.search:
                // The first tap shows llSearch and the next hides it with GONE, so the lists below
                // take back its space.
                if (!searchIsOpen) {
                    searchIsOpen=true;
                    llSearch.setVisibility(View.VISIBLE);
                } else {
                    searchIsOpen=false;
                    llSearch.setVisibility(View.GONE);
                }
                return true;
                case R.id.favorites:
                gotoFav();
                return true;
            case R.id.no_ads:
                billingHelper.buyRemoveAds("remove_ads");
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The intent is started only inside AdmobHelper's onSuccess callback, so navigation waits for
     * the helper to report success and does not happen otherwise.
     */
    private void setFullAd(Intent a) {
        AdmobHelper admobHelper = AdmobHelper.getInstance(this);
        admobHelper.onButtonClick(this, new AdmobHelper.AdCallback() {
            @Override
            public void onSuccess() {
                startActivity(a);
            }
        });
    }

    public void gotoHome() {
        Intent v = new Intent(this, MainActivityV2.class);
        // nextInt(5) + 1 yields 1 to 5, and the values 3, 4 and 5 take the ad path, so about three
        // in five navigations show the full-screen ad first; with lounched at 0 the screen opens
        // directly.
        if (lounched > 0) {
            int randomNum = new Random().nextInt(5) + 1;
            if (randomNum > 2) {
                setFullAd(v);
            } else {
                startActivity(v);
            }
        } else {
            startActivity(v);
        }
    }

    public void gotoFav() {
        Intent v = new Intent(this, FavoritesActivityV2.class);
        if (lounched > 0) {
            int randomNum = new Random().nextInt(5) + 1;
            if (randomNum > 2) {
                setFullAd(v);
            } else {
                startActivity(v);
            }
        } else {
            startActivity(v);
        }
    }

    public void gotoCountries() {
        Intent v = new Intent(this, CountriesActivityV2.class);
        if (lounched > 0) {
            int randomNum = new Random().nextInt(5) + 1;
            if (randomNum > 2) {
                setFullAd(v);
            } else {
                startActivity(v);
            }
        } else {
            startActivity(v);
        }
    }

    public void gotoTest() {
        // Opens CountriesActivityV2 with the extra "105" set to 1, the same target as gotoTest in
        // TestActivityV2.
        Intent v = new Intent(this, CountriesActivityV2.class);
        v.putExtra("105", 1);
        // The dialog appears only when ads are on and a rewarded ad is loaded; in every other case
        // the screen opens without asking.
        if (CAAppPreferences.getInstance(mContext).getAdv()) {
            if (isRewardedReady) {
                builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.need_watch_video_add_to_fav))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.watch_video), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                                // rewardedAd may have been cleared after the dialog opened, and
                                // then the tap only closes the dialog.
                                if (rewardedAd != null) {
                                    rewardedAd.show(MainActivityV2.this, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                            isUserGetReward = true;
                                            // The screen opens only once the reward is earned.
                                            // Closing the ad early leaves the user here, and the
                                            // dismissal callback then starts loading the next ad.
                                            startActivity(v);
                                        }
                                    });

                                }
                            }
                        }).setNeutralButton("Buy ad-free version", new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                billingHelper.buyRemoveAds("remove_ads");
                                dialog.cancel();
                            }
                        })
                        .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, final int id) {
                                dialog.cancel();
                            }
                        });

                final AlertDialog alertAdd = builder.create();
                alertAdd.setTitle(getString(R.string.watch_video));
                alertAdd.show();
            } else {
                startActivity(v);
            }
        } else {
            startActivity(v);
        }
    }
}
