/*
 * Drives the online screens under Robolectric; each loads its data from the test service rather
 * than from the local store. It covers the home lists, the search bar, the countries list, a
 * country's or a search's banknotes, and the banknote detail with its paging. Screens take their
 * inputs as numbered intent extras: 101 for an id, 102 for the ids to page through, 104 for a
 * country name and 106 for a search text. Screens load asynchronously, so assertions wait with
 * waitFor. The failing helper makes chosen API actions answer with an error, to check that screens
 * report it and stay open.
 */
package soldavik.net.catalogue.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import soldavik.net.catalogue.coins.activities.BanknotesActivityV2;
import soldavik.net.catalogue.coins.activities.CountriesActivityV2;
import soldavik.net.catalogue.coins.activities.DetailActivity;
import soldavik.net.catalogue.coins.activities.MainActivityV2;
import soldavik.net.catalogue.coins.activities.TestActivityV2;

/** Home, search, countries, a country's banknotes and the detail. */
public class OnlineCatalogueTest extends AppTest {

    /**
     * France's banknote ids in paging order; the detail's progress and arrows depend on the id's
     * position in this list.
     */
    static final List<Integer> FRANCE = Arrays.asList(101, 102, 103, 104);

    static DetailActivity detail(int id) {
        // The ids go in as an ArrayList of Integer, the same kind of list that the home screen
        // sends, read with getIntegerArrayListExtra.
        DetailActivity detail = start(DetailActivity.class, new Intent().putExtra("101", id)
                .putExtra("102", new ArrayList<>(FRANCE)).putExtra("103", "France"));
        // The add-to-favourites row becomes visible only once the banknote has loaded, so
        // returning earlier would race the request.
        waitFor(() -> detail.findViewById(R.id.llAddToFav).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void homeListsRareAndLatestBanknotesAndARowOpensItsDetail() {
        MainActivityV2 home = start(MainActivityV2.class, new Intent());
        ListView rare = home.findViewById(R.id.rareLV);
        ListView latest = home.findViewById(R.id.latestLV);
        assertEquals(Arrays.asList("10 Francs", "500 Francs Curie", "500 Yen", "1 Dollar Loon"), rows(rare, R.id.tvSignName));
        assertEquals(Arrays.asList("20 Dollars Queen", "5 Dollars Laurier", "1 Dollar Loon", "1 Cent Maple"),
                rows(latest, R.id.tvSignName));
        // The info line joins labelled fields with commas, as in the local catalogue.
        assertEquals("Type:Coin, Year:1974, Value:10 francs, Metal:Nickel-brass, Shape:Round, Weight:10.0 g, Diameter:26 mm",
                rows(rare, R.id.tvInfo).get(0));

        row(latest, 1).performClick();
        Intent opened = started(home, DetailActivity.class);
        // Row 1 of the latest list is id 111; the detail also receives every id of that list in
        // display order, 112 down to 109, for its arrows.
        assertEquals(111, opened.getIntExtra("101", -1));
        assertEquals(Arrays.asList(112, 111, 110, 109), opened.getIntegerArrayListExtra("102"));
    }

    @Test
    public void searchBarSendsItsTextToAllBanknotesAndAnEmptyTextOpensNothing() {
        MainActivityV2 home = start(MainActivityV2.class, new Intent());
        View bar = home.findViewById(R.id.llSearch);
        assertEquals(View.GONE, bar.getVisibility());
        shadowOf(home).clickMenuItem(R.id.search);
        assertEquals(View.VISIBLE, bar.getVisibility());

        // With the bar's text empty, the search button starts nothing.
        home.findViewById(R.id.btSearch).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());

        ((TextView) home.findViewById(R.id.tvQ)).setText("yen");
        home.findViewById(R.id.btSearch).performClick();
        Intent search = started(home, BanknotesActivityV2.class);
        // The query travels in extra 106, and the results screen lists its matches in rareLV.
        assertEquals("yen", search.getStringExtra("106"));
        BanknotesActivityV2 results = start(BanknotesActivityV2.class, search);
        assertEquals(Arrays.asList("1 Yen", "500 Yen", "1000 Yen Noguchi", "10000 Yen Fukuzawa"),
                rows(results.findViewById(R.id.rareLV), R.id.tvSignName));

        // The same menu item hides the bar again.
        shadowOf(home).clickMenuItem(R.id.search);
        assertEquals(View.GONE, bar.getVisibility());
    }

    @Test
    public void countriesAreFilteredByTheBarAndARowOpensItsBanknotes() {
        CountriesActivityV2 countries = start(CountriesActivityV2.class, new Intent());
        ListView list = countries.findViewById(R.id.rareLV);
        assertEquals(Arrays.asList("France", "Japan", "Canada"), rows(list, R.id.grid_item_label));

        ((TextView) countries.findViewById(R.id.tvQ)).setText("JA");
        countries.findViewById(R.id.btSearch).performClick();
        // Matching ignores case: JA keeps only Japan.
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("Japan"), rows(list, R.id.grid_item_label));

        row(list, 0).performClick();
        Intent opened = started(countries, BanknotesActivityV2.class);
        // The row passes the country's id and name, the same pair of extras that the next test
        // opens the banknotes screen with.
        assertEquals(2, opened.getIntExtra("101", -1));
        assertEquals("Japan", opened.getStringExtra("104"));
    }

    @Test
    public void aCountrysBanknotesAreListedAndFilteredByName() {
        BanknotesActivityV2 notes = start(BanknotesActivityV2.class,
                new Intent().putExtra("101", 2).putExtra("104", "Japan"));
        ListView list = notes.findViewById(R.id.rareLV);
        assertEquals("Japan", notes.getActionBar().getTitle());
        assertEquals(4, rows(list, R.id.tvSignName).size());

        ((TextView) notes.findViewById(R.id.tvQ)).setText("1000");
        notes.findViewById(R.id.btSearch).performClick();
        // 1000 is matched as a substring, so 10000 Yen Fukuzawa stays in as well.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(Arrays.asList("1000 Yen Noguchi", "10000 Yen Fukuzawa"), rows(list, R.id.tvSignName));
    }

    @Test
    public void detailShowsTheBanknoteItsPicturesAndRelatedBanknotes() {
        DetailActivity detail = detail(102);
        assertEquals("10 Francs", detail.getActionBar().getTitle());
        assertEquals("10 Francs", text(detail, R.id.tvSignName));
        // 102 is second in the FRANCE list passed in, hence 2 / 4.
        assertEquals("2 / 4", text(detail, R.id.tvProgress));
        WebView fields = (WebView) ((LinearLayout) detail.findViewById(R.id.llWeb)).getChildAt(0);
        assertTrue(shadowOf(fields).getLastLoadDataWithBaseURL().data.contains("<b>Metal:</b> Nickel-brass<hr>"));
        waitFor(() -> ((ImageView) detail.findViewById(R.id.ivImage)).getDrawable() != null
                && ((ImageView) detail.findViewById(R.id.ivImage2)).getDrawable() != null);
        // Any three of France's banknotes are accepted, so the test checks only that each related
        // row belongs to France.
        List<String> related = rows(detail.findViewById(R.id.rareLV), R.id.tvSignName);
        assertEquals(3, related.size());
        assertTrue(new HashSet<>(Arrays.asList("1 Franc", "10 Francs", "100 Francs Delacroix", "500 Francs Curie"))
                .containsAll(related));

        detail.findViewById(R.id.btEbay).performClick();
        Intent market = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // The marketplace search carries the name URL-encoded, with the space as %20.
        assertTrue(market.getDataString().contains("_nkw=10%20Francs&"));
    }

    @Test
    public void picturesEnlargeBehindAWatchedVideo() {
        DetailActivity detail = detail(101);
        detail.findViewById(R.id.ivImage).performClick();
        AlertDialog gate = dialog();
        assertEquals(detail.getString(R.string.need_watch_video_add_to_enlarge), shadowOf(gate).getMessage());
        // Confirming the video hides the scroll view and shows the enlarged pictures; tapping the
        // large one switches back.
        press(gate, AlertDialog.BUTTON_POSITIVE);
        assertEquals(View.GONE, detail.findViewById(R.id.svMain).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.llLarge).getVisibility());
        detail.findViewById(R.id.ivL1).performClick();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.svMain).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.llLarge).getVisibility());
    }

    @Test
    public void pagingShowsOnlyTheArrowsThatLeadSomewhereAndOpensTheNeighbour() {
        DetailActivity first = detail(101);
        assertEquals("1 / 4", text(first, R.id.tvProgress));
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btLeft).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btRight).getVisibility());
        first.findViewById(R.id.btRight).performClick();
        // The neighbour opens only after an asynchronous step, so the test waits for the start.
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(102, started(first, DetailActivity.class).getIntExtra("101", -1));
        // Back on the first banknote, its arrows and its next tap are those of the first one.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btLeft).getVisibility());
        first.findViewById(R.id.btRight).performClick();
        waitFor(() -> shadowOf(first).peekNextStartedActivity() != null);
        assertEquals(102, started(first, DetailActivity.class).getIntExtra("101", -1));

        DetailActivity last = detail(104);
        assertEquals("4 / 4", text(last, R.id.tvProgress));
        assertEquals(View.VISIBLE, last.findViewById(R.id.btLeft).getVisibility());
        // The last id keeps its left arrow but hides the right one.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.btRight).getVisibility());
    }

    @Test
    public void anErrorStatusFromTheApiIsReportedAndEveryListScreenStays() {
        // GET_BANKNOTE is not among these actions, so detail(102) still loads the banknote itself
        // and only its related list fails.
        failing("GET_RARE", "GET_LATEST", "GET_COUNTRIES", "GET_BANKNOTES", "SEARCH_BANKNOTES",
                "GET_RANDOM_COUNTRY_BANKNOTES");
        List<Activity> screens = Arrays.asList(start(MainActivityV2.class, new Intent()),
                start(CountriesActivityV2.class, new Intent()),
                start(BanknotesActivityV2.class, new Intent().putExtra("101", 2).putExtra("104", "Japan")),
                start(BanknotesActivityV2.class, new Intent().putExtra("106", "yen")), detail(102));
        // Six toasts are expected from five screens, because the home screen requests both the
        // rare and the latest lists.
        waitFor(() -> ShadowToast.shownToastCount() == 6);
        assertEquals("An error has occured", ShadowToast.getTextOfLatestToast());
        for (Activity screen : screens) {
            // Every screen stays open after reporting the error.
            assertFalse(screen.isFinishing());
        }
    }

    @Test
    public void anUnknownBanknoteOrAMissingIdClosesTheScreen() {
        DetailActivity unknown = start(DetailActivity.class, new Intent().putExtra("101", 999)
                .putExtra("102", new ArrayList<>(FRANCE)));
        // An id that the service does not know closes the detail once the request returns, hence
        // the wait; screens started with no id at all close right away.
        waitFor(unknown::isFinishing);
        assertTrue(start(TestActivityV2.class, new Intent()).isFinishing());
        assertTrue(start(BanknotesActivityV2.class, new Intent()).isFinishing());
        // The closed detail still has its action bar.
        assertNotNull(unknown.getActionBar());
    }
}
