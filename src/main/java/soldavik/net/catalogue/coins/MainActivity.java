/*
 * Shows the sign themes in a grid, loaded on a background task through JsonHelper, and opens a
 * theme in SignActivity or, when the int extra "105" is non-zero, in ExamListActivity. The theme
 * id is passed in both cases as the long extra "101". A tap is gated by a counter kept in
 * CAAppPreferences. When the counter is at or below zero, ads are on and the theme's count is at
 * or below zero, a loaded rewarded video can add one to the counter before the theme opens. When
 * the gate does not apply, opening a theme whose count is zero takes one from the counter. The
 * rewarded ad is loaded in showAds and loaded again after each dismissal, and isRewardedReady
 * follows the load callbacks.
 */
package soldavik.net.catalogue.coins;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import soldavik.net.catalogue.coins.model.SignTheme;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.GridViewAdapter;
import soldavik.net.catalogue.coins.utilities.JsonHelper;
import soldavik.net.catalogue.coins.utilities.Utils;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.Iterator;

public class MainActivity extends Activity {
	private RewardedAd rewardedAd;
	AdView mAdView;

	Context mContext;
	CABLHelper helper;
	CAAppPreferences mAppPreferences;
	JsonHelper mJsonHelper;

	ArrayList<SignTheme> signThemes;

	TextView tvProfile, tvTitle, tvCountOpen;

	GridView gvCategories;

	AlertDialog.Builder builder;

	/**
	 * gotoSign sends 0 to SignActivity and any other value to ExamListActivity. Themes are
	 * filtered only when the value is exactly 1.
	 */
	int isTest = 0;

	Boolean isRewardedReady = false, isUserGetReward = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mContext = this;

		mAppPreferences = CAAppPreferences.getInstance(this);
		helper = new CABLHelper(mContext);
		mJsonHelper = new JsonHelper();
		Intent intent = getIntent();
		isTest = intent.getIntExtra("105", 0);
		tvCountOpen = (TextView) findViewById(R.id.tvCountOpen);
		setCountOpen();
		final ActionBar actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getResources().getString(R.string.app_name));
		// Only warns; the theme load below starts whether or not there is a connection.
		if (!Utils.hasConnectivity(this, false)) {
			Toast.makeText(this,
					"You need internet connection to download banknotes data",
					Toast.LENGTH_LONG).show();
		}

		LongOperationGetCountriesList getCountries = new LongOperationGetCountriesList(
				this, helper);
		// The empty string is passed through to doInBackground, which ignores it.
		getCountries.execute("");

		showAds();
	}
	
	private class LongOperationGetCountriesList extends
			AsyncTask<String, Void, ArrayList<SignTheme>> {

		private Context mContext;
		private ProgressDialog dialog;
		private CABLHelper blHelper;

		public LongOperationGetCountriesList(Activity activity,
				CABLHelper blHelper) {
			mContext = activity;
			this.blHelper = blHelper;
		}

		@Override
		protected ArrayList<SignTheme> doInBackground(String... lang) {
			// Runs off the main thread; the result reaches onPostExecute on the UI thread.
			return mJsonHelper.FillCountries(mContext);
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Void... values) {
		}

		@Override
		protected void onPostExecute(ArrayList<SignTheme> themes) {
			// The grid is built only after this assignment, so the positions in onItemClick index
			// the same list that the adapter shows.
			signThemes = themes;

			// In test mode, drop themes that have no signs
			Iterator<SignTheme> iterator = signThemes.iterator();
			// Removing through the iterator avoids the ConcurrentModificationException that
			// removing from the list inside a for-each loop would raise.
			while (iterator.hasNext()) {
				SignTheme st = iterator.next();
				if (st.count == 0 && isTest == 1) iterator.remove();
			}

			gvCategories = (GridView) findViewById(R.id.gvCategories);
			
			GridViewAdapter adapter = new GridViewAdapter(mContext,
					signThemes, getWindowManager().getDefaultDisplay());
			gvCategories.setAdapter(adapter);
			gvCategories
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							SignTheme signTheme = signThemes.get(position);
							// For example, with the counter at 0, ads on and a theme count of 0,
							// the video path is taken. A theme count of 5 goes to the else branch
							// and opens without touching the counter.
							if ((mAppPreferences.getCanOpen() <= 0
									&& mAppPreferences.getAdv() && signTheme.count <= 0)) {
								// When no ad is loaded, the theme opens directly and the counter
								// is left unchanged.
								if (isRewardedReady) {
									builder = new AlertDialog.Builder(mContext);
									builder.setMessage(getString(R.string.need_watch_video))
											.setCancelable(true)
											.setPositiveButton(
													getString(R.string.watch_video),
													new DialogInterface.OnClickListener() {
														public void onClick(
																final DialogInterface dialog,
																final int id) {
															dialog.cancel();
															rewardedAd
																	.show(MainActivity.this,
																			new OnUserEarnedRewardListener() {
																				@Override
																				public void onUserEarnedReward(
																						RewardItem rewardItem) {
																					// The earned credit is added and the theme opens at
																					// once; this path never subtracts, so the credit is
																					// still there afterwards.
																					mAppPreferences
																							.saveCanOpen(mAppPreferences
																									.getCanOpen() + 1);
																					isUserGetReward = true;
																					gotoSign(signTheme
																							.getId());
																				}
																			});
														}
													})
											.setNegativeButton(
													getString(R.string.cancel),
													new DialogInterface.OnClickListener() {
														public void onClick(
																final DialogInterface dialog,
																final int id) {
															dialog.cancel();
														}
													});
									AlertDialog alert = builder.create();
									alert.setTitle(getString(R.string.watch_video));
									alert.show();									
								} else {
									gotoSign(signTheme.getId());
								}
							} else {
								// Only a count of exactly zero is charged. With the counter at 2,
								// opening such a theme leaves 1.
								if (signTheme.count == 0) {
									mAppPreferences
											.saveCanOpen(mAppPreferences
													.getCanOpen() - 1);
								
									setCountOpen();
								}
								
								gotoSign(signTheme.getId());
							}
						}
					});
		}
	}

	private void setCountOpen() {
		// Always clears the text, so the counter is never shown.
		tvCountOpen.setText("");
	}

	private void showAds() {
		if (mAppPreferences.getAdv()) {
			mAdView = (AdView) findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder().build();
			mAdView.loadAd(adRequest);
			
			
			// The rewarded ad is loaded only when ads are enabled, so without ads isRewardedReady
			// stays false.
			createAndLoadRewardedAd();
		}
	}
	
	public void createAndLoadRewardedAd(){
		AdRequest adRequest = new AdRequest.Builder().build();
		
		RewardedAd.load(this, "YOUR_REWARDED_AD_UNIT_ID",
	               adRequest, new RewardedAdLoadCallback() {
				@Override
				public void onAdFailedToLoad(LoadAdError loadAdError) {
					// Clearing the reference and the flag sends later gated taps to the direct
					// open.
					rewardedAd = null;
					isRewardedReady = false;
		         }
			
		         @Override
		         public void onAdLoaded(RewardedAd ad) {
		        	 rewardedAd = ad;
		        	 isRewardedReady = true;
		        	 // Callbacks are attached to each newly loaded ad, because every load returns
		        	 // a new RewardedAd object.
		        	 setRewardedAdsCallbacks();
		         }
			});
	}
	
	private void setRewardedAdsCallbacks() {
		rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
		      @Override
		      public void onAdShowedFullScreenContent() {
		        // Called when ad is shown.
		      }

		      @Override
		      public void onAdFailedToShowFullScreenContent(AdError adError) {
		        // Called when ad fails to show.
		    	  Toast.makeText(mContext,getString(R.string.reward_failed_to_load),Toast.LENGTH_LONG).show();
		      }

		      @Override
		      public void onAdDismissedFullScreenContent() {
		        // Called when ad is dismissed.
		        // Set the ad reference to null so you don't show the ad a second time.
		        rewardedAd = null;
		        isRewardedReady = false;
		        // Loading again lets the next gated tap offer a video; until it loads, gated taps
		        // open directly.
		        createAndLoadRewardedAd();
		      }
		    });
	}
	
	private void gotoSign(Long id) {
		// ExamListActivity reads "101" as a long, with -1 as the default when it is missing.
		if (isTest == 0) {
			Intent intent = new Intent(this, SignActivity.class);
			intent.putExtra("101", id);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, ExamListActivity.class);
			intent.putExtra("101", id);
			startActivity(intent);
		}
	}
}
