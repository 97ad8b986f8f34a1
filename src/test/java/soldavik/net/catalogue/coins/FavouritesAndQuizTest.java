/*
 * Works the favourites and quiz screens end to end. Detail screens come from
 * OnlineCatalogueTest.detail, favourites are seeded or read back through store(), and the quiz's
 * saved answer is read from the ExamResult's private results field by reflection. The failing
 * helper swaps in error replies for named API actions, so the tests can check that screens stay
 * open without data.
 */
package soldavik.net.catalogue.coins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import soldavik.net.catalogue.coins.activities.CountriesActivityV2;
import soldavik.net.catalogue.coins.activities.DetailActivity;
import soldavik.net.catalogue.coins.activities.FavoritesActivityV2;
import soldavik.net.catalogue.coins.activities.MainActivityV2;
import soldavik.net.catalogue.coins.activities.TestActivityV2;

/** Favourites, with their gate past six, and the quiz. */
public class FavouritesAndQuizTest extends AppTest {

    @Test
    public void aFavouriteIsAddedOnTheDetailListedAndRemoved() {
        DetailActivity detail = OnlineCatalogueTest.detail(103);
        assertEquals(detail.getString(R.string.add_to_my_collection), text(detail, R.id.tvFav));
        // The tap toggles: the first adds 103 to the store and flips the label to the remove text,
        // and a second tap on the same screen removes the favourite again.
        detail.findViewById(R.id.llAddToFav).performClick();
        assertEquals(Arrays.asList(103L), store().GetFavorites());
        assertEquals(detail.getString(R.string.remove_from_my_collection), text(detail, R.id.tvFav));

        FavoritesActivityV2 favourites = start(FavoritesActivityV2.class, new Intent());
        assertEquals("Favorites", favourites.getActionBar().getTitle());
        // The favourites list shows the banknote's name as the server gives it.
        assertEquals(Arrays.asList("100 Francs Delacroix"),
                rows(favourites.findViewById(R.id.rareLV), R.id.tvSignName));

        detail.findViewById(R.id.llAddToFav).performClick();
        assertTrue(store().GetFavorites().isEmpty());
    }

    @Test
    public void pastSixFavouritesTheNextOneNeedsAWatchedVideo() {
        // Ids 105 through 110 inclusive put exactly six favourites into the store, the count at
        // which the gate starts.
        for (long id = 105; id <= 110; id++) {
            store().saveFavorite(id);
        }
        DetailActivity detail = OnlineCatalogueTest.detail(101);
        detail.findViewById(R.id.llAddToFav).performClick();
        AlertDialog gate = dialog();
        assertEquals(detail.getString(R.string.need_watch_video_add_to_fav), shadowOf(gate).getMessage());
        // The negative button adds nothing; pressing add again and taking the positive button adds
        // 101 as the seventh favourite.
        press(gate, AlertDialog.BUTTON_NEGATIVE);
        assertEquals(6, store().GetFavorites().size());

        detail.findViewById(R.id.llAddToFav).performClick();
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals(7, store().GetFavorites().size());
        assertTrue(store().GetFavorites().contains(101L));
    }

    @Test
    public void withAdsOffTheSeventhFavouriteIsAddedAtOnce() {
        // With the ads preference off, the same seventh add needs no dialog.
        prefs().saveAdv(false);
        for (long id = 105; id <= 110; id++) {
            store().saveFavorite(id);
        }
        OnlineCatalogueTest.detail(101).findViewById(R.id.llAddToFav).performClick();
        assertTrue(store().GetFavorites().contains(101L));
    }

    @Test
    public void theTestMenuOpensTheCountriesInTestModeBehindAVideoAndACountryOpensItsQuiz() {
        MainActivityV2 home = start(MainActivityV2.class, new Intent());
        shadowOf(home).clickMenuItem(R.id.test);
        press(dialog(), AlertDialog.BUTTON_POSITIVE);
        Intent countries = started(home, CountriesActivityV2.class);
        // The test menu's positive button starts the countries screen with extra 105 set to 1, and
        // this intent is reused to open it in test mode. Tapping its first row then starts the
        // quiz with extra 101 set to 1.
        assertEquals(1, countries.getIntExtra("105", -1));

        CountriesActivityV2 testMode = start(CountriesActivityV2.class, countries);
        ListView list = testMode.findViewById(R.id.rareLV);
        rows(list, R.id.grid_item_label);
        row(list, 0).performClick();
        assertEquals(1, started(testMode, TestActivityV2.class).getIntExtra("101", -1));
    }

    @Test
    public void quizMarksTheAnswerSavesItUnderTheBanknoteAndEndsWithADialog() {
        // The quiz is started with extras 101 and 104; it counts as ready once the progress reads
        // 1 / 4 and the picture has loaded.
        TestActivityV2 quiz = start(TestActivityV2.class, new Intent().putExtra("101", 1).putExtra("104", "France"));
        waitFor(() -> "1 / 4".equals(text(quiz, R.id.tvProgress)));
        waitFor(() -> ((ImageView) quiz.findViewById(R.id.ibImg)).getDrawable() != null);
        List<RadioButton> answers = new ArrayList<>();
        for (int id : new int[] {R.id.rb1, R.id.rb2, R.id.rb3}) {
            answers.add(quiz.findViewById(id));
        }
        // One tap colours every answer: exactly one turns green, the right one, whose text is 1
        // Franc, and the rest turn red.
        answers.get(0).performClick();
        int green = 0;
        int correct = 0;
        for (RadioButton answer : answers) {
            int colour = ((ColorDrawable) answer.getBackground()).getColor();
            assertTrue(colour == Color.GREEN || colour == Color.RED);
            if (colour == Color.GREEN) {
                green++;
                correct = answers.indexOf(answer);
                assertEquals("1 Franc", answer.getText().toString());
            }
        }
        assertEquals(1, green);
        // The stored result is 1 only if the first answer was the right one; if the right one is
        // the third, correct is 2 and 0 is saved.
        int result = ReflectionHelpers.getField(store().getExamResultBySignId(101L), "results");
        assertEquals(correct == 0 ? 1 : 0, result);
        // A second tap, on an answer of the other kind, changes nothing that was saved.
        answers.get(correct == 0 ? 1 : correct).performClick();
        assertEquals(result, (int) ReflectionHelpers.getField(store().getExamResultBySignId(101L), "results"));

        // Next moves through questions 2 to 4, and a fifth press shows the exam-over dialog. Its
        // positive button restarts at 1 / 4; after four more presses, its negative button closes
        // the quiz.
        for (int question = 2; question <= 4; question++) {
            quiz.findViewById(R.id.btNext).performClick();
            assertEquals(question + " / 4", text(quiz, R.id.tvProgress));
        }
        quiz.findViewById(R.id.btNext).performClick();
        AlertDialog end = dialog();
        assertEquals(quiz.getString(R.string.exam_over), shadowOf(end).getTitle());
        press(end, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1 / 4", text(quiz, R.id.tvProgress));

        for (int question = 1; question <= 4; question++) {
            quiz.findViewById(R.id.btNext).performClick();
        }
        press(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void anErrorStatusLeavesTheFavouritesAndTheQuizOpenAndNextWaitsForQuestions() {
        // Both banknote actions now answer 500 with an empty body. Next is pressed before any
        // question arrives and two toasts follow; a second Next still opens no dialog and closes
        // neither screen.
        failing("GET_BANKNOTES_IDS", "GET_BANKNOTES");
        FavoritesActivityV2 favourites = start(FavoritesActivityV2.class, new Intent());
        TestActivityV2 quiz = start(TestActivityV2.class, new Intent().putExtra("101", 1).putExtra("104", "France"));
        quiz.findViewById(R.id.btNext).performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        quiz.findViewById(R.id.btNext).performClick();
        assertFalse(favourites.isFinishing());
        assertFalse(quiz.isFinishing());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
