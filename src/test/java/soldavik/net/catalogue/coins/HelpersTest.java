/*
 * Tests utility code directly rather than through a screen: the letter-based object serializer,
 * bitmap sampling and background decoding, the exam adapter's rows and taps, and the plain GET
 * call. Each test builds its own inputs. The adapter test first downloads France through
 * LocalCatalogueTest.download so that the store holds its coins. The decode test polls with
 * waitFor because decoding finishes off the calling thread.
 */
package soldavik.net.catalogue.coins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import soldavik.net.catalogue.coins.utilities.Api;
import soldavik.net.catalogue.coins.utilities.DecodeTask;
import soldavik.net.catalogue.coins.utilities.GridViewAdapter;
import soldavik.net.catalogue.coins.utilities.JsonHelper;
import soldavik.net.catalogue.coins.utilities.ObjectSerializer;
import soldavik.net.catalogue.coins.utilities.SignExamAdapter;

/** The helpers that no screen calls. */
public class HelpersTest extends AppTest {

    @Test
    public void objectSerializerWritesObjectsAsLettersAndReadsThemBack() throws Exception {
        ArrayList<String> names = new ArrayList<>(Arrays.asList("10 Francs", "500 Yen"));
        // Every byte turns into letters from a to p only, so the text needs no escaping; two bytes
        // give four letters, one per half-byte, as the encodeBytes check below shows.
        String letters = ObjectSerializer.serialize(names);
        assertTrue(letters.matches("[a-p]+"));
        assertEquals(names, ObjectSerializer.deserialize(letters));
        assertEquals("dppa", ObjectSerializer.encodeBytes(new byte[] {0x3F, (byte) 0xF0}));
        assertArrayEquals(new byte[] {0x3F, (byte) 0xF0}, ObjectSerializer.decodeBytes("dppa"));
        // Null serializes to an empty string, but an empty string reads back as null.
        assertEquals("", ObjectSerializer.serialize(null));
        assertNull(ObjectSerializer.deserialize(""));
        // Letters that decode to bytes but not to a serialized object come back as an empty string
        // rather than null.
        assertEquals("", ObjectSerializer.deserialize("abcd"));
    }

    @Test
    public void bitmapsAreSampledDownWhileBothSidesStayAtOrAboveTheRequest() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Sampling 4000 by 3000 by 4 gives 1000 by 750, and both sides are still at least 500;
        // sampling by 8 would bring the height down to 375, so the result is 4.
        assertEquals(4, GridViewAdapter.calculateInSampleSize(options, 500, 500));
        options.outWidth = 400;
        options.outHeight = 300;
        // A picture that is already smaller than the request is not sampled at all, so the result
        // is 1.
        assertEquals(1, GridViewAdapter.calculateInSampleSize(options, 500, 500));
        assertNotNull(GridViewAdapter.decodeSampledBitmapFromResource(
                RuntimeEnvironment.getApplication().getResources(), R.drawable.heart, 24, 24));

        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        new DecodeTask(view).execute(RuntimeEnvironment.getApplication().getResources().openRawResource(R.drawable.heart));
        // Decoding runs in the background, so the test polls until the view receives its drawable.
        waitFor(() -> view.getDrawable() != null);
    }

    @Test
    public void signExamAdapterShowsTheCoinAndATapOpensItsDetail() {
        LocalCatalogueTest.download(1);
        Activity host = start(SearchActivity.class, new Intent());
        SignExamAdapter adapter = new SignExamAdapter(host, store().GetSignsList(1L), store(),
                host.getWindowManager().getDefaultDisplay());
        // Position 2 is France's third coin, and the click below starts its detail with id 103.
        View row = adapter.getView(2, null, new ListView(host));
        assertEquals("100 Francs Delacroix", ((TextView) row.findViewById(R.id.tvSignName)).getText().toString());
        row.performClick();
        assertEquals(103L, started(host, DetailSignActivity.class).getLongExtra("101", -1));
    }

    @Test
    public void sendGetReturnsTheWholeBodyOrNothingOnAnError() throws Exception {
        assertTrue(JsonHelper.sendGet(Api.BASE_URL + "?action=GET_BANKNOTE&bid=101").contains("\"cname\":\"1 Franc\""));
        // An action that the service rejects gives an empty string instead of an exception.
        assertEquals("", JsonHelper.sendGet(Api.BASE_URL + "?action=NO_SUCH_ACTION"));
    }
}
