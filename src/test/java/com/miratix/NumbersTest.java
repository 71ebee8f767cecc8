/*
 * Drives adding, listing, deleting and checking saved lines through the app's activities, with the
 * shared LATEST answer loaded. startWithDraws returns the activity controller so that a test can
 * pause and resume the main screen. Picker cells are tapped by section and value, and the list is
 * laid out before each tap so the wanted cell is bound. Lines can also be written straight through
 * NumbersCache and then reloaded. Started intents are read from the activity shadows and used to
 * build the next screen.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter;
import com.miratix.activities.AddNumbersActivity;
import com.miratix.activities.CheckResultsActivity;
import com.miratix.activities.MainActivity;
import com.miratix.activities.NumbersStarsActivity;
import com.miratix.activities.PrizesActivity;
import com.miratix.api.CombinationsCache;
import com.miratix.api.NumbersCache;
import com.miratix.api.storage.SavedNumbersList;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.SavedNumbersCache;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.eujackpot.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Jobs 4 to 7: adding numbers, My Numbers, checking a saved line and its statistics. */
public class NumbersTest extends AppTest {

    /**
     * Returns the controller rather than the activity, so the main screen can be paused and
     * resumed. It waits only for the three draws to be cached.
     */
    private ActivityController<MainActivity> startWithDraws() throws Exception {
        answers.put("latest_results", LATEST);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> ResultsCache.getInstance().size() == 3);
        return main;
    }

    private AddNumbersActivity openPicker(MainActivity main) {
        main.fab.performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(AddNumbersActivity.class, intent).setup().get();
    }

    /** Taps cells of section 1 (numbers) or 2 (stars) of the picker. */
    private void tap(AddNumbersActivity picker, int section, int... values) {
        RecyclerView list = picker.findViewById(R.id.list_numbers);
        SectionedRecyclerViewAdapter adapter = (SectionedRecyclerViewAdapter) list.getAdapter();
        for (int value : values) {
            // Layout runs before every tap because findViewHolderForAdapterPosition returns null
            // for a position that is not bound.
            layout(list);
            // Value v is item v-1 of its section, and getAbsolutePosition maps it to the adapter
            // position. So tapping 7 in section 1 hits the seventh number cell.
            list.findViewHolderForAdapterPosition(adapter.getAbsolutePosition(section, value - 1)).itemView.performClick();
        }
    }

    private RecyclerView myNumbers(MainActivity main) {
        return (RecyclerView) layout(main.myNumbersFragment.getView().findViewById(R.id.list_mynumbers));
    }

    private void saveLine(String name, Integer... numbers) {
        // The first five values are numbers and the next two are stars, so callers pass seven
        // values; fewer would make subList throw IndexOutOfBoundsException.
        NumbersCache.saveNumbers(new ArrayList<>(Arrays.asList(numbers).subList(0, 5)), new ArrayList<>(Arrays.asList(numbers).subList(5, 7)), name, "de");
        SavedNumbersCache.getInstance().reload();
    }

    @Test
    public void savedPickShowsInMyNumbersWithItsLastWin() throws Exception {
        ActivityController<MainActivity> main = startWithDraws();
        AddNumbersActivity picker = openPicker(main.get());

        tap(picker, 1, 40, 5, 12, 23, 7, 7, 41, 44);
        // In the same way, stars 4 and 3 fill the line and 9 is left out.
        tap(picker, 2, 4, 3, 9);
        ((EditText) picker.findViewById(R.id.edit_name)).setText("Birthdays");
        shadowOf(picker).clickMenuItem(R.id.menu_action_save);

        assertTrue(picker.isFinishing());
        assertEquals("Numbers saved", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming the main screen mirrors the return from the picker before My
        // Numbers is read.
        main.pause().resume();
        String shown = texts(myNumbers(main.get()));
        // Against draw 100 the line shares 5, 12, 23 and star 3, so its last win is that draw's
        // 3+1.
        assertTrue(shown, shown.contains("Birthdays\n5\n12\n23\n40\n41\n3\n4\nLast win: draw 100, Fri, 12/11/26\n3 + 1"));
        assertFalse(main.get().myNumbersFragment.getView().findViewById(R.id.linear_empty).isShown());
    }

    @Test
    public void incompletePickIsRefused() throws Exception {
        AddNumbersActivity picker = openPicker(startWithDraws().get());

        // Four numbers are tapped here, one short of a full line.
        tap(picker, 1, 1, 2, 3, 4);
        tap(picker, 2, 1, 2);
        shadowOf(picker).clickMenuItem(R.id.menu_action_save);

        assertFalse(picker.isFinishing());
        assertEquals("Your selection is not complete yet", ShadowToast.getTextOfLatestToast());
        // The refused pick must leave storage empty.
        assertTrue(NumbersCache.getSavedNumbers().isEmpty());
    }

    @Test
    public void multiplePickFollowsTheCountrysTable() throws Exception {
        // The de table is awaited before the picker opens, because the multiple pick below is
        // checked against it.
        waitFor(() -> CombinationsCache.getCombinationList("de").size() == 1);
        AddNumbersActivity picker = openPicker(startWithDraws().get());
        RecyclerView list = picker.findViewById(R.id.list_numbers);
        // The radio button lives inside the list, so the list is laid out first to create it.
        layout(list).findViewById(R.id.radio_multiple).performClick();

        // Seven numbers and three stars are tapped. COMBINATIONS gives de mc_numbers 6 and
        // mc_stars 2, and the saved line stops at 1 to 6 and stars 1 and 2.
        tap(picker, 1, 1, 2, 3, 4, 5, 6, 7);
        tap(picker, 2, 1, 2, 3);
        shadowOf(picker).clickMenuItem(R.id.menu_action_save);

        SavedNumbersList.Numbers saved = NumbersCache.getSavedNumbers().get(0);
        assertEquals("1 2 3 4 5 6", saved.numbers);
        assertEquals("1 2", saved.stars);
        assertTrue(saved.isMultiple);
        assertEquals("de", saved.country);
    }

    @Test
    public void swipeLeftDeletesTheLine() throws Exception {
        saveLine("Old", 1, 2, 3, 4, 5, 1, 2);
        MainActivity main = startWithDraws().get();
        RecyclerView list = myNumbers(main);
        // ItemTouchHelper keeps its callback in the private field mCallback. The helper is reached
        // as the list's first item decoration, and reflection then opens the field.
        Field callback = ItemTouchHelper.class.getDeclaredField("mCallback");
        callback.setAccessible(true);

        ((ItemTouchHelper.Callback) callback.get(list.getItemDecorationAt(0))).onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT);

        assertEquals("Numbers deleted", ShadowToast.getTextOfLatestToast());
        assertTrue(NumbersCache.getSavedNumbers().isEmpty());
        // Deleting the only line must bring back the empty-state view.
        assertTrue(main.myNumbersFragment.getView().findViewById(R.id.linear_empty).isShown());
    }

    @Test
    public void checkScreenMarksTheMatchingBallsAndOpensPrizesAndStatistics() throws Exception {
        saveLine("Mine", 5, 12, 23, 40, 41, 3, 4);
        MainActivity main = startWithDraws().get();
        row(myNumbers(main), "Mine").performClick();
        CheckResultsActivity check = Robolectric.buildActivity(CheckResultsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();

        RecyclerView list = (RecyclerView) layout(check.findViewById(R.id.list));
        // The check screen starts with the line itself, numbers first, then a plus sign and the
        // stars.
        assertTrue(texts(list), texts(list).startsWith("5, 12, 23, 40, 41 + 3, 4\n"));
        View draw = row(list, "Draw 100");
        // Draw 101 (3 12 25 40 48 + 2 9) shares only 12 and 40 with the line, so only those balls
        // carry the selected background.
        assertEquals(Arrays.asList("12", "40"), selectedBalls(row(list, "Draw 101")));
        // Draw 100 marks 5, 12, 23 and star 3, in the row's order.
        assertEquals(Arrays.asList("5", "12", "23", "3"), selectedBalls(draw));
        assertTrue(texts(draw), texts(draw).contains("3 + 1"));

        draw.performClick();
        // Clicking draw 100's row must open the prizes screen with result id 29.
        assertEquals(29, shadowOf(check).getNextStartedActivity().getIntExtra("id", 0));
        shadowOf(check).clickMenuItem(R.id.menu_action_statistics);
        Intent statistics = shadowOf(check).getNextStartedActivity();
        assertEquals(NumbersStarsActivity.class.getName(), statistics.getComponent().getClassName());
    }

    private List<String> selectedBalls(View row) {
        List<String> selected = new ArrayList<>();
        collectSelected(row, selected);
        return selected;
    }

    private void collectSelected(View view, List<String> selected) {
        // A ball counts as selected when its background was created from textview_circle_selected.
        if (view.getId() == R.id.number_ball && shadowOf(view.getBackground()).getCreatedFromResId() == R.drawable.textview_circle_selected) {
            selected.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectSelected(((android.view.ViewGroup) view).getChildAt(i), selected);
        }
    }

    @Test
    public void statisticsShowWinningsAndFrequenciesFromTheServer() throws Exception {
        saveLine("Mine", 5, 12, 23, 40, 41, 3, 4);
        // Amounts and counts arrive as strings. The screen must show 15.5 as 15,50 € and write 1
        // time but 3 times.
        answers.put("numbers_stars", json("{'status':'ok','results':{'won':[{'period':'won_month','amount':'15.5'}],"
                + "'drawn_numbers':[{'number':'5','times':'1'},{'number':'12','times':'3'}],'drawn_stars':[{'number':'3','times':'2'}]}}"));
        // Opens the statistics screen for the first saved line by its id.
        Intent intent = new Intent().putExtra("id", SavedNumbersCache.getInstance().get(0).id);
        NumbersStarsActivity statistics = Robolectric.buildActivity(NumbersStarsActivity.class, intent).setup().get();

        // The wait ends once the list has an adapter; its texts are then compared as a whole.
        waitFor(() -> ((RecyclerView) statistics.findViewById(R.id.list_information)).getAdapter() != null);
        String shown = texts(layout(statistics.findViewById(R.id.list_information)));
        assertEquals("Won within\nLast month\n15,50 €\nHow often each number was drawn\n5\n1 time\n12\n3 times\n"
                + "How often each star was drawn\n3\n2 times\n", shown);
        // The request carries the saved line's numbers, space-separated in sorted order.
        assertEquals("5 12 23 40 41", lastRequest("numbers_stars").getRequestUrl().queryParameter("numbers"));
    }

    @Test
    public void numbersCacheSavesSortedLinesAndDeletesOnlyTheGivenOne() {
        NumbersCache.saveNumbers(new ArrayList<>(Arrays.asList(9, 3, 7, 1, 5)), new ArrayList<>(Arrays.asList(8, 2)), "A", "pl");
        NumbersCache.saveNumbers(new ArrayList<>(Arrays.asList(1, 2, 3, 4, 5, 6)), new ArrayList<>(Arrays.asList(1, 2)), "B", "pl");

        List<SavedNumbersList.Numbers> saved = NumbersCache.getSavedNumbers();
        // Lines are stored sorted ascending, so 9 3 7 1 5 becomes 1 3 5 7 9 and 8 2 becomes 2 8.
        assertEquals("1 3 5 7 9", saved.get(0).numbers);
        assertEquals("2 8", saved.get(0).stars);
        assertFalse(saved.get(0).isMultiple);
        // Only the six-number line is multiple and keeps pl as its country; the five-number line's
        // country stays blank.
        assertEquals("", saved.get(0).country);
        assertTrue(saved.get(1).isMultiple);
        assertEquals("pl", saved.get(1).country);

        // Deletes only the first line, and the check after it confirms that B remains.
        NumbersCache.deleteNumbers(saved.get(0));
        assertEquals(1, NumbersCache.getSavedNumbers().size());
        assertEquals("B", NumbersCache.getSavedNumbers().get(0).name);
    }
}
