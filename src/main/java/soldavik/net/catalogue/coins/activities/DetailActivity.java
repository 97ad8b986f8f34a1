/*
 * Shows one catalogue item, fetched by id over Retrofit, with its attributes rendered as HTML in a
 * WebView, two images, a favorite toggle, a list of other items from the same country, and
 * left/right paging through an id list passed in by the caller. onCreate wires the views and
 * starts getBanknote. Only that request's callback fills mBanknote and then calls
 * getRandomBanknotes, setData and setButtonsActions, so handlers that read mBanknote rely on the
 * response having arrived. Rewarded-ad state (rewardedAd, isRewardedReady) is shared by three
 * gated actions, each showing a watch-video dialog when an ad is loaded and acting directly
 * otherwise. Moves to other screens go through setFullAd, sometimes after a random draw.
 */
package soldavik.net.catalogue.coins.activities;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import soldavik.net.catalogue.coins.R;
import soldavik.net.catalogue.coins.model.v2.Banknote;
import soldavik.net.catalogue.coins.utilities.AdmobHelper;
import soldavik.net.catalogue.coins.utilities.Api;
import soldavik.net.catalogue.coins.utilities.BillingHelperV2;
import soldavik.net.catalogue.coins.utilities.CAAppPreferences;
import soldavik.net.catalogue.coins.utilities.CABLHelper;
import soldavik.net.catalogue.coins.utilities.RetrofitClient;
import soldavik.net.catalogue.coins.utilities.SignNewAdapter;
import soldavik.net.catalogue.coins.utilities.Utils;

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
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DetailActivity extends Activity {
	/**
	 * Local store of favorite ids, used through GetFavorites, saveFavorite and DeleteFavorites.
	 */
	CABLHelper helper;
	TextView textName;
	TextView tvInfo;
	TextView tvProgress;
	LinearLayout llAddToFav;
	LinearLayout llWeb;
	LinearLayout llLarge;
	LinearLayout llSearch;
	Button btLeft;
	Button btRight;
	WebView textDesc;
	Banknote mBanknote;
	/**
	 * Cached copy of the stored favorite ids; it is reloaded from helper after every save or
	 * delete so later contains() checks match what is stored.
	 */
	ArrayList<Long> favorites;
	ImageView ivIcon;
	ImageView ivIcon2;
	ImageView ivL1;
	ImageView ivL2;
    ScrollView svMain;
	Context context;
	ProgressDialog pdia;
	/**
	 * Ordered ids the user can page through; onCreate replaces it with the intent extra under key
	 * 102, and the same list is passed on to each next DetailActivity.
	 */
	ArrayList<Integer> signs = new ArrayList<>();
	ListView rareLV;
	SignNewAdapter listAdapter;
	TextView tvQ;
	Button btSearch;
	/**
	 * Tracks whether llSearch is shown, so the search menu item toggles it.
	 */
	Boolean searchIsOpen = false;
	ArrayList<Integer> sizes;
	Button btEbay;
	TextView tvFav;
	ImageView ivFav;
	String countryName;
	BillingHelperV2 billingHelper;
	/**
	 * Zero-based index of mBanknote's id within signs, set by setButtonsActions and read by the
	 * arrow buttons and setProgress.
	 */
	int currentPosition;
	ActionBar actionBar;
	AdView mAdView;
	AlertDialog.Builder builder;
	/**
	 * Null while no ad is loaded and again after one is dismissed; isRewardedReady is kept in step
	 * with it.
	 */
	private RewardedAd rewardedAd;
	Boolean isRewardedReady = false;
	Boolean isUserGetReward = false;
	private InterstitialAd mInterstitialAd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);

		helper = new CABLHelper(this);
		context = this;
		llSearch = (LinearLayout) findViewById(R.id.llSearch);
        svMain = (ScrollView) findViewById(R.id.svMain);
		tvFav = findViewById(R.id.tvFav);
		ivFav = findViewById(R.id.ivFav);
		sizes = Utils.initScreenSize(getWindowManager().getDefaultDisplay());
        billingHelper = new BillingHelperV2(getApplicationContext(), this);
		// Favorites are read before getBanknote starts so that its callback can pick the initial
		// heart icon and label.
		favorites = helper.GetFavorites();
		llLarge = (LinearLayout) findViewById(R.id.llLarge);
		ivL1 = (ImageView) findViewById(R.id.ivL1);
		ivL2 = (ImageView) findViewById(R.id.ivL2);
		// The large-image panel starts hidden; enlargeImage swaps it in for svMain, and a tap on
		// either large image swaps back.
		llLarge.setVisibility(View.GONE);

		// -1 is the fallback when the intent carries no id under key 101.
		int banknoteId = getIntent().getIntExtra("101", -1);
		if (banknoteId == -1) {
			finish();
		}
		signs = getIntent().getIntegerArrayListExtra("102");
		countryName = getIntent().getStringExtra("103");
		rareLV = (ListView) findViewById(R.id.rareLV);
		// The request is asynchronous and Retrofit delivers its callback on the main thread, so
		// the views looked up below are assigned before the callback reads them.
		getBanknote(banknoteId);
		actionBar = getActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		tvProgress = (TextView) findViewById(R.id.tvProgress);
		llAddToFav = (LinearLayout) findViewById(R.id.llAddToFav);
		// Kept invisible until setData shows it, so this click handler cannot run while mBanknote
		// is still null.
		llAddToFav.setVisibility(View.INVISIBLE);
		llAddToFav.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggle: an id already in favorites is removed; otherwise it is added, possibly
				// behind a rewarded ad. Ids come from getCid as strings and are parsed to long for
				// every lookup.
				if (favorites.contains(Long.parseLong(mBanknote.getCid()))) {
					helper.DeleteFavorites(Long.parseLong(mBanknote.getCid()));
					tvFav.setText(R.string.add_to_my_collection);
					favorites = helper.GetFavorites();
					ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.heartn));
				} else {
                    // The ad gate applies only when getAdv() is true and more than 5 favorites are
                    // stored. With 5 stored, size 5 is not above 5, so the sixth is added
                    // directly; with 6 stored, the next add is gated.
                    if (favorites.size() > 5 && CAAppPreferences.getInstance(context).getAdv()) {
                        // With no ad loaded, the item is added without a dialog, so a failed ad
                        // load never blocks adding.
                        if (isRewardedReady) {
							builder = new AlertDialog.Builder(context);
							builder.setMessage(getString(R.string.need_watch_video_add_to_fav))
									.setCancelable(true)
									.setPositiveButton(getString(R.string.watch_video), new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int id) {
											dialog.cancel();
											Activity activityContext = DetailActivity.this;
											if (rewardedAd != null) {
												// The favorite is saved only inside
												// onUserEarnedReward, so closing the ad before the
												// reward is granted leaves the item unsaved.
												rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
													@Override
													public void onUserEarnedReward(RewardItem rewardItem) {
														isUserGetReward = true;
														tvFav.setText(R.string.remove_from_my_collection);
														helper.saveFavorite(Long.parseLong(mBanknote.getCid()));
														favorites = helper.GetFavorites();
														ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
													}
												});
											}
										}
									})
									.setNeutralButton("Buy ad-free version", new DialogInterface.OnClickListener() {
										// Starts the purchase of the product id "remove_ads"
										// through billingHelper and closes the dialog.
										public void onClick(DialogInterface dialog, int id) {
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
							tvFav.setText(R.string.remove_from_my_collection);
							helper.saveFavorite(Long.parseLong(mBanknote.getCid()));
							favorites = helper.GetFavorites();
							ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                        }
                    } else {
						tvFav.setText(R.string.remove_from_my_collection);
						helper.saveFavorite(Long.parseLong(mBanknote.getCid()));
						favorites = helper.GetFavorites();
						ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
                    }
				}
			}
		});
		textName = (TextView) findViewById(R.id.tvSignName);
		tvInfo = (TextView) findViewById(R.id.tvInfo);
		llWeb = (LinearLayout) findViewById(R.id.llWeb);
		btLeft = (Button) findViewById(R.id.btLeft);
		btLeft.setVisibility(View.INVISIBLE);
		btRight = (Button) findViewById(R.id.btRight);
		btRight.setVisibility(View.INVISIBLE);
		ivIcon = (ImageView) findViewById(R.id.ivImage);
		ivIcon2 = (ImageView) findViewById(R.id.ivImage2);
		btEbay = (Button) findViewById(R.id.btEbay);
		tvQ = (TextView) findViewById(R.id.tvQ);
		btSearch = (Button) findViewById(R.id.btSearch);
		btSearch.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty query is ignored; otherwise the text is handed to BanknotesActivityV2
				// under key 106.
				if (!tvQ.getText().toString().isEmpty()) {
					Intent intent = new Intent(context, BanknotesActivityV2.class);
					intent.putExtra("106", tvQ.getText().toString());
					startActivity(intent);
				}
			}
		});
        // The stored counter is checked before it is incremented and saved on every creation of
        // this screen. The prompt therefore appears only on the opening that reads exactly 20;
        // later openings read 21, 22 and so on from this screen alone.
        int showrate = CAAppPreferences.getInstance(this).getShowRate();
        if (showrate == 20) {
            askRate();
        }
        showrate++;
        CAAppPreferences.getInstance(this).saveShowRate(showrate);
        showAds();
	}

	/**
	 * Fills rareLV with items returned for a country. The id comes from mBanknote.getCcountry()
	 * and is parsed as an int before the request.
	 */
	private void getRandomBanknotes(String countryId) {
        Call<List<Banknote>> call = RetrofitClient
                .getInstance()
                .getMyApi().getRandomBanknotes(Integer.parseInt(countryId));
        call.enqueue(new Callback<List<Banknote>>() {
            @Override
            public void onResponse(Call<List<Banknote>> call, Response<List<Banknote>> response) {
                List<Banknote> banknotes = response.body();
                // An error status has no body, and is reported as a failed request.
                if (banknotes == null) {
                    Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
                    return;
                }
                // The response list is copied into an ArrayList for SignNewAdapter; a new adapter
                // replaces the old one on each response.
                ArrayList<Banknote> adapterList = new ArrayList<>();
				for (int i = 0; i < banknotes.size(); i++) {
					adapterList.add(banknotes.get(i));
				}
				listAdapter = new SignNewAdapter(context, adapterList, getWindowManager()
						.getDefaultDisplay(), "");
				rareLV.setAdapter(listAdapter);
				listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(Call<List<Banknote>> call, Throwable t) {
                // Reached on network or conversion failures; the list is then left as it was.
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });

	}

	/**
	 * Loads the item shown on this screen. A null body, which an error status also gives, closes
	 * the screen because nothing can be shown without mBanknote.
	 */
	private void getBanknote(int id) {

        Call<Banknote> call = RetrofitClient
                .getInstance()
                .getMyApi().getBanknote(id);
        call.enqueue(new Callback<Banknote>() {
            @Override
            public void onResponse(Call<Banknote> call, Response<Banknote> response) {
                mBanknote = response.body();
                if (mBanknote == null) {
                    finish();
                    return;
                }
				// The listener is set here because the link needs the item name. Uri.encode
				// escapes it for the query, so "1 Euro" becomes "1%20Euro".
				btEbay.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String link = String
								.format("https://www.ebay.com/sch/i.html?_from=R40&_trksid=p2380057.m570.l1311&_nkw=%s&_sacat=0&mkcid=1&mkrid=711-53200-19255-0&siteid=0&campid=0000000000&customid=coinapp&toolid=10001&mkevt=1",
										Uri.encode(mBanknote.getCname()));
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
						startActivity(intent);
					}
				});
				actionBar.setTitle(mBanknote.getCname());
				// The related list is requested only now because its country id comes from the
				// loaded item.
				getRandomBanknotes(mBanknote.getCcountry());
				// Sets the initial heart icon and label from the cached favorites, in the same way
				// the click handler does after a toggle.
				if (favorites.contains(Long.parseLong(mBanknote.getCid()))) {
					tvFav.setText(R.string.remove_from_my_collection);
					ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.heart));
				} else {
					tvFav.setText(R.string.add_to_my_collection);
					ivFav.setImageDrawable(context.getResources().getDrawable(R.drawable.heartn));
				}
				setData();
				setButtonsActions();
            }

            @Override
            public void onFailure(Call<Banknote> call, Throwable t) {
                Toast.makeText(getApplicationContext(), "An error has occured", Toast.LENGTH_LONG).show();
            }
        });
	}

    /**
     * The banner and the interstitial load only when getAdv() is true, while the rewarded ad is
     * always requested; the gated actions check getAdv() themselves before using it.
     */
    private void showAds() {
        if (CAAppPreferences.getInstance(this).getAdv()) {
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            InterstitialAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    // Holds the loaded interstitial; a failed load resets it to null.
                    mInterstitialAd = interstitialAd;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError){
                    mInterstitialAd = null;
                }
            });
        }
		createAndLoadRewardedAd();
    }

	/**
	 * isRewardedReady mirrors whether a loaded ad waits to be shown. The gated dialogs are offered
	 * only when it is true.
	 */
	public void createAndLoadRewardedAd() {
        // The load result arrives asynchronously, so isRewardedReady is false until onAdLoaded
        // runs. Callbacks are attached only once an ad exists.
        RewardedAd.load(this, "ca-app-pub-XXXXXXXXXXXXXXXX/YYYYYYYYYY",
                new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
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

	private void showRewarded() {
		if (rewardedAd != null) {
			Activity activityContext = this;
			rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					isUserGetReward = true;
				}
			});
		}
	}

	/**
	 * On dismissal the used ad is dropped and a new load starts, so the next gated action can be
	 * offered a fresh ad. If the ad fails to show, only a toast appears and the reference is kept.
	 */
	private void setRewardedAdsCallbacks() {
		rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
			@Override
			public void onAdShowedFullScreenContent() {

			}

			@Override
			public void onAdFailedToShowFullScreenContent(AdError adError) {
				Toast.makeText(context, getString(R.string.reward_failed_to_load), Toast.LENGTH_LONG).show();
			}

			@Override
			public void onAdDismissedFullScreenContent() {
				rewardedAd = null;
				isRewardedReady = false;
				createAndLoadRewardedAd();
			}
		});
	}

    /**
     * "No" closes the dialog and does nothing else; the counter in onCreate already keeps the
     * prompt from showing again.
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

    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store page off the back stack, and NEW_DOCUMENT with MULTIPLE_TASK
        // opens it as a separate task.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT
                | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

	/**
	 * Scans signs with a one-based position to find mBanknote's id. For example, with signs [7,
	 * 12, 30] and id 12, position 2 gives currentPosition 1 and shows both arrows; with id 30 only
	 * the left arrow shows. If the id is absent, currentPosition stays 0 and both arrows stay
	 * invisible.
	 */
	private void setButtonsActions() {
		int position = 1;
		for (Integer item : signs) {
			// The Integer is unboxed and widened, so this is a numeric comparison with the parsed
			// long, not a reference check.
			if (item == Long.parseLong(mBanknote.getCid())) {
				currentPosition = position - 1;
				if (position > 1) {
					btLeft.setVisibility(View.VISIBLE);
				}
				if (position < signs.size()) {
					btRight.setVisibility(View.VISIBLE);
				}
			}
			position++;
		}
		setProgress();
		btLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index is clamped at 0. A click while already on the first item reopens that
				// same item instead of going out of range. This screen keeps its own position for
				// when the user comes back.
				int position = currentPosition;
				if (position > 0) {
					position -= 1;
				}
				gotoNextDetailWithAds(signs.get(position));
			}
		});
		btRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				int position = currentPosition;
				// Mirrors the left arrow: the index is clamped at the last element, so on the last
				// item a click reopens that item.
				if (position < signs.size() - 1) {
					position += 1;
				}
				gotoNextDetailWithAds(signs.get(position));
			}
		});
	}

	/**
	 * Opens a new instance of this screen for the given id with the same signs list. The start
	 * waits on setFullAd's ad callback, and this instance stays on the back stack.
	 */
	private void gotoNextDetail(Integer id) {
		Intent intent = new Intent(context, DetailActivity.class);
		intent.putExtra("101", id);
		intent.putExtra("102", signs);
        setFullAd(intent);
	}

	private void gotoNextDetailWithAds(Integer id) {
		gotoNextDetail(id);
	}

	/**
	 * Builds the attribute block as HTML, appending a bold label and an hr only for fields that
	 * are not empty. For example, with only country 12 and year 1990 set, the block is
	 * "<b>Country:</b> 12<hr><b>Year:</b> 1990<hr>", followed by the description. The WebView is
	 * recreated on each call and the old one removed.
	 */
	private void setData() {
		textName.setText(mBanknote.getCname());
		llWeb.removeAllViews();
		textDesc = new WebView(this);
		textDesc.clearCache(true);
		textDesc.clearHistory();
		textDesc.loadUrl("about:blank");
		String data = "";
		if (!mBanknote.getCcountry().isEmpty()) {
			data += "<b>Country:</b> " + mBanknote.getCcountry()
					+ "<hr>";
		}
		if (!mBanknote.getCdenom().isEmpty()) {
			data += "<b>Demonetized:</b> " + mBanknote.getCdenom()
					+ "<hr>";
		}
		if (!mBanknote.getCdiameter().isEmpty()) {
			data += "<b>Diameter:</b> "
					+ mBanknote.getCdiameter() + "<hr>";
		}
		if (!mBanknote.getCmetal().isEmpty()) {
			data += "<b>Metal:</b> " + mBanknote.getCmetal()
					+ "<hr>";
		}
		if (!mBanknote.getCshape().isEmpty()) {
			data += "<b>Shape:</b> " + mBanknote.getCshape()
					+ "<hr>";
		}
		if (!mBanknote.getCtype().isEmpty()) {
			data += "<b>Type:</b> " + mBanknote.getCtype() + "<hr>";
		}
		if (!mBanknote.getCvalue().isEmpty()) {
			data += "<b>Value:</b> " + mBanknote.getCvalue()
					+ "<hr>";
		}
		if (!mBanknote.getCweight().isEmpty()) {
			data += "<b>Weight:</b> " + mBanknote.getCweight()
					+ "<hr>";
		}
		if (!mBanknote.getCyear().isEmpty()) {
			data += "<b>Year:</b> " + mBanknote.getCyear() + "<hr>";
		}
		// Html.fromHtml returns a Spanned, and string concatenation keeps only its text, so the
		// description's tags are dropped before it joins the HTML. The overload that takes a mode
		// flag exists only from API 24, hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			data += Html.fromHtml(mBanknote.getCdesc(), Html.FROM_HTML_MODE_LEGACY) + "<hr>";
		} else {
			data += Html.fromHtml(mBanknote.getCdesc()) + "<hr>";

        }
		// A null base URL is passed, so the page has no origin for relative links.
		textDesc.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
		llWeb.addView(textDesc);
        // Each image URL is BASE_PIC_URL + country value + "/" + file name. It is loaded twice,
        // into the thumbnail and into the matching large view, and a null or empty name skips it.
        if (mBanknote.getCimage() != null && !mBanknote.getCimage().isEmpty()) {
            Picasso.get().load(Api.BASE_PIC_URL + mBanknote.getCcountry() + "/" + mBanknote.getCimage())
                    .into(ivIcon);
            Picasso.get().load(Api.BASE_PIC_URL + mBanknote.getCcountry() + "/" + mBanknote.getCimage())
                    .into(ivL1);
        }
        if (mBanknote.getCimage2() != null && !mBanknote.getCimage2().isEmpty()) {
            Picasso.get().load(Api.BASE_PIC_URL + mBanknote.getCcountry() + "/" + mBanknote.getCimage2())
                    .into(ivIcon2);
            Picasso.get().load(Api.BASE_PIC_URL + mBanknote.getCcountry() + "/" + mBanknote.getCimage2())
                    .into(ivL2);
        }
        // Both thumbnails go through enlargeImage, which may ask for a rewarded ad; the large
        // images below return to the scroll view directly.
        ivIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enlargeImage();
            }
        });
        ivIcon2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                enlargeImage();
            }
        });
        ivL1.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                svMain.setVisibility(View.VISIBLE);
                llLarge.setVisibility(View.GONE);
            }
        });
        ivL2.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                svMain.setVisibility(View.VISIBLE);
                llLarge.setVisibility(View.GONE);
            }
        });
		actionBar.setTitle(mBanknote.getCname());
		// The favorite control is made usable only here, once mBanknote is set.
		llAddToFav.setVisibility(View.VISIBLE);
	}

	/**
	 * Uses the same gate as adding a favorite but without the count threshold. If getAdv() is true
	 * and an ad is loaded, the panels swap only after the reward; in every other case they swap at
	 * once.
	 */
	private void enlargeImage() {
        if (CAAppPreferences.getInstance(context).getAdv()) {
            if (isRewardedReady) {
                builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.need_watch_video_add_to_enlarge))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.watch_video), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Activity activityContext = DetailActivity.this;
                                if (rewardedAd != null) {
                                    rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                            isUserGetReward = true;
                                            svMain.setVisibility(View.GONE);
                                            llLarge.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                            }
                        })
                        .setNeutralButton("Buy ad-free version", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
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
                svMain.setVisibility(View.GONE);
                llLarge.setVisibility(View.VISIBLE);
            }
        } else {
            svMain.setVisibility(View.GONE);
            llLarge.setVisibility(View.VISIBLE);
        }
	}

	/**
	 * Shows the position one-based, so currentPosition 1 of 3 items reads "2 / 3".
	 */
	private void setProgress() {
		tvProgress.setText(String.format("%s / %s", currentPosition + 1, signs.size()));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// android.R.id.home is the action-bar up arrow and just closes this screen. The menu's own
		// R.id.home below is a separate id that opens the main screen.
		if (item.getItemId() == android.R.id.home) {
			finish();
			return true;
		}
		switch (item.getItemId()) {
		case R.id.home:
			gotoHome();
			return true;
			case R.id.no_ads:
                billingHelper.buyRemoveAds("remove_ads");
				return true;
		case R.id.favorites:
			gotoFav();
			return true;
		case R.id.countries:
			gotoCountries();
			return true;
		case R.id.test:
			gotoTest();
			return true;
		case R.id.search:
			// Opening the search bar also moves focus to the query field; a second selection hides
			// it.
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

	/**
	 * nextInt(5) + 1 yields 1 to 5. Values 3, 4 and 5, three in five, route through setFullAd; 1
	 * and 2 start the screen directly.
	 */
	public void gotoHome() {
		Intent intent = new Intent(this, MainActivityV2.class);
		int num = new Random().nextInt(5) + 1;
		if (num > 2) {
			setFullAd(intent);
		} else {
			startActivity(intent);
		}
	}

	public void gotoFav() {
        Intent intent = new Intent(this, FavoritesActivityV2.class);
        int num = new Random().nextInt(5) + 1;
        if (num > 2) {
            setFullAd(intent);
        } else {
			startActivity(intent);
        }
	}

	/**
	 * The target activity is started only inside AdmobHelper's onSuccess callback, so navigation
	 * waits for whatever that helper does first.
	 */
	private void setFullAd(final Intent intent) {
		AdmobHelper.getInstance(this).onButtonClick(this, new AdmobHelper.AdCallback() {
			@Override
			public void onSuccess() {
				startActivity(intent);
			}
		});
	}

	/**
	 * Always routes through setFullAd, unlike gotoHome and gotoFav, which use a random draw.
	 */
	public void gotoCountries() {
        Intent intent = new Intent(this, CountriesActivityV2.class);
        setFullAd(intent);
	}

	/**
	 * Opens the countries screen with 1 under key 105. It is gated like enlargeImage: with ads on
	 * and an ad loaded, the screen starts only after the reward is earned.
	 */
	public void gotoTest() {
        Intent intent = new Intent(this, CountriesActivityV2.class);
        intent.putExtra("105", 1);
        if (CAAppPreferences.getInstance(context).getAdv()) {
            if (isRewardedReady) {
                builder = new AlertDialog.Builder(context);
                builder.setMessage(getString(R.string.need_watch_video_add_to_fav))
                        .setCancelable(true)
                        .setPositiveButton(getString(R.string.watch_video), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                                Activity activityContext = DetailActivity.this;
                                if (rewardedAd != null) {
                                    rewardedAd.show(activityContext, new OnUserEarnedRewardListener() {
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
                            public void onClick(DialogInterface dialog, int id) {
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
                startActivity(intent);
            }
        } else {
            startActivity(intent);
        }
	}
}
