/*
 * Lists banknotes fetched from a remote API through RetrofitClient, either for one country theme
 * or as a search across all entries, and hosts the menu that leads to the other sections. Intent
 * extras decide how it starts: "101" is the theme id, "104" is the country name used as the title,
 * and "106" is an optional search text that switches to the search across all entries. The search
 * button reuses the same two loaders and picks between them with isSearchByAllDB, which only the
 * search menu item toggles. When the ads preference is on, it loads a banner, an interstitial and
 * a rewarded ad; the rewarded ad gates the test section and is reloaded after each showing. Moves
 * to home and countries go through AdmobHelper four times out of five, and moves to favorites go
 * through it every time.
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

public class BanknotesActivityV2 extends Activity {

    ListView rareLV;
    ActionBar actionBar;
    TextView tvQ;
    Button btSearch;
    LinearLayout llSearch;
    private ArrayList<Banknote> mBanknotes;
    AlertDialog.Builder builder;
    Context mContext;
    SignNewAdapter listAdapter;
    BillingHelperV2 billingHelper;
    private String countryName;
    private String searchTxt;
    private Integer signThemeId;
    /**
     * Launch counter copied from preferences, then incremented and saved each time showAds runs.
     */
    int lounched = 0;
    Boolean isSearch = false;
    /**
     * While true, the search button queries all banknotes instead of those of signThemeId; only
     * the search menu item sets it.
     */
    Boolean isSearchByAllDB = false;
    Boolean searchIsOpen = false;
    AdView mAdView;
    /**
     * True only between a successful rewarded load and the ad's dismissal; gotoTest offers the
     * video only while it holds.
     */
    Boolean isRewardedReady = false;
    Boolean isUserGetReward = false;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banknotes_v2);

        mContext = this;
        billingHelper = new BillingHelperV2(getApplicationContext(), this);
        rareLV = (ListView) findViewById(R.id.rareLV);
        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        tvQ = (TextView) findViewById(R.id.tvQ);
        btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSearchByAllDB) {
                    getBanknotes();
                } else {
                    getSearch();
                }

            }
        });

        searchTxt = getIntent().getStringExtra("106");

        // getIntExtra yields -1 when "101" is absent. The screen closes only if there is also no
        // search text, because a search alone needs no theme.
        signThemeId = getIntent().getIntExtra("101", -1);
        if (signThemeId == -1 && (searchTxt == null || searchTxt.isEmpty())) {
            gotoCancel();
        }
        countryName = getIntent().getStringExtra("104");
        // The hint names the country only for a real theme id; a start with only a search keeps
        // the field's existing hint.
        if (signThemeId > 0) {
            tvQ.setHint(getString(R.string.search_notes) + " in " + countryName);
        }
        setTitle(countryName);
        actionBar.setTitle(countryName);

        // && binds tighter than ||, and isSearchByAllDB is still false here, so a non-empty "106"
        // text alone picks the search across all entries. The text is copied into the field first
        // because getSearch reads its query from tvQ.
        if (searchTxt != null && !searchTxt.isEmpty() || isSearchByAllDB) {
            tvQ.setText(searchTxt);
            getSearch();
            isSearch = true;
            setTitle("Search");
        } else {
            getBanknotes();
        }
        checkAds();

    }

    private void gotoCancel() {
        finish();
    }

    private void checkAds() {
        // CheckPayedAds runs before showAds, and showAds tests the preference again before loading
        // anything.
        if (CAAppPreferences.getInstance(this).getAdv()) {
            billingHelper.CheckPayedAds();

            showAds();
        }
    }

    private void showAds() {
        if (CAAppPreferences.getInstance(this).getAdv()) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            // The launch count grows only on openings where ads are on.
            lounched = CAAppPreferences.getInstance(this).getLaunched();
            lounched = lounched + 1;
            CAAppPreferences.getInstance(this).saveLaunched(lounched);
            // добавляем interstetial AR
            AdRequest interstetialAdmobAds = new AdRequest.Builder().build();
            // The loaded interstitial is kept in mInterstitialAd, and a failed load sets it back
            // to null.
            InterstitialAd.load(this, "YOUR_INTERSTITIAL_AD_UNIT_ID", interstetialAdmobAds, new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    mInterstitialAd = null;
                }
            });

            //загружаем rewarded AR
            createAndLoadRewardedAd();
        }
    }

    //метод создание RewardedAR
    public void createAndLoadRewardedAd(){
        AdRequest rewardedAdmobAds = new AdRequest.Builder().build();
        // Readiness follows the load result. Callbacks are attached only to a loaded ad, because
        // setRewardedAdsCallbacks dereferences rewardedAd.
        RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID", rewardedAdmobAds, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                rewardedAd = null;
                isRewardedReady = false;
            }

            @Override
            public void onAdLoaded(RewardedAd ad) {
                rewardedAd = ad;
                isRewardedReady = true;
                setRewardedAdsCallbacks();
            }
        });

    }

    //инициализация обратного вызова RewardedAR
    private void setRewardedAdsCallbacks(){
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // A failed showing only tells the user; the ready flag stays true and the same ad
                // object is kept.
                Toast.makeText(mContext, getString(R.string.reward_failed_to_load), Toast.LENGTH_LONG).show();
            }

            // A rewarded ad can be shown only once, so the field and flag are cleared and a new ad
            // is requested for the next gotoTest.
            @Override
            public void onAdDismissedFullScreenContent() {
                rewardedAd = null;
                isRewardedReady = false;
                createAndLoadRewardedAd();
            }

            @Override
            public void onAdShowedFullScreenContent() {}
        });
    }

    private void getBanknotes() {
        // Filters by theme id and the field's current text. The call runs asynchronously, and
        // Retrofit on Android delivers its callbacks on the main thread, which the adapter update
        // needs.
        Call<List<Banknote>> call = RetrofitClient.getInstance().getMyApi().getBanknotes(signThemeId, tvQ.getText().toString());

        call.enqueue(new Callback<List<Banknote>>() {
            @Override
            public void onResponse(Call<List<Banknote>> call, Response<List<Banknote>> response) {
                List<Banknote> jsonResponse = response.body();
                // An error status has no body, and is reported as a failed request.
                if (jsonResponse == null) {
                    Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
                    return;
                }
                // Copied element by element into a new ArrayList that is handed to the adapter; an
                // empty response list yields an empty list view, not an error toast.
                ArrayList<Banknote> res = new ArrayList<>();
                for (int i = 0; i < jsonResponse.size(); ++i) {
                    Banknote r = jsonResponse.get(i);
                    res.add(r);
                }

                // A new adapter replaces the previous one each time, so the view shows only the
                // latest response.
                listAdapter = new SignNewAdapter(mContext, res, getWindowManager().getDefaultDisplay(), countryName);
                rareLV.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<Banknote>> call, Throwable t) {
                // Transport and conversion errors land here, and the list on screen is left as it
                // was.
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    private void getSearch() {
        // Searches all banknotes by the field's text only, ignoring signThemeId. countryName still
        // goes to the adapter, and on a start with only a search it is whatever "104" held, which
        // may be null.
        Call<List<Banknote>> call = RetrofitClient.getInstance().getMyApi().searchBanknotes(tvQ.getText().toString());

        call.enqueue(new Callback<List<Banknote>>() {
            @Override
            public void onResponse(Call<List<Banknote>> call, Response<List<Banknote>> response) {
                List<Banknote> jsonResponse = response.body();
                // An error status has no body, and is reported as a failed request.
                if (jsonResponse == null) {
                    Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
                    return;
                }
                ArrayList<Banknote> res = new ArrayList<>();
                for (int i = 0; i < jsonResponse.size(); ++i) {
                    Banknote r = jsonResponse.get(i);
                    res.add(r);
                }

                listAdapter = new SignNewAdapter(mContext, res, getWindowManager().getDefaultDisplay(), countryName);
                rareLV.setAdapter(listAdapter);
                listAdapter.notifyDataSetChanged();

            }

            @Override
            public void onFailure(Call<List<Banknote>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home and just finishes the
        // activity, before the menu switch is reached.
        if (id == android.R.id.home) {
            this.finish();
            return true;
        }

        switch (item.getItemId()) {
            case R.id.search:
                // Each press flips the search panel. Opening it also switches the button to the
                // search across all entries; closing it hides the panel and returns to the load
                // filtered by theme.
                if (!searchIsOpen) {
                    tvQ.setHint(getString(R.string.search_notes));
                    tvQ.requestFocus();
                    isSearchByAllDB = true;
                    searchIsOpen = true;
                    llSearch.setVisibility(View.VISIBLE);
                } else {
                    isSearchByAllDB = false;
                    searchIsOpen = false;
                    llSearch.setVisibility(View.GONE);
                }
                return true;
            case R.id.countries:
                gotoCountries();
                return true;

            case R.id.favorites:
                gotoFav();
                return true;
            case R.id.test:
                gotoTest();
                return true;
            case R.id.no_ads:
                // Starts the BillingHelperV2 purchase flow for the "remove_ads" product.
                billingHelper.buyRemoveAds("remove_ads");
                return true;
            case R.id.home:
                gotoHome();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void gotoHome() {
        Intent intent = new Intent(this, MainActivityV2.class);

        Random rand = new Random();
        // nextInt(5)+1 gives a value from 1 to 5. Values 2 to 5 go through the ad helper, so about
        // four presses in five take the ad path, and a 1 opens the screen directly.
        int rand_int1 = rand.nextInt(5) + 1;
        if (rand_int1 > 1) {
            setFullAd(intent);
        } else {
            startActivity(intent);
        }
    }

    public void gotoFav() {
        Intent intent = new Intent(this, FavoritesActivityV2.class);
        // Favorites always go through the ad helper, with no random skip.
        setFullAd(intent);
    }

    private void setFullAd(Intent intent) {
        // The target screen opens only when AdmobHelper calls onSuccess; if it never does, no
        // navigation happens.
        AdmobHelper.getInstance(this).onButtonClick(this, new AdmobHelper.AdCallback() {
            @Override
            public void onSuccess() {
                startActivity(intent);
            }
        });
    }

    public void gotoCountries() {
        Intent intent = new Intent(this, CountriesActivityV2.class);
        Random rand = new Random();
        int rand_int1 = rand.nextInt(5) + 1;
        if (rand_int1 > 1) {
            setFullAd(intent);
        } else {
            startActivity(intent);
        }
    }

    public void gotoTest() {
        Intent intent = new Intent(this, CountriesActivityV2.class);
        // Opens the same screen as gotoCountries, marked by extra "105" set to 1.
        intent.putExtra("105", 1);
        // Without ads, or with no rewarded ad loaded yet, the screen opens at once; only a ready
        // rewarded ad brings up the dialog.
        if (CAAppPreferences.getInstance(mContext).getAdv()) {
            if(isRewardedReady){
                builder = new AlertDialog.Builder(mContext);
                builder.setMessage(getString(R.string.need_watch_video_add_to_fav))

                    .setCancelable(true)
                    .setPositiveButton(getString(R.string.watch_video),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // показываем загруженную рекламу из AdMob
                                    dialog.cancel();
                                    // The screen opens only from the reward callback, so closing
                                    // the video early leaves the user here. rewardedAd is checked
                                    // because a dismissal may have cleared it since the dialog
                                    // appeared.
                                    if (rewardedAd != null) {

                                        rewardedAd.show(BanknotesActivityV2.this, new OnUserEarnedRewardListener() {
                                            @Override
                                            public void onUserEarnedReward(RewardItem rewardItem) {
                                                isUserGetReward = true;
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }
                            })
                    .setNeutralButton("Buy ad-free version", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Starts the same purchase as the no_ads menu item, then closes the
                            // dialog.
                            billingHelper.buyRemoveAds("remove_ads");
                            dialog.cancel();
                        }
                    })
                    .setNegativeButton(getString(R.string.cancel),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                AlertDialog alert = builder.create();
                alert.setTitle(getString(R.string.watch_video));
                alert.show();

            }else{
                startActivity(intent);
            }

        } else {
            startActivity(intent);
        }
    }

}
