/*
 * Drives the real activities through AppTest's helpers and judges each outcome by what persists or
 * shows: preference values, the next started intent, the toast count and the latest dialog.
 * Purchases are simulated by calling the billing helper's callback directly instead of going
 * through the store.
 */
package soldavik.net.catalogue.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import soldavik.net.catalogue.coins.activities.CountriesActivityV2;
import soldavik.net.catalogue.coins.activities.DetailActivity;
import soldavik.net.catalogue.coins.activities.FavoritesActivityV2;
import soldavik.net.catalogue.coins.activities.MainActivityV2;
import soldavik.net.catalogue.coins.utilities.BillingHelperV2;

/** Menu navigation through the full-screen ad, removing the ads, the rate prompt. */
public class AdsBillingAndRateTest extends AppTest {

    @Test
    public void menuNavigationPassesThroughTheFullScreenAd() {
        start(MainActivityV2.class, new Intent());
        CountriesActivityV2 countries = start(CountriesActivityV2.class, new Intent());
        shadowOf(countries).clickMenuItem(R.id.favorites);
        started(countries, FavoritesActivityV2.class);
        // One menu navigation raises the ClickCount kept in the AdMobPreferences file from 0 to 1,
        // and the favourites screen is still started.
        assertEquals(1, RuntimeEnvironment.getApplication()
                .getSharedPreferences("AdMobPreferences", Context.MODE_PRIVATE).getInt("ClickCount", 0));

        shadowOf(countries).clickMenuItem(R.id.countries);
        started(countries, CountriesActivityV2.class);
    }

    @Test
    public void removingTheAdsAsksTheStoreWhichAnswersUnpaid() {
        MainActivityV2 home = start(MainActivityV2.class, new Intent());
        shadowOf(home).clickMenuItem(R.id.no_ads);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        home.findViewById(R.id.btNoAds).performClick();
        // shownToastCount counts every toast since the test began, so 2 means the no-ads button
        // added one toast to the menu item's, and 3 below means the test dialog's neutral button
        // added another.
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        // An unpaid answer leaves the ads preference true and the ad layout visible.
        assertTrue(prefs().getAdv());
        assertEquals(View.VISIBLE, home.findViewById(R.id.ad_layout).getVisibility());

        shadowOf(home).clickMenuItem(R.id.test);
        press(dialog(), AlertDialog.BUTTON_NEUTRAL);
        waitFor(() -> ShadowToast.shownToastCount() == 3);
        assertTrue(prefs().getAdv());
    }

    @Test
    public void aPaidRemoveAdsPurchaseTurnsTheAdsOff() throws Exception {
        MainActivityV2 home = start(MainActivityV2.class, new Intent());
        // The activity's private billingHelper is read by reflection so that its purchase callback
        // can be called directly.
        BillingHelperV2 billing = ReflectionHelpers.getField(home, "billingHelper");
        // The store's answer for a paid purchase, which only a test gives.
        billing.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(),
                Arrays.asList(new Purchase("{\"skus\":[\"remove_ads\"],\"purchaseState\":1,\"purchaseToken\":\"t\"}", "")));
        assertFalse(prefs().getAdv());

        // A new home screen reads the preference as it is created: the no-ads button is hidden but
        // keeps its space, and the ad layout is removed from the layout.
        MainActivityV2 adFree = start(MainActivityV2.class, new Intent());
        assertEquals(View.INVISIBLE, adFree.findViewById(R.id.btNoAds).getVisibility());
        assertEquals(View.GONE, adFree.findViewById(R.id.ad_layout).getVisibility());
    }

    @Test
    public void theRatePromptComesOnTheTwentiethDetailOnlyAndOpensTheStorePage() {
        // With the counter at 19, one detail raises it to 20 without a prompt. The next detail
        // shows the rate dialog, and a third shows no new one, as the latest dialog is still that
        // same dialog.
        prefs().saveShowRate(19);
        OnlineCatalogueTest.detail(101);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(20, prefs().getShowRate());

        DetailActivity twentieth = OnlineCatalogueTest.detail(101);
        AlertDialog rate = dialog();
        assertEquals(twentieth.getString(R.string.rate_us), shadowOf(rate).getTitle());
        press(rate, AlertDialog.BUTTON_POSITIVE);
        Intent store = shadowOf(twentieth).getNextStartedActivity();
        // The positive button opens this package's store page by a market URI.
        assertEquals("market://details?id=soldavik.net.catalogue.coins", store.getDataString());

        OnlineCatalogueTest.detail(101);
        assertEquals(rate, ShadowDialog.getLatestDialog());
    }
}
