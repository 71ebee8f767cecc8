/*
 * Checks the Draws tab and the prize screen against the shared LATEST answer. Each test puts
 * LATEST into the answers, builds MainActivity and waits for all three draws. Some tests first
 * save two lines through NumbersCache so that draw 100 counts as won. A click on a draw row only
 * records an intent; the tests take it from the activity's shadow and build PrizesActivity from
 * it. Assertions use the shown formats, which have dot thousands separators and comma decimals.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miratix.activities.MainActivity;
import com.miratix.activities.PrizesActivity;
import com.miratix.api.CombinationsCache;
import com.miratix.api.NumbersCache;
import com.miratix.api.ResultsStorage;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.SavedNumbersCache;
import com.miratix.utils.ThemeColors;

import java.util.Arrays;

import net.eujackpot.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2 and 3: the Draws tab and a draw's prize breakdown. */
public class DrawsTest extends AppTest {

    /**
     * Both conditions must hold, three cached draws and a non-empty adapter, before row lookups
     * can find the draws.
     */
    private MainActivity startWithDraws() throws Exception {
        answers.put("latest_results", LATEST);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ResultsCache.getInstance().size() == 3 && activity.drawsFragment.adapter.getItemCount() > 0);
        return activity;
    }

    private RecyclerView drawsList(MainActivity activity) {
        // The fragment's list is laid out before it is returned, so every row is bound for texts
        // and row.
        return (RecyclerView) layout(activity.drawsFragment.getView().findViewById(R.id.list));
    }

    /** A single line that won 3+1 in draw 100, and a multiple line of de that won 2+1 there. */
    private void saveWinningLines() throws Exception {
        // The multiple line below is saved for de, so the de combinations table is awaited first.
        waitFor(() -> CombinationsCache.getCombinationList("de").size() == 1);
        // The numbers are given unsorted. Against draw 100 (5 12 23 34 45 + 3 9), this line shares
        // 5, 12, 23 and star 3, which is a 3+1.
        NumbersCache.saveNumbers(Arrays.asList(23, 5, 12, 40, 41), Arrays.asList(4, 3), "Single", "de");
        // Six numbers make this a multiple line. It shares 5, 12 and star 9 with draw 100, which
        // is a 2+1.
        NumbersCache.saveNumbers(Arrays.asList(5, 12, 30, 31, 32, 33), Arrays.asList(9, 10), "System", "de");
        // Reloaded so that the saved-lines cache picks up the two lines just written through
        // NumbersCache.
        SavedNumbersCache.getInstance().reload();
    }

    private PrizesActivity openPrizes(MainActivity activity, String drawText) {
        row(drawsList(activity), drawText).performClick();
        // The click only records the started intent; this intent then builds and sets up
        // PrizesActivity directly.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(PrizesActivity.class, intent).setup().get();
    }

    @Test
    public void drawsTabShowsJackpotLatestAndPreviousDrawsAndCachesThem() throws Exception {
        MainActivity activity = startWithDraws();

        String shown = texts(drawsList(activity));
        assertTrue(shown, shown.contains("Next draw: Friday"));
        assertTrue(shown, shown.contains("20.000.000"));
        // Draw 101 is the newest result, so it comes after the Latest draw header, while draws 100
        // and 99 follow Previous draws.
        assertTrue(shown, shown.indexOf("Latest draw") < shown.indexOf("Draw 101 - Tuesday"));
        assertTrue(shown, shown.indexOf("Previous draws") < shown.indexOf("Draw 100 - Friday"));
        assertTrue(shown, shown.contains("Draw 99 - Tuesday"));
        // The fetched draws must also reach ResultsStorage, not only the in-memory cache.
        assertEquals(3, ResultsStorage.getResults().size());
        // A refresh must send back the etag e1 that came with the first answer.
        assertEquals("e1", lastRequestEtagAfterRefresh(activity));
    }

    private String lastRequestEtagAfterRefresh(MainActivity activity) throws Exception {
        // Counts the requests before the refresh, so the wait ends only on a new one.
        int before = requests.size();
        activity.drawsFragment.loadData(false);
        waitFor(() -> requests.size() > before);
        return lastRequest("latest_results").getRequestUrl().queryParameter("etag");
    }

    @Test
    public void drawWonBySavedLinesIsColouredAndSummarised() throws Exception {
        saveWinningLines();
        MainActivity activity = startWithDraws();

        View won = row(drawsList(activity), "Draw 100");
        assertTrue(texts(won), texts(won).contains("My Numbers\n"));
        assertTrue(texts(won), texts(won).contains("3 + 1") && texts(won).contains("2 + 1"));
        // The row container's background must be a ColorDrawable for the cast, and its colour must
        // equal the theme's won colour.
        int wonColour = new ThemeColors(activity).rowBackgroundWon;
        assertEquals(wonColour, ((ColorDrawable) won.findViewById(R.id.linear_container).getBackground()).getColor());
        // Neither saved line shares a number or star with draw 99 (1 2 3 4 6 + 1 2), so no summary
        // is shown there.
        assertFalse(texts(row(drawsList(activity), "Draw 99")).contains("My Numbers"));
    }

    @Test
    public void prizeScreenShowsTiersWinningLinesAndTheirTotal() throws Exception {
        saveWinningLines();
        PrizesActivity prizes = openPrizes(startWithDraws(), "Draw 100");

        String shown = texts(layout(prizes.findViewById(R.id.list)));
        assertTrue(shown, shown.contains("Draw 100 - Friday"));
        // The single line shows its numbers sorted, then its stars, then the 3+1 prize of 15,00
        // from AMOUNTS index 8.
        assertTrue(shown, shown.contains("Single\n5\n12\n23\n40\n41\n3\n4\nPrize: 15,00"));
        assertTrue(shown, shown.contains("System\n"));
        // The multiple line's 32,00 is four 2+1 wins of 8,00 each (AMOUNTS index 11). Adding the
        // 15,00 gives the 47,00 total below.
        assertTrue(shown, shown.contains("Prize: 32,00 €\n8,00 € x 4"));
        assertTrue(shown, shown.contains("Total: 47,00"));
        // Tier 5+2 has index 0 in prizes(), so both its winner counts are 0 and its prize prints
        // as 10.000.000,00.
        assertTrue(shown, shown.contains("5 + 2\n🇩🇪 0\n🇪🇺 0\n10.000.000,00"));
        assertTrue(shown, shown.contains("Lotto 6aus49\n🇩🇪\nFriday, 12/11/26\n4 8 15 16 23 42"));
        // The prize screen must show no ad area.
        assertFalse(prizes.findViewById(R.id.linearAds).isShown());
    }

    @Test
    public void prizeScreenSkipsAWonLineNoLongerSaved() throws Exception {
        saveWinningLines();
        MainActivity activity = startWithDraws();
        // The first line's name is kept before removal, so the check below can make sure it is
        // absent.
        String deleted = SavedNumbersCache.getInstance().get(0).name;
        SavedNumbersCache.getInstance().remove(SavedNumbersCache.getInstance().get(0));

        String shown = texts(layout(openPrizes(activity, "Draw 100").findViewById(R.id.list)));
        assertFalse(shown, shown.contains(deleted + "\n"));
        // A prize of 32,00 must still be listed after the deletion.
        assertTrue(shown, shown.contains("Prize: 32,00 €"));
    }

    @Test
    public void recycledPrizeScreenRowsKeepNoTextSizeOrHeightOfTheirLastRow() throws Exception {
        saveWinningLines();
        MainActivity activity = startWithDraws();
        // The cached draw is edited before the screen opens, so the screen is built with the 2+1
        // tier's winners_all set to -1. The last check later rebinds that row's position.
        ResultsCache.getInstance().findById(29).prizes.get(11).winners_all = -1;
        RecyclerView list = (RecyclerView) layout(openPrizes(activity, "Draw 100").findViewById(R.id.list));

        RecyclerView.ViewHolder other = list.getChildViewHolder(row(list, "4 8 15 16 23 42"));
        // Rebinds the other-result row's holder to the Single line's position, as recycling would.
        // Its prize text size is then compared with that of a row bound only once.
        list.getAdapter().bindViewHolder(other, list.getChildAdapterPosition(row(list, "Single")));
        TextView prize = other.itemView.findViewById(R.id.bottom);
        assertEquals(((TextView) row(list, "System").findViewById(R.id.bottom)).getTextSize(), prize.getTextSize(), 0);
        // The rebound prize text must not keep a bold typeface either.
        assertFalse(prize.getTypeface() != null && prize.getTypeface().isBold());

        RecyclerView.ViewHolder twoCounts = list.getChildViewHolder(row(list, "5 + 2"));
        // The 2+1 tier row is found by its 110 national winners (ten times index 11), which tells
        // it apart from the saved-line rows that also show 2 + 1. Its position is bound into the
        // 5+2 row's holder.
        list.getAdapter().bindViewHolder(twoCounts, list.getChildAdapterPosition(row(list, "2 + 1\n110")));
        // After that rebinding, the prize columns must be back to WRAP_CONTENT height.
        assertEquals(ViewGroup.LayoutParams.WRAP_CONTENT, twoCounts.itemView.findViewById(R.id.prize_columns).getLayoutParams().height);
    }

    @Test
    public void drawWithoutPrizesAwaitsThemAndSharesThroughTheAppsThatCanOpenIt() throws Exception {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        IntentFilter mailto = new IntentFilter(Intent.ACTION_VIEW);
        mailto.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mail);
        // Only this one registered activity can open a mailto view, so exactly one share circle is
        // expected.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mail, mailto);
        PrizesActivity prizes = openPrizes(startWithDraws(), "Draw 101");

        RecyclerView list = (RecyclerView) layout(prizes.findViewById(R.id.list));
        assertTrue(texts(list), texts(list).contains("Awaiting prize breakdown\nThe prizes are not available yet"));
        // The circles row is the child just after the Share header row.
        View circles = list.getChildAt(list.indexOfChild(row(list, "Share")) + 1);
        assertEquals(1, ((ViewGroup) circles.findViewById(R.id.result_balls)).getChildCount());
        circles.findViewById(R.id.share_circle).performClick();
        Intent share = shadowOf(prizes).getNextStartedActivity();
        assertEquals("mailto", share.getData().getScheme());
        // The mailto data carries the draw text with its space percent-encoded.
        assertTrue(share.getDataString().contains("Draw%20101"));
    }

    @Test
    public void unknownDrawToastsAndCloses() {
        // No draw in the cache has id 999.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrizesActivity.class).putExtra("id", 999);
        PrizesActivity prizes = Robolectric.buildActivity(PrizesActivity.class, intent).setup().get();

        assertTrue(prizes.isFinishing());
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFetchShowsTheErrorDialog() throws Exception {
        // The server drops the connection for the latest_results fetch, and the app must report
        // this in its error dialog.
        answers.put("latest_results", "DISCONNECT");
        Robolectric.buildActivity(MainActivity.class).setup();

        // The wait looks for the AndroidX AlertDialog class specifically, not the platform
        // AlertDialog imported above.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        androidx.appcompat.app.AlertDialog dialog = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("No connection. Check your internet connection.", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
