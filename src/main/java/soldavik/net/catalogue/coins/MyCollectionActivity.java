/*
 * Lists the user's favorite items. A background task asks CABLHelper for the favorite ids, joins
 * them with commas and queries the matching signs. Back on the UI thread, it wraps the result in a
 * SignAdapter bound to the list view. A banner ad loads only while the ads preference is on; the
 * list loads once, on creation.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import soldavik.net.catalogue.coins.model.Sign;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.SignAdapter;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import java.util.ArrayList;

public class MyCollectionActivity extends Activity{
	CABLHelper helper;
    ListView lvSigns;
    SignAdapter listAdapter;
    ProgressDialog pdia;
    Button btSearch;
	Context context;
    private ArrayList<Sign> signs;

    TextView tvQ;
	AdView mAdView;
	private InterstitialAd mInterstitialAd;

    @Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_collection);

		helper = new CABLHelper(this);
		context = this;
		lvSigns = (ListView)findViewById(R.id.lvSignsDetail);
        // Only lvSigns needs to exist before this call; the task's result arrives later on the UI
        // thread.
        updateList();
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM|
				ActionBar.DISPLAY_SHOW_TITLE|
				ActionBar.DISPLAY_SHOW_HOME);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.my_collection));

		showAds();
	}

	private void showAds(){
		// Reads only the ads preference; this screen does not consult the billing helper.
		if(CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
		}
	}

	private void updateList() {
		// Runs on AsyncTask's default serial executor with no parameters; doInBackground ignores
		// its arguments.
		new UpdateListTask().execute((Object[]) null);
	}

	private class UpdateListTask extends AsyncTask<Object, Void, ArrayList<Sign>> {
		protected void onPreExecute() {
			super.onPreExecute();
			//prepare a progress dialog
			pdia = new ProgressDialog(context);
			pdia.setMessage("Loading...");
		};

		protected ArrayList<Sign> doInBackground(Object... args0) {
			// Favorite ids are joined into one comma-separated string, so favorites 3 and 7 become
			// "3,7", which is passed to GetSignsFavorite.
			ArrayList<Sign> result =  helper.GetSignsFavorite( TextUtils.join(",", helper.GetFavorites()));
			return result;
		}

		protected void onPostExecute( ArrayList<Sign> result) {
			//hide the Progress Dialog
			pdia.dismiss();
			signs = result;
			// A new adapter is built on every result, passing the helper and the default display
			// along with the list.
			listAdapter = new SignAdapter(context, signs, helper, getWindowManager().getDefaultDisplay() );
			lvSigns.setAdapter(listAdapter);
			// Asks the freshly bound list view to redraw from the new data.
			listAdapter.notifyDataSetChanged();
		}
	}
}
