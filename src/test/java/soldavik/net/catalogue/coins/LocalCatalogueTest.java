/*
 * Drives the offline catalogue screens end to end under Robolectric, against the store that the
 * app's JsonHelper fills from the test service. Most tests call download first so that each screen
 * finds the rows it expects. Ids 1, 2 and 3 are France, Japan and Canada, and France's coins are
 * 101 to 104. Screens are started through AppTest, asynchronous work is awaited with waitFor, and
 * started activities, dialogs and toasts are checked through Robolectric shadows.
 */
package soldavik.net.catalogue.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import soldavik.net.catalogue.coins.utilities.DLHelper;
import soldavik.net.catalogue.coins.utilities.JsonHelper;

/** The local catalogue, from the main menu's download to the purchase result. */
public class LocalCatalogueTest extends AppTest {

    /**
     * Downloads the countries, and the coins of those named, through the app's own JsonHelper, as
     * after the main menu's first start, which counts one launch.
     */
    static void download(long... countries) {
        // A count of one marks the first start as done; the fiftieth-launch test below raises this
        // count so that the grid downloads the countries again.
        prefs().saveLaunched(1);
        JsonHelper json = new JsonHelper();
        // Countries are fetched before any coins; calling with no ids leaves only the country list
        // stored, so every country starts out marked for download.
        json.FillCountries(RuntimeEnvironment.getApplication());
        for (long country : countries) {
            json.FillCountry(RuntimeEnvironment.getApplication(), country, "");
        }
    }

    @Test
    public void mainMenuDownloadsTheCountriesThenOpensItsScreens() {
        MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
        // The menu downloads the countries itself when it starts; once the progress bar is gone
        // the download is finished, and all three countries are stored.
        waitFor(() -> menu.findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals(3, store().GetSignThemeList(false).size());

        int[] labels = {R.string.by_countries, R.string.my_collection, R.string.exam, R.string.search};
        Class<?>[] screens = {MainActivity.class, MyCollectionActivity.class, SignExamActivity.class, SearchActivity.class};
        // Labels and screens are paired by index, so each menu entry must start the screen at the
        // same position in the second array.
        for (int i = 0; i < labels.length; i++) {
            click(menu, labels[i]);
            started(menu, screens[i].asSubclass(Activity.class));
        }
        click(menu, R.string.more_apps);
        // More apps leaves the app through a plain view intent instead of opening one of the app's
        // own screens.
        assertEquals(Intent.ACTION_VIEW, shadowOf(menu).getNextStartedActivity().getAction());

        menu.findViewById(R.id.btSettings).performClick();
        AlertDialog settings = dialog();
        assertEquals(menu.getString(R.string.ads_help), shadowOf(settings).getTitle());
        // Confirming the settings dialog shows a toast, and afterwards the ads flag reads true.
        press(settings, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertTrue(prefs().getAdv());
    }

    @Test
    public void countriesGridShowsCountsOrDownloadAndATapOpensTheCoins() {
        // Only Japan's coins are fetched, so only Japan shows a count and the other countries
        // offer a download; the grid is in alphabetical order.
        download(2);
        MainActivity grid = start(MainActivity.class, new Intent());
        GridView countries = grid.findViewById(R.id.gvCategories);
        waitFor(() -> countries.getAdapter() != null);
        assertEquals(Arrays.asList("Canada (Download)", "France (Download)", "Japan (4 coins)"),
                rows(countries, R.id.grid_item_label));

        // Position 1 is France, with id 1; after this tap on a country that is not downloaded yet,
        // the stored open allowance reads 2.
        countries.performItemClick(null, 1, 0);
        assertEquals(1L, started(grid, SignActivity.class).getLongExtra("101", -1));
        assertEquals(2, prefs().getCanOpen());
    }

    @Test
    public void everyFiftiethLaunchDownloadsTheCountriesAnewAndListsEachOnce() {
        download(2);
        // At fifty launches the grid downloads again. The countries come back in the service's
        // order, France, Japan, Canada, each listed once. Japan's stored coins are gone, so Japan
        // also reads Download.
        prefs().saveLaunched(50);
        MainActivity grid = start(MainActivity.class, new Intent());
        GridView countries = grid.findViewById(R.id.gvCategories);
        waitFor(() -> countries.getAdapter() != null);
        assertEquals(Arrays.asList("France (Download)", "Japan (Download)", "Canada (Download)"),
                rows(countries, R.id.grid_item_label));
        assertEquals(0, store().CountSignsList(2L));
    }

    @Test
    public void withNoOpensLeftACountryToDownloadNeedsAWatchedVideo() {
        download();
        // With the allowance at zero, tapping Canada (position 0, id 3) asks for a video first;
        // confirming opens its coins and sets the allowance to one.
        prefs().saveCanOpen(0);
        MainActivity grid = start(MainActivity.class, new Intent());
        GridView countries = grid.findViewById(R.id.gvCategories);
        waitFor(() -> countries.getAdapter() != null);
        countries.performItemClick(null, 0, 0);
        AlertDialog gate = dialog();
        assertEquals(grid.getString(R.string.need_watch_video), shadowOf(gate).getMessage());
        press(gate, AlertDialog.BUTTON_POSITIVE);
        assertEquals(3L, started(grid, SignActivity.class).getLongExtra("101", -1));
        assertEquals(1, prefs().getCanOpen());
    }

    @Test
    public void aCountrysCoinsAreDownloadedOnFirstOpenListedAndFiltered() {
        download();
        // Japan has no stored coins yet, so the screen downloads them when it opens; the store
        // then counts 4.
        SignActivity coins = start(SignActivity.class, new Intent().putExtra("101", 2L));
        ListView list = coins.findViewById(R.id.lvSignsDetail);
        assertEquals("Japan", coins.getActionBar().getTitle());
        assertEquals(Arrays.asList("1 Yen", "500 Yen", "1000 Yen Noguchi", "10000 Yen Fukuzawa"), rows(list, R.id.tvSignName));
        // Each row's info line joins the coin's fields as label:value pairs separated by commas.
        assertEquals("Type:Coin, Year:1955, Value:1 yen, Metal:Aluminium, Shape:Round, Orientation:Coin, Weight:1.0 g, "
                + "Diameter:20 mm", rows(list, R.id.tvInfo).get(0));
        assertEquals(4, store().CountSignsList(2L));

        ((TextView) coins.findViewById(R.id.tvQ)).setText("Polymer");
        // Filtering is asynchronous, so each search is followed by a wait on the adapter's count.
        // No Japanese coin is Polymer, so that search gives zero rows, while 500 matches one name.
        coins.findViewById(R.id.btSearch).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);
        ((TextView) coins.findViewById(R.id.tvQ)).setText("500");
        coins.findViewById(R.id.btSearch).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals(Arrays.asList("500 Yen"), rows(list, R.id.tvSignName));
    }

    @Test
    public void aFilterThatMatchesNothingShowsAnEmptyListAfterOneDownload() {
        download();
        SignActivity coins = start(SignActivity.class, new Intent().putExtra("101", 3L));
        ((TextView) coins.findViewById(R.id.tvQ)).setText("no such coin");
        coins.findViewById(R.id.btSearch).performClick();
        ListView list = coins.findViewById(R.id.lvSignsDetail);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().isEmpty());
        // Even though the result is empty, Canada's four coins are stored just once, so the empty
        // filter result did not store them a second time.
        assertEquals(4, store().CountSignsList(3L));
    }

    @Test
    public void aSearchWhileAnotherLoadsShowsTheLastResultAndLeavesNoDialog() {
        download();
        SignActivity coins = start(SignActivity.class, new Intent().putExtra("101", 2L));
        ((TextView) coins.findViewById(R.id.tvQ)).setText("Yen");
        // The second search starts while the first may still be loading; the test waits until no
        // shown dialog is still showing, then expects the later query's result rather than the
        // broader Yen list.
        coins.findViewById(R.id.btSearch).performClick();
        ((TextView) coins.findViewById(R.id.tvQ)).setText("500");
        coins.findViewById(R.id.btSearch).performClick();
        ListView list = coins.findViewById(R.id.lvSignsDetail);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
        assertEquals(Arrays.asList("500 Yen"), rows(list, R.id.tvSignName));
    }

    @Test
    public void theServiceMayAnswerOverSeveralLines() throws Exception {
        // Port 0 lets the system choose a free port, which is read back from getAddress to build
        // the URL.
        HttpServer service = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        service.createContext("/", exchange -> {
            // The body spans several lines; sendPost has to keep all of them for the JSON array to
            // parse with both elements.
            byte[] body = "[\n  {\"ID\": 1},\n  {\"ID\": 2}\n]\n".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        service.start();
        try {
            String answer = JsonHelper.sendPost("http://127.0.0.1:" + service.getAddress().getPort() + "/",
                    new JSONObject(), null);
            assertEquals(2, new JSONArray(answer).length());
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            service.stop(0);
        }
    }

    @Test
    public void coinDetailShowsFieldsPagesAndAddsToTheCollection() {
        download(1);
        DetailSignActivity detail = start(DetailSignActivity.class, new Intent().putExtra("101", 102L));
        assertEquals("10 Francs", detail.getActionBar().getTitle());
        // The progress shows the coin's position among France's four coins, and 102 is second.
        assertEquals("2 / 4", text(detail, R.id.tvProgress));
        WebView fields = (WebView) ((LinearLayout) detail.findViewById(R.id.llWeb)).getChildAt(0);
        assertTrue(shadowOf(fields).getLastLoadDataWithBaseURL().data.contains("<br><b>Country:</b> France"));

        // The button toggles. The first tap stores 102 as the only favourite and relabels the text
        // to remove; the second tap empties the collection.
        detail.findViewById(R.id.btAddToCollection).performClick();
        assertEquals(Arrays.asList(102L), store().GetFavorites());
        assertEquals(detail.getString(R.string.remove_from_my_collection), text(detail, R.id.tvMyCollection));
        detail.findViewById(R.id.btAddToCollection).performClick();
        assertTrue(store().GetFavorites().isEmpty());

        // The right arrow opens 103, the next id after 102 in France's list.
        detail.findViewById(R.id.btRight).performClick();
        assertEquals(103L, started(detail, DetailSignActivity.class).getLongExtra("101", -1));
        // Back on this coin, the collection button and the arrows still act on it.
        detail.findViewById(R.id.btAddToCollection).performClick();
        assertEquals(Arrays.asList(102L), store().GetFavorites());
        detail.findViewById(R.id.btRight).performClick();
        assertEquals(103L, started(detail, DetailSignActivity.class).getLongExtra("101", -1));
    }

    @Test
    public void coinPagingShowsOnlyTheArrowsThatLeadSomewhereAndTheRatePromptComesOnTheTwentieth() {
        download(1);
        // A stored count of 20 makes this opening show the rate prompt.
        prefs().saveShowRate(20);
        DetailSignActivity first = start(DetailSignActivity.class, new Intent().putExtra("101", 101L));
        // The first coin has nothing to its left, so that arrow is hidden but keeps its space:
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, first.findViewById(R.id.btLeft).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.btRight).getVisibility());
        assertEquals(first.getString(R.string.rate_us), shadowOf(dialog()).getTitle());

        DetailSignActivity last = start(DetailSignActivity.class, new Intent().putExtra("101", 104L));
        assertEquals("4 / 4", text(last, R.id.tvProgress));
        assertEquals(View.INVISIBLE, last.findViewById(R.id.btRight).getVisibility());
        // An id with no stored coin finishes the screen as soon as it starts.
        assertTrue(start(DetailSignActivity.class, new Intent().putExtra("101", 999L)).isFinishing());
    }

    @Test
    public void myCollectionListsTheCollectedCoins() {
        download(1, 2);
        // The coins are saved as 106 and then 103, yet the collection lists 103 first, so the list
        // does not follow saving order.
        store().saveFavorite(106L);
        store().saveFavorite(103L);
        MyCollectionActivity collection = start(MyCollectionActivity.class, new Intent());
        assertEquals(Arrays.asList("100 Francs Delacroix", "500 Yen"),
                rows(collection.findViewById(R.id.lvSignsDetail), R.id.tvSignName));
    }

    @Test
    public void searchFindsStoredCoinsByNameCountryYearMetalOrType() {
        download(1, 2, 3);
        SearchActivity search = start(SearchActivity.class, new Intent());
        ListView list = search.findViewById(R.id.lvSignsDetail);
        // Each pair is a query and the number of rows it must give across all three countries'
        // stored coins.
        String[][] cases = {{"Canada", "4"}, {"Polymer", "2"}, {"1984", "1"}, {"Loon", "1"}, {"Banknote", "6"}};
        for (String[] c : cases) {
            ((TextView) search.findViewById(R.id.tvQ)).setText(c[0]);
            search.findViewById(R.id.btSearch).performClick();
            // Each loop pass captures its own c; waitFor polls until the new count appears.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == Integer.parseInt(c[1]));
        }
    }

    @Test
    public void examListsCountriesWithCoinsAsksSavesAndEnds() {
        download(1);
        SignExamActivity exams = start(SignExamActivity.class, new Intent());
        GridView countries = exams.findViewById(R.id.gvCategories);
        // Only France has stored coins, so it is the only country offered for an exam.
        assertEquals(Arrays.asList("France (4 coins)"), rows(countries, R.id.grid_item_label));
        countries.performItemClick(null, 0, 0);
        Intent opened = started(exams, ExamListActivity.class);
        assertEquals(1L, opened.getLongExtra("101", -1));

        ExamListActivity exam = start(ExamListActivity.class, opened);
        assertEquals("1 / 4", text(exam, R.id.tvProgress));
        // Choosing an answer stores a result at once, before moving on.
        exam.findViewById(R.id.rb2).performClick();
        assertEquals(1, store().getExamResults().size());
        // Four Next taps go past the last of France's four questions, which brings up the end
        // dialog.
        for (int question = 1; question <= 4; question++) {
            exam.findViewById(R.id.btNext).performClick();
        }
        AlertDialog end = dialog();
        assertEquals(exam.getString(R.string.exam_over), shadowOf(end).getTitle());
        // The negative button ends the exam and closes the screen.
        press(end, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(exam.isFinishing());

        // Extra 105 set to 1 puts the countries grid into exam mode: it lists only countries with
        // coins, and a tap opens an exam.
        MainActivity testMode = start(MainActivity.class, new Intent().putExtra("105", 1));
        GridView withCoins = testMode.findViewById(R.id.gvCategories);
        assertEquals(Arrays.asList("France (4 coins)"), rows(withCoins, R.id.grid_item_label));
        withCoins.performItemClick(null, 0, 0);
        started(testMode, ExamListActivity.class);
    }

    @Test
    public void anExamOnACountryOfThreeCoinsOffersThreeDifferentNames() {
        download(1);
        // Deleting coin 104 straight from the signs table leaves France with exactly as many coins
        // as answer buttons, so every answer has to be a different coin.
        DLHelper.getInstance(RuntimeEnvironment.getApplication()).getWritableDatabase()
                .delete("signs", "id = ?", new String[] {"104"});
        ExamListActivity exam = start(ExamListActivity.class, new Intent().putExtra("101", 1L));
        // Ten rounds give repeated chances for a duplicate name to appear; the positive button of
        // each end dialog starts the next round.
        for (int round = 0; round < 10; round++) {
            for (int question = 1; question <= 3; question++) {
                assertEquals(question + " / 3", text(exam, R.id.tvProgress));
                Set<String> names = new HashSet<>();
                for (int id : new int[] {R.id.rb1, R.id.rb2, R.id.rb3}) {
                    names.add(text(exam, id));
                }
                // The set's text serves as the failure message, so a failure shows which names
                // were given.
                assertEquals(names.toString(), 3, names.size());
                exam.findViewById(R.id.btNext).performClick();
            }
            press(dialog(), AlertDialog.BUTTON_POSITIVE);
        }
    }

    @Test
    public void purchaseResultThanksTheBuyerAndRemovesTheAdsOrSaysItWasCancelled() {
        MainMenuActivity menu = start(MainMenuActivity.class, new Intent());
        // Request code 1001 carries the purchase result. A cancelled result shows the sorry toast
        // and keeps the ads on.
        menu.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals("Sorry, you have canceled purchase.", ShadowToast.getTextOfLatestToast());
        assertTrue(prefs().getAdv());

        // A successful result whose purchase data names remove_ads thanks the buyer, clears the
        // ads flag and hides the ad view.
        menu.onActivityResult(1001, Activity.RESULT_OK,
                new Intent().putExtra("INAPP_PURCHASE_DATA", "{\"productId\":\"remove_ads\"}"));
        assertEquals(menu.getString(R.string.thank_you), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getAdv());
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.adView).getVisibility());
    }
}
