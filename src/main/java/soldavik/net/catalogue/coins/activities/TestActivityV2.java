/*
 * Runs a multiple-choice quiz over the banknotes of one theme, whose id arrives in the "101"
 * intent extra. getBanknotes fetches the list asynchronously and only then shows the first
 * question and loads ads, so signs stays null until the response arrives. Each question shows the
 * current banknote's image and three radio buttons, one of which carries its name at a random
 * position. The first tap colours the answers and saves a result of 1 or 0 through CABLHelper. The
 * Next button advances qIndex and, after the last banknote, offers to start again from the first
 * or to close the screen.
 */
package soldavik.net.catalogue.coins.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.SignExamActivity;
import soldavik.net.catalogue.coins.model.v2.Banknote;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.Api;
import soldavik.net.catalogue.coins.utilities.BillingHelperV2;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.RetrofitClient;
import soldavik.net.catalogue.coins.utilities.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestActivityV2 extends Activity {
    BillingHelperV2 billingHelper;
    private int signThemeId;

    Context context;

    ActionBar actionBar;
    AlertDialog alertDialog;

    AssetManager assets;
    ArrayList<Integer> sizes;

    ArrayList<RadioButton> buttons;
    ImageView ibImg;
    RadioButton rb1, rb2, rb3;
    Button btNext, btSearch;
    CABLHelper helper;
    ArrayList<Banknote> signs;
    Banknote sign;
    /**
     * Position 0 to 2 of the button that holds the right name; showQuestion sets it again for
     * every question.
     */
    int correctIndex;
    /**
     * Index into signs of the question on screen; Next advances it and a restart sets it back to
     * 0.
     */
    int qIndex = 0;
    TextView tvProgress, tvQ;

    AdView mAdView;
    Button btMore;
    /**
     * Set by the first answer to a question and cleared by showQuestion, so each question records
     * one result.
     */
    Boolean questionFinished = false;
    Boolean searchIsOpen = false;
    LinearLayout llSearch;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_v2);
        helper = new CABLHelper(this);
        billingHelper = new BillingHelperV2(getApplicationContext(), this);
        context = this;
        Intent intent = getIntent();
        signThemeId = intent.getIntExtra("101", -1);
        // finish() does not end onCreate; the remaining setup still runs and the screen closes
        // afterwards.
        if (signThemeId == -1) {
            finish();
        }

        llSearch = (LinearLayout) findViewById(R.id.llSearch);
        llSearch.setVisibility(View.GONE);
        actionBar = getActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Test");

        assets = getAssets();
        sizes = Utils.initScreenSize(getWindowManager().getDefaultDisplay());

        ibImg = (ImageView) findViewById(R.id.ibImg);
        buttons = new ArrayList<>();
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        rb3 = (RadioButton) findViewById(R.id.rb3);
        buttons.add(rb1);
        buttons.add(rb2);
        buttons.add(rb3);
        tvProgress = (TextView) findViewById(R.id.tvProgress);

        btNext = (Button) findViewById(R.id.btNext);
        btNext.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Until the banknotes have arrived there is no question to move on from.
                if (signs == null) {
                    return;
                }
                // qIndex moves only once a list exists. getBanknotes is queued only from onCreate,
                // so after a failed request signs stays null and Next does nothing.
                qIndex++;
                // Equivalent to qIndex < signs.size(). With 5 banknotes, the fifth Next press
                // makes qIndex 5 and opens the exam-over dialog instead of a question.
                if (signs.size() >= qIndex + 1) {
                    showQuestion();
                } else {

                    alertDialog = new AlertDialog.Builder(context).setTitle(R.string.exam_over).setMessage(R.string.repeat)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Starting again goes back to the first banknote, in the order
                                    // the list was fetched.
                                    qIndex = 0;
                                    showQuestion();
                                    alertDialog.hide();
                                }
                            }).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Declining closes the quiz screen.
                                    finish();
                                    alertDialog.hide();
                                }
                            }).create();
                    alertDialog.show();

                }
            }
        });

        tvQ = (TextView) findViewById(R.id.tvQ);
        btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!tvQ.getText().toString().isEmpty()) {
                    Intent signs = new Intent(context, BanknotesActivityV2.class);
                    signs.putExtra("106", tvQ.getText().toString());
                    startActivity(signs);
                }
            }
        });

        getBanknotes();
    }

    private void getBanknotes() {
        Call<List<Banknote>> call = RetrofitClient
                .getInstance()
                .getMyApi()
                .getBanknotes(signThemeId, "");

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
                // An empty list closes the screen at once, so showQuestion never reads index 0 of
                // an empty list.
                signs = newCoins;
                if(signs.size()==0){
                    finish();
                    return;
                }
                showQuestion();
                // Ads load only after a non-empty list has arrived and the first question is on
                // screen.
                showAds();
            }

            @Override
            public void onFailure(Call<List<Banknote>> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });
    }


    private void showAds() {
        if (CAAppPreferences.getInstance(this).getAdv()) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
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
        }

    }

    /**
     * Replaces this screen with SignExamActivity: the new screen is started before this one is
     * finished.
     */
    private void gotoCancel() {
        Intent coins = new Intent(this, SignExamActivity.class);
        startActivity(coins);
        finish();
    }

    protected void showQuestion() {
        // qIndex must be inside signs here; callers keep that true by resetting it to 0 or by
        // checking the size first.
        sign = signs.get(qIndex);
        setImage(sign);
        ArrayList<Banknote> rndsigns = new ArrayList<Banknote>();
        for (int i = 0; i < 4; i++) {
            // Math.random() * size lies in [0, size), so the cast gives an index from 0 to size -
            // 1; with 10 banknotes each pick is 0 to 9, and picks may repeat.
            rndsigns.add(signs.get((int) ((Math.random() * signs.size()))));
        }
        // nextInt(3) returns 0, 1 or 2, one position per radio button.
        correctIndex = new Random().nextInt(3);
        questionFinished = false;
        for (int i = 0; i < 3; i++) {
            // A wrong slot takes the random pick with the same index. With correctIndex 1, button
            // 0 gets the name of rndsigns[0] and button 2 gets the name of rndsigns[2].
            if (i == correctIndex) {
                setButtonText(i, sign.getCname());
            } else {
                setButtonText(i, rndsigns.get(i).getCname());
            }
        }
        // Clears the green and red marks left by the previous answer.
        for (final RadioButton button : buttons) {
            button.setBackgroundColor(Color.WHITE);
        }

        setProgress();
    }

    /**
     * Each call replaces the button's click listener, so a tap always reports the index for the
     * question now shown; setChecked(false) removes the earlier selection.
     */
    protected void setButtonText(final int index, String text) {
        buttons.get(index).setText(text);
        buttons.get(index).setChecked(false);
        buttons.get(index).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showResults(index);
            }
        });
    }

    protected void setImage(Banknote sign) {
        // With no image name, the ImageView keeps the previous question's picture. Otherwise the
        // URL is BASE_PIC_URL, then the country, a slash and the image name.
        if (sign.getCimage() != null && !sign.getCimage().isEmpty())
            Picasso.get().load(Api.BASE_PIC_URL + sign.getCcountry() + "/" + sign.getCimage()).into(ibImg);
    }

    protected void showResults(final int index) {
        // A question is answered once. Taps after the first only leave the marks as they are.
        if (questionFinished) {
            return;
        }
        // i follows the buttons in the order rb1, rb2, rb3, which matches the indices used by
        // setButtonText and correctIndex.
        int i = 0;
        for (final RadioButton button : buttons) {
            if (i == correctIndex) {
                button.setBackgroundColor(Color.GREEN);
            } else {
                button.setBackgroundColor(Color.RED);
            }
            i++;
        }
        if (index == correctIndex) {
            // getCid() must hold decimal digits, since Long.parseLong throws NumberFormatException
            // on anything else.
            helper.saveExamResult(Long.parseLong(sign.getCid()), 1);
        } else {
            helper.saveExamResult(Long.parseLong(sign.getCid()), 0);
        }
        questionFinished = true;
    }

    private void setProgress() {
        // Shows a position that counts from one, so qIndex 0 with 12 banknotes reads "1 / 12".
        tvProgress.setText(String.format("%s / %s", qIndex + 1, signs.size()));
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
        if (item.getItemId() == android.R.id.home) {
            // The action-bar up arrow enabled in onCreate reports android.R.id.home and closes
            // this screen; the app's own R.id.home menu item is handled in the switch below.
            finish();
            return true;
        }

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
                if (!searchIsOpen) {
                    // The query field takes focus when the bar opens, so typing can start at once.
                    tvQ.requestFocus();
                    searchIsOpen = true;
                    llSearch.setVisibility(View.VISIBLE);
                } else {
                    searchIsOpen = false;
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

    public void gotoHome() {
        Intent v = new Intent(this, MainActivityV2.class);
        // Unlike MainActivityV2, there is no launch-count check here: the values 3 to 5 out of 1
        // to 5, about three in five, go through the full-screen ad.
        int randomNum = new Random().nextInt(5) + 1;
        if (randomNum > 2) {
            setFullAd(v);
        } else {
            startActivity(v);
        }
    }

    public void gotoFav() {
        Intent v = new Intent(this, FavoritesActivityV2.class);
        int randomNum = new Random().nextInt(5) + 1;
        if (randomNum > 2) {
            setFullAd(v);
        } else {
            startActivity(v);
        }
    }

    private void setFullAd(Intent a) {
        AdmobHelper admobHelper = AdmobHelper.getInstance(this);
        // The target screen starts only from AdmobHelper's onSuccess callback.
        admobHelper.onButtonClick(this, new AdmobHelper.AdCallback() {
            @Override
            public void onSuccess() {
                startActivity(a);
            }
        });
    }

    public void gotoCountries() {
        Intent v = new Intent(this, CountriesActivityV2.class);
        int randomNum = new Random().nextInt(5) + 1;
        if (randomNum > 2) {
            setFullAd(v);
        } else {
            startActivity(v);
        }
    }

    public void gotoTest() {
        // Opens CountriesActivityV2 directly with the extra "105" set to 1, without the
        // rewarded-ad dialog that MainActivityV2 shows.
        Intent v = new Intent(this, CountriesActivityV2.class);
        v.putExtra("105", 1);
        startActivity(v);
    }
}
