/*
 * Runs the app's main menu screen. On creation it bumps a persisted launch counter and starts a
 * background task that fills a list through JsonHelper while stepping a progress bar up to 10. The
 * shared `loading` flag is true from the task's construction until its result is posted, and the
 * navigation handlers check it before opening other screens. For three destinations a random roll
 * may first show a full-screen ad, and `setFullAd` opens the target once that ad ends. Ads load
 * only when the preference allows and no paid removal is recorded. Purchase results with request
 * code 1001 turn ads off.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.multidex.MultiDex;

import soldavik.net.catalogue.coins.model.SignTheme;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.CABillingHelper;
import soldavik.net.catalogue.coins.utilities.JsonHelper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MainMenuActivity extends Activity {
	private ProgressBar progressBar;
	CABLHelper helper;
	JsonHelper mJsonHelper;
	AdView mAdView;
	TextView progressUploadTextview;
	Button btSettings;
	private InterstitialAd mInterstitialAd;

	Context context;
	/**
	 * Launch count read right after this launch is saved; the navigation handlers compare it with
	 * 0 to decide whether to roll for a full-screen ad.
	 */
	int lounched = 0;
	/**
	 * Set to true by the loading task's constructor and back to false in its onPostExecute; while
	 * it is true, most navigation handlers show a "Wait" toast instead of opening the screen.
	 */
	boolean loading = false;
	CABillingHelper billingHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.activity_main_menu);
		context = this;
		this.billingHelper = new CABillingHelper(this, this);

		MultiDex.install(this);
		helper = new CABLHelper(this);
		mJsonHelper = new JsonHelper();
		progressUploadTextview = (TextView) findViewById(R.id.progressUploadTextview);
		progressUploadTextview.setText(R.string.loading_data);

		progressBar = (ProgressBar)findViewById(R.id.progressBar);
		// Max of 10 matches the final value the loading task publishes, so reaching 10 means the
		// bar is full; it shows 1 until the first update arrives.
		progressBar.setMax(10);
		progressBar.setVisibility(View.VISIBLE);
		progressBar.setProgress(1);
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.app_name));
		// The counter is incremented and saved before it is read back, so `lounched` and the check
		// below include the current launch.
		CAAppPreferences.getInstance(this).saveLaunched(CAAppPreferences.getInstance(this).getLaunched() + 1);
		lounched = CAAppPreferences.getInstance(this).getLaunched();
		// Creating the task sets `loading` to true at once on the UI thread; the thread-pool
		// executor lets it run alongside other AsyncTasks instead of queueing behind them on the
		// serial default.
		new LongOperationGetCountriesList(this, helper).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		if(CAAppPreferences.getInstance(this).getLaunched()>1) {
			checkLoadedData();
		}

		// Must run after billingHelper is created above, because checkAds queries it.
		this.checkAds();

		btSettings = (Button)findViewById(R.id.btSettings);
		btSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AlertDialog.Builder builder;
				// Both branches build the same Holo Light themed dialog, whatever the SDK level.
				if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP) {
					builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light);
				} else {
					builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light);
				}
				builder.setTitle(getString(R.string.ads_help)).setMessage(getString(R.string.support_project))
						.setPositiveButton(R.string.remove_ads, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// The product ids "remove_ads" and "support_1" are the same ones
								// onActivityResult matches to turn ads off.
								billingHelper.buyRemoveAds("remove_ads");
								dialog.cancel();
							}
						})
						.setNegativeButton(R.string.help_project, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								billingHelper.buyRemoveAds("support_1");
								dialog.cancel();
							}
						})
						.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								dialog.cancel();
							}
						})
						.setIcon(android.R.drawable.ic_dialog_info)
						.show();
			}
		});
	}
	/**
	 * Loads ads only if the ads preference is on and the billing helper reports no paid removal;
	 * showAds checks the preference again before loading.
	 */
	private void checkAds() {
		if (CAAppPreferences.getInstance(this).getAdv() && ! this.billingHelper.CheckPayedAds())
			this.showAds();
	}

	private void showAds(){
		if(CAAppPreferences.getInstance(this).getAdv()) {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			AdRequest adRequestInt = new AdRequest.Builder().build();
			// Loading is asynchronous, so mInterstitialAd stays null until onAdLoaded runs; until
			// then setFullAd opens the target screen directly.
			InterstitialAd.load(
					this,
					"ca-app-pub-0000000000000000/0000000000",
					adRequestInt,
					new InterstitialAdLoadCallback() {
						@Override
						public void onAdLoaded(InterstitialAd interstitialAd) {
							// The mInterstitialAd reference will be null until
							// an ad is loaded.
							mInterstitialAd = interstitialAd;
						}

						@Override
						public void onAdFailedToLoad(LoadAdError loadAdError) {
							// A failed load leaves the field null, so later navigation skips the
							// ad.
							mInterstitialAd = null;
						}
					});
		}
	}

	public  void  checkLoadedData(){
		int sz = helper.GetSignThemeList(false).size();
	}

	/**
	 * Starts a new loading task, which sets `loading` back to true until that task finishes.
	 */
	public void forceLoadData(){
		new LongOperationGetCountriesList(this, helper).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * Despite its name, this opens the website in an external browser rather than
	 * MoreAppsActivity.
	 */
	public void gotoMoreApps (View v) {
		//Проверим, что данные загружены в телефон
		if(!loading)
			gotoCoinsWebsite();
		else
			Toast.makeText(this, "Wait, please. Data loading...", Toast.LENGTH_LONG).show();
	}

	private void gotoCoinsWebsite() {
		// Repeats the `loading` check so that every caller of this method is gated, not only
		// gotoMoreApps.
		if(!loading) {
			//Открываем сайт в браузере
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://website.example"));
			startActivity(browserIntent);
		}
		else {
			Toast.makeText(this, "Wait, please. Data loading...", Toast.LENGTH_LONG).show();
		}
	}

	public void gotoMyCollection (View v){
		//переходим на активити
		Intent intentMyCollectionIntent = new Intent(this, MyCollectionActivity.class);
		if(lounched>0){
			Random r = new Random();
			// nextInt(5)+1 yields 1 to 5; values 3, 4 and 5 pass the test below, so the ad path is
			// taken about 3 times in 5.
			int randomInt = r.nextInt(5) + 1;
			if(randomInt>2){
				setFullAd(intentMyCollectionIntent);
			}
			else {
				//Проверим, что данные загружены в телефон
				if(!loading)
					startActivity(intentMyCollectionIntent);
				else
					Toast.makeText(this, "Wait, please. Data loading...", Toast.LENGTH_LONG).show();
			}
		}
		else {
			if(!loading)
				startActivity(intentMyCollectionIntent);
			else
				Toast.makeText(this, "Wait, please. Data loading...", Toast.LENGTH_LONG).show();
		}
	}

	public void gotoExam (View v){
		//переходим на активити
		Intent intentExamIntent = new Intent(this, SignExamActivity.class);
		if(lounched>0){
			Random r = new Random();
			int randomInt = r.nextInt(5) + 1;
			if(randomInt>2){
				setFullAd(intentExamIntent);
			}
			else {
				//Проверим, что данные загружены в телефон
				if(!loading) {
					// Sends 1 under the key "105"; gotoByCountries sends 0 under the same key to a
					// different activity.
					intentExamIntent.putExtra("105", 1);
					startActivity(intentExamIntent);
				}
				else
					Toast.makeText(this, "Wait, please. Data loading...", Toast.LENGTH_LONG).show();
			}
		}
		else {
			startActivity(intentExamIntent);
		}
	}

	public void gotoSearch (View v){
		//переходим на активити
		if(!loading) {
			Intent intentSearchIntent = new Intent(this, SearchActivity.class);
			startActivity(intentSearchIntent);
		}
		else {
			Toast.makeText(this, "Wait, please. Data loading...", Toast.LENGTH_LONG).show();
		}
	}

	public void gotoByCountries (View v){
		Intent intentCountryIntent = new Intent(this, MainActivity.class);
		if(lounched>0){
			Random r = new Random();
			int randomInt = r.nextInt(5) + 1;
			if(randomInt>2){
				setFullAd(intentCountryIntent);
			}
			else {
				//Проверим, что данные загружены в телефон
				if(!loading) {
					intentCountryIntent.putExtra("105", 0);
					startActivity(intentCountryIntent);
				}
				else
					Toast.makeText(this, "Wait, please. Data loading...", Toast.LENGTH_LONG).show();
			}
		}
		else {
			startActivity(intentCountryIntent);
		}
	}

	/**
	 * If an interstitial is loaded, attaches callbacks so the target screen opens after the ad is
	 * dismissed or fails to show, and clears the reference once it is shown so the same ad is not
	 * reused; with no ad loaded, the target opens immediately.
	 */
	private void setFullAd(final Intent exitIntent) {
		if (mInterstitialAd != null) {
			mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
				@Override
				public void onAdDismissedFullScreenContent() {
					startActivity(exitIntent);
					// Called when fullscreen content is dismissed.
				}

				@Override
				public void onAdFailedToShowFullScreenContent(AdError adError) {
					// Called when fullscreen content failed to show
					startActivity(exitIntent);
				}

				@Override
				public void onAdShowedFullScreenContent() {
					// Called when fullscreen content is shown.
					// Make sure to set your reference to null so you don't
					// show it a second time.
					mInterstitialAd = null;
				}
			});
			// The callback is set before show so that dismissal and failure events reach it.
			mInterstitialAd.show(this);
		} else {
			startActivity(exitIntent);
		}
	}

	/**
	 * Builds the same purchase dialog as the btSettings click listener in onCreate, with the same
	 * product ids.
	 */
	public void gotoSettings (View v){
		AlertDialog.Builder builder;
		if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.LOLLIPOP){
			builder = new AlertDialog.Builder(this.context, android.R.style.Theme_Holo_Light);
		}
		else
			builder = new AlertDialog.Builder(this.context, android.R.style.Theme_Holo_Light);
		builder.setTitle(getString(R.string.ads_help)).setMessage(getString(R.string.support_project))
				.setPositiveButton(R.string.remove_ads, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						billingHelper.buyRemoveAds("remove_ads");
						dialog.cancel();
					}
				})
				.setNegativeButton(R.string.help_project, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						billingHelper.buyRemoveAds("support_1");
						dialog.cancel();
					}
				})
				.setNeutralButton(android.R.string.no, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				})
				.setIcon(android.R.drawable.ic_dialog_info)
				.show();
	}

	/**
	 * Saving false makes later checkAds and showAds calls skip loading ads on future launches.
	 */
	private void removeAds(){
		CAAppPreferences.getInstance(this).saveAdv(false);
		// The banner exists only if ads were shown on this launch
		if (mAdView != null)
			mAdView.setVisibility(View.INVISIBLE);
	}

	/**
	 * Background loader that drives the progress bar and the `loading` flag; its constructor must
	 * run on the UI thread before execution, since it sets the flag there.
	 */
	private class LongOperationGetCountriesList extends AsyncTask<String, Integer, ArrayList<SignTheme>> {
		private ProgressDialog dialog;
		private Context mContext;
		private CABLHelper blHelper;
		private WeakReference<Context> contextRef;

		public LongOperationGetCountriesList(Context context, CABLHelper blHelper) {
			contextRef = new WeakReference<Context>(context);
			mContext = contextRef.get();
			this.blHelper = blHelper;
			loading = true;
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected ArrayList<SignTheme> doInBackground(String... args) {
			ArrayList<SignTheme> countriesList = null;
			if (this.mContext != null) {
				// Nine steps of at least 100 ms each, so the bar takes about 0.9 s plus the time
				// FillCountries needs at step 5.
				for(int i=1;i<=9;i++) {
					if(i==5){
						countriesList = mJsonHelper.FillCountries(this.mContext);
					}
					try {
						Thread.sleep(100);
						publishProgress(i);
					}
					catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// Publishing 10 fills the bar and makes onProgressUpdate hide the status text.
				publishProgress(10);
			}
			else
				publishProgress(0);
			return countriesList;
		}

		@Override
		protected void onPostExecute(ArrayList<SignTheme> result) {
			// Ready countries list
			loading = false;
			progressBar.setVisibility(View.GONE);
		}
		@Override
		protected void onProgressUpdate(Integer... values){
			// Values 1 to 9 only move the bar; 10 and 0 also change the status text below.
			progressBar.setProgress(values[0]);
			if(values[0]==10) {
				progressUploadTextview.setText("OK!");
				progressUploadTextview.setVisibility(View.GONE);
			}
			else if(values[0]==0)
				progressUploadTextview.setText("NETWORK ERROR. Try again  later.");
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles results returned with request code 1001 and reads the purchase extras from the
		// returned intent.
		if (requestCode == 1001) {
			int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

			if (resultCode == RESULT_OK) {
				try {
					// purchaseData is parsed as JSON and its "productId" selects the branch; a
					// parse error or missing key ends in the "error" toast from the catch block.
					JSONObject jo = new JSONObject(purchaseData);
					String sku = jo.getString("productId");
					// Both product ids lead to the same thanks toast and removeAds call.
					if(sku.equals("remove_ads")) {
						Toast.makeText(this, getString(R.string.thank_you), Toast.LENGTH_LONG).show();
						removeAds();
					}
					if(sku.equals("support_1")) {
						Toast.makeText(this, getString(R.string.thank_you), Toast.LENGTH_LONG).show();
						removeAds();
					}

				}
				catch (JSONException e) {
					Toast.makeText(this, "error", Toast.LENGTH_LONG).show();
					e.printStackTrace();
				}
			}
			else if (resultCode == RESULT_CANCELED) {
				Toast.makeText(this, "Sorry, you have canceled purchase.", Toast.LENGTH_SHORT).show();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
