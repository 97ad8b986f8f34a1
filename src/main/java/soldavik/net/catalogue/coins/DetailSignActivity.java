/*
 * Shows one catalogue entry (a Sign) looked up by the id in the launching Intent: its details as
 * HTML in a freshly built WebView, up to two pictures, and a toggle that adds it to or removes it
 * from the favourites kept through CABLHelper. onCreate loads the entry and the other entries of
 * its theme, then fills the views in setData. After that, setButtonsActions finds the entry's
 * index in the theme list to set the previous/next arrows and the "n / total" counter. Those
 * arrows open a new instance of this activity for the neighbouring entry, gated by AdmobHelper's
 * callback. Each open also bumps a counter used for a rating prompt, and loads banner and
 * interstitial ads when the ads preference is on.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import soldavik.net.catalogue.coins.model.Sign;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class DetailSignActivity extends Activity {

    Sign sign;
    /**
     * Ids of favourite entries, reloaded from the helper after every add or delete so the toggle's
     * contains check matches what is stored.
     */
    ArrayList<Long> favorites;
    ArrayList<Integer> sizes;
    ImageView ivIcon;
    ImageView ivIcon2;
    WebView textDesc;
    TextView textName;
    TextView tvInfo;
    Button btLeft;
    Button btRight;
    TextView tvMyCollection;
    TextView tvProgress;
    ImageButton btAddToCollection;
    LinearLayout llWeb;
    AdView mAdView;
    ArrayList<Sign> signs = new ArrayList<>();
    Context context;
    ActionBar actionBar;
    /**
     * Zero-based index of the current entry within signs, set by setButtonsActions; it stays 0
     * when the entry's id is not in the list.
     */
    int currentPosition;
    CABLHelper helper;
    private InterstitialAd mInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_sign);
        helper = new CABLHelper(DetailSignActivity.this);
        context = this;
        sizes = Utils.initScreenSize(getWindowManager().getDefaultDisplay());
        favorites = helper.GetFavorites();
        // The id is read under the extra key "101", the same key gotoNextDetail writes. A missing
        // extra yields -1, and the screen closes before any view is touched.
        Long signId = getIntent().getLongExtra("101", -1L);
        if (signId == -1) {
            finish();
            return;
        }

        sign = helper.GetSignById(signId);
        if (sign == null) {
            finish();
            return;
        }
        // Neighbouring entries come from the same theme, so the arrows and the counter only move
        // within that theme's list.
        signs = helper.GetSignsList(sign.getthemeid());

        actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);

        btAddToCollection = findViewById(R.id.btAddToCollection);
        tvMyCollection = findViewById(R.id.tvMyCollection);
        tvProgress = findViewById(R.id.tvProgress);
        // The starting icon and label show whether the id is already a favourite; the click
        // handler below flips both and writes the change.
        if (favorites.contains(sign.getId())) {
            tvMyCollection.setText(R.string.remove_from_my_collection);
            btAddToCollection.setImageDrawable(getResources().getDrawable(R.drawable.remove_to_my));
        } else {
            tvMyCollection.setText(R.string.add_to_my_collection);
            btAddToCollection.setImageDrawable(getResources().getDrawable(R.drawable.add_to_my));
        }
        btAddToCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides using the cached favorites list, then reloads it after the write, so a
                // second click reverses the first.
                if (favorites.contains(sign.getId())) {
                    helper.DeleteFavorites(sign.getId());
                    tvMyCollection.setText(R.string.add_to_my_collection);
                    favorites = helper.GetFavorites();
                    btAddToCollection.setImageDrawable(getResources().getDrawable(R.drawable.add_to_my));
                } else {
                    tvMyCollection.setText(R.string.remove_from_my_collection);
                    helper.saveFavorite(sign.getId());
                    favorites = helper.GetFavorites();
                    btAddToCollection.setImageDrawable(getResources().getDrawable(R.drawable.remove_to_my));
                }
            }
        });
        textName = findViewById(R.id.tvSignName);
        tvInfo = findViewById(R.id.tvInfo);
        llWeb = findViewById(R.id.llWeb);

        btLeft = findViewById(R.id.btLeft);
        // Both arrows start hidden; setButtonsActions reveals only the ones that have a neighbour.
        btLeft.setVisibility(View.INVISIBLE);
        btRight = findViewById(R.id.btRight);
        btRight.setVisibility(View.INVISIBLE);
        ivIcon = findViewById(R.id.ivImage);
        ivIcon2 = findViewById(R.id.ivImage2);
        // setData runs first; setButtonsActions then reads signs and sets currentPosition and the
        // counter.
        setData();
        setButtonsActions();
        // The prompt appears only when the stored count is exactly 20, and the count goes up on
        // every open. For example, a stored 19 saves 20 with no dialog; the next open shows the
        // dialog and saves 21, and later opens no longer match.
        int num = CAAppPreferences.getInstance(DetailSignActivity.this).getShowRate();
        if (num == 20) askRate();
        num++;
        CAAppPreferences.getInstance(DetailSignActivity.this).saveShowRate(num);

        showAds();
    }

    private void showAds() {
        // When the ads preference is off, nothing ad-related loads and mAdView stays null.
        if (CAAppPreferences.getInstance(this).getAdv()) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

            String adUnitId = "ca-app-pub-0000000000000000/0000000000";

            AdRequest adRequestInt = new AdRequest.Builder().build();

            // The interstitial loads asynchronously. The callback stores the loaded ad, or clears
            // the field on failure, so mInterstitialAd stays null until loading succeeds.
            InterstitialAd.load(
                    this,
                    adUnitId,
                    adRequestInt,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            mInterstitialAd = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            mInterstitialAd = null;
                        }
                    }
            );
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the Up arrow closes the screen, but returning true reports every item as handled.
        if (item.getItemId() == android.R.id.home)
            finish();
        return true;
    }


    private void askRate() {
        new AlertDialog.Builder(context)
                .setTitle(getString(R.string.rate_us))
                .setMessage("")

                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        rateApp();
                    }
                })

                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })

                .setIcon(android.R.drawable.ic_dialog_info)
                .show();
    }

    private void rateApp() {
        // The market: scheme opens the store app directly. If no app handles it,
        // ActivityNotFoundException falls back to the web page for the same package name.
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // These flags keep the store screen out of this app's back stack and open it as a separate
        // task and document.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try
        {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e)
        {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Walks signs with a one-based counter to find the entry with the same id. With 5 entries and
     * the match third, counter is 3, so currentPosition is 2; left shows since 3 > 1, and right
     * since 3 < 5. A match at the fifth entry leaves right hidden.
     */
    private void setButtonsActions() {
        int counter = 1;
        for (Sign s : signs) {
            // Ids are compared as int values, so two equal Long ids match even when they are
            // different objects.
            if (s.getId().intValue() == sign.getId().intValue()) {
                currentPosition = counter - 1;
                if (counter > 1) btLeft.setVisibility(View.VISIBLE);
                if (counter < signs.size()) btRight.setVisibility(View.VISIBLE);
            }
            counter++;
        }

        // setProgress runs after the loop so it uses the found index.
        setProgress();

        btLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The index is clamped at 0, so a click at the start reopens the same sign. The
                // new screen is pushed on top, and this one is not finished: it keeps its own sign
                // and position for when the user comes back.
                int position = currentPosition;
                if (position > 0) {
                    position--;
                }
                gotoNextDetailWithAds(signs.get(position));
            }
        });

        btRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = currentPosition;
                // Clamped at the last index, like the left arrow at 0, so a click at the end
                // reopens the same entry.
                if (position < signs.size() - 1) {
                    position++;
                }
                gotoNextDetailWithAds(signs.get(position));
            }
        });
    }

    private void gotoNextDetail(Sign s) {
        Intent callNewActivity = new Intent(context, DetailSignActivity.class);
        callNewActivity.putExtra("101", s.getId());
        setFullAd(callNewActivity);
    }

    private void gotoNextDetailWithAds(Sign s) {
        gotoNextDetail(s);
    }

    /**
     * The next screen starts only inside onSuccess, so whether and when navigation happens depends
     * on AdmobHelper invoking that callback.
     */
    private void setFullAd(Intent callNewActivity) {
        AdmobHelper.getInstance(this).onButtonClick(this, new AdmobHelper.AdCallback() {
            @Override
            public void onSuccess() {
                DetailSignActivity.this.startActivity(callNewActivity);
            }
        });
    }

    /**
     * Rebuilds the details view from scratch on each call: the old WebView is removed and a new
     * one is added instead of stacking.
     */
    private void setData() {
        textName.setText(sign.getname());

        llWeb.removeAllViews();
        textDesc = new WebView(DetailSignActivity.this);
        textDesc.clearCache(true);
        textDesc.clearHistory();
        textDesc.loadUrl("about:blank");
        String s = "";
        // Each field adds a bold labelled line only when non-empty, so absent fields leave no
        // empty label. For example, if only country and year are set, the result is two lines.
        if (!sign.getCountry().isEmpty())
            s += "<br><b>Country:</b> " + sign.getCountry();
        if (!sign.getDemonetized().isEmpty())
            s += "<br><b>Demonetized:</b> " + sign.getDemonetized();
        if (!sign.getDiameter().isEmpty())
            s += "<br><b>Diameter:</b> " + sign.getDiameter();
        if (!sign.getMetal().isEmpty())
            s += "<br><b>Metal:</b> " + sign.getMetal();
        if (!sign.getOrientation().isEmpty())
            s += "<br><b>Orientation:</b> " + sign.getOrientation();
        if (!sign.getShape().isEmpty())
            s += "<br><b>Shape:</b> " + sign.getShape();
        if (!sign.getType().isEmpty())
            s += "<br><b>Type:</b> " + sign.getType();
        if (!sign.getValue().isEmpty())
            s += "<br><b>Value:</b> " + sign.getValue();
        if (!sign.getWeight().isEmpty())
            s += "<br><b>Weight:</b> " + sign.getWeight();
        if (!sign.getYear().isEmpty())
            s += "<br><b>Year:</b> " + sign.getYear();


        // fromHtml parses the description into styled text, and string concatenation keeps only
        // its characters, so the description's own tags do not reach the WebView as markup. The
        // version check picks the overload with a mode flag where it exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            s += "<br>" + Html.fromHtml(sign.getdescription(), Html.FROM_HTML_MODE_LEGACY);
        else
            s += "<br>" + Html.fromHtml(sign.getdescription());
        // With a null base URL the string loads as its own document; the about:blank load just
        // before starts the new view empty.
        textDesc.loadDataWithBaseURL(null,
                s, "text/html", "utf-8", null);

        llWeb.addView(textDesc);

        // Each picture loads only when its URL is non-null and non-empty, showing the progress
        // animation until Picasso finishes; otherwise the ImageView keeps its layout default.
        if (sign.getpicture() != null && !sign.getpicture().isEmpty()) {
            Picasso.get()
                    .load(sign.getpicture())
                    .placeholder(R.drawable.progress_animation)
                    .into(ivIcon);
        }
        if (sign.getpicture2() != null && !sign.getpicture2().isEmpty()) {
            Picasso.get()
                    .load(sign.getpicture2())
                    .placeholder(R.drawable.progress_animation)
                    .into(ivIcon2);
        }
        actionBar.setTitle(sign.getname());
    }

    private void setProgress() {
        tvProgress.setText(String.format("%s / %s", currentPosition + 1, signs.size()));

        // Replaces sign with the list element at currentPosition, so later reads of sign use the
        // theme list's object; when the id was found this is the same entry.
        sign = signs.get(currentPosition);
    }

}
