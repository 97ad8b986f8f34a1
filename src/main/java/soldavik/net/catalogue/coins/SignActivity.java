/*
 * Shows the signs of one sign theme in a list, filtered by the text in the search field. The theme
 * id arrives as the long extra "101", and onCreate looks the theme up through CABLHelper to get
 * the action-bar title before starting the first load. Every load, the first one and each search
 * click, goes through updateList. updateList runs an UpdateListTask, which shows a progress
 * dialog, fetches signs with JsonHelper off the main thread and then replaces the list adapter.
 * The activity also counts its openings in preferences and loads a banner ad when the ads
 * preference is on.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import soldavik.net.catalogue.coins.model.Sign;
import soldavik.net.catalogue.coins.model.SignTheme;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.JsonHelper;
import soldavik.net.catalogue.coins.utilities.SignAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SignActivity extends Activity{
    CABLHelper helper;
    ListView lvSigns;
    Button btCancel;
    TextView tvTitle;
    Context context;
    AdView mAdView;
    private InterstitialAd mInterstitialAd;
    /**
     * Holds the last list delivered by UpdateListTask; each load replaces it whole.
     */
    private ArrayList<Sign> signs;
    /**
     * Theme whose signs are listed; read from the intent in onCreate and passed to every
     * JsonHelper query.
     */
    private Long signThemeId;
    TextView tvQ;
    Button btSearch;
    SignAdapter listAdapter;
    JsonHelper mJsonHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign);

        // The show-rate counter is read first and saved back one higher after the first load has
        // started, so a stored 3 becomes 4 on this opening.
        int showRate = CAAppPreferences.getInstance(this).getShowRate();

        mJsonHelper = new JsonHelper();

        helper = new CABLHelper(this);
        context = this;

        tvQ = (TextView) findViewById(R.id.tvQ);
        btSearch = (Button) findViewById(R.id.btSearch);
        btSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateList();
            }
        });

        // A missing extra yields -1, which calls gotoCancel; that opens MainActivity and finishes
        // this activity.
        signThemeId = getIntent().getLongExtra("101", -1);
        if(signThemeId == -1){
            gotoCancel();
        }
        SignTheme st = helper.GetSignThemeById(signThemeId);
        lvSigns = (ListView)findViewById(R.id.lvSignsDetail);
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(st.getname());

        // The initial load runs with whatever text the search field holds, on the same path as the
        // search button.
        updateList();

        showRate +=1;
        CAAppPreferences.getInstance(this).saveShowRate(showRate);

        showAds();
    }



    private void showAds() {
        // The banner is requested only when the ads preference is on; otherwise the AdView gets no
        // request.
        if(CAAppPreferences.getInstance(this).getAdv()) {
            mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
    }

    /**
     * Yes opens the store page through rateApp; No just closes the dialog.
     */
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

    private void rateApp(){
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Open the store in its own task, outside the back stack
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        // The market: URI needs an app that can handle it. When no activity can,
        // ActivityNotFoundException falls back to the web listing for the same package name.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    private void gotoCancel(){
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    /**
     * The query text is read when the task is built, so each click searches the text shown at that
     * moment. Loads from repeated clicks run one after another, so the last click's list is shown
     * last.
     */
    private void updateList() {
        new UpdateListTask(this, tvQ.getText().toString()).execute();
    }

    /**
     * Declared as an inner, non-static class so it can read signThemeId, mJsonHelper, helper and
     * lvSigns of the enclosing activity and set its signs and listAdapter fields.
     */
    private class UpdateListTask extends AsyncTask<Object, Void, ArrayList<Sign>> {

        private WeakReference<Context> contextRef;
        private Context mContext;
        private String searchText;
        private ProgressDialog pdia;

        public UpdateListTask(Context c, String searchText) {
            contextRef = new WeakReference<>(c);
            // The context is taken out of the weak reference once, at construction, and kept in
            // mContext for the dialog, the query and the adapter.
            mContext = contextRef.get();
            this.searchText = searchText;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before doInBackground, so the dialog stays up for the whole
            // fetch.
            pdia = new ProgressDialog(mContext);
            pdia.setMessage("Loading...");
            pdia.show();
        }

        @Override
        protected ArrayList<Sign> doInBackground(Object... params) {
            // Runs on a worker thread; the theme id and the text captured at construction select
            // the signs.
            ArrayList<Sign> sl = mJsonHelper.FillCountry(mContext, signThemeId, searchText);
            return sl;
        }

        @Override
        protected void onPostExecute(ArrayList<Sign> list) {
            // Back on the main thread, the dialog is closed first. A fresh adapter over the new
            // list, given the default display, then replaces the old one.
            pdia.dismiss();

            signs = list;
            listAdapter = new SignAdapter(mContext, signs, helper, getWindowManager().getDefaultDisplay());
            lvSigns.setAdapter(listAdapter);
            listAdapter.notifyDataSetChanged();
        }

    }

}
