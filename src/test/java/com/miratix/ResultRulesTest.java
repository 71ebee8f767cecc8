/*
 * Checks the rules under the draw and prize screens: FileStore saving and loading, the prize
 * threshold, list intersection, the combination summary, currency formatting and ball layout.
 * Currency formatting reads the currency held by the shared ResultsCache singleton. The tests here
 * change it, so resetCurrency puts it back to EUR after each one.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.miratix.utils.Currency;
import com.miratix.utils.DrawResult;
import com.miratix.utils.FileStore;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.ResultsCache;

import java.util.ArrayList;
import java.util.Arrays;

import net.eujackpot.R;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The rules the draw and prize screens rest on. */
public class ResultRulesTest extends AppTest {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @After
    public void resetCurrency() {
        ResultsCache.getInstance().currency = Currency.EUR;
    }

    @Test
    public void aFailedLoadGivesNothingThatAnEarlierLoadRead() {
        FileStore store = new FileStore(app());
        // saveObject takes the value first and the key second. Loading a key never saved returns
        // null right after a successful load, not the value that load read.
        store.saveObject("saved", "a");
        assertEquals("saved", store.loadObject("a"));
        assertNull(store.loadObject("missing"));
    }

    @Test
    public void prizeIsWonFromOneNumberAndTwoStarsTwoAndOneOrThreeNumbers() {
        // Numbers plus stars of 1 + 2, 2 + 1 and 3 + 0 win; 2 + 0, 1 + 1 and 0 + 2 do not.
        assertTrue(ResultUtils.isPrizeWon(1, 2));
        assertTrue(ResultUtils.isPrizeWon(2, 1));
        assertTrue(ResultUtils.isPrizeWon(3, 0));
        assertFalse(ResultUtils.isPrizeWon(2, 0));
        assertFalse(ResultUtils.isPrizeWon(1, 1));
        assertFalse(ResultUtils.isPrizeWon(0, 2));
    }

    @Test
    public void intersectKeepsTheFirstListsOrderAndMatchesWholeValues() {
        // Order follows the first array, so 12 comes before 5. Values compare as whole strings, so
        // 1 matches neither 10 nor 11.
        assertEquals(Arrays.asList("12", "5"), ResultUtils.intersect(new String[] {"12", "1", "5"}, new String[] {"5", "11", "12"}));
        assertTrue(ResultUtils.intersect(new String[] {"1"}, new String[] {"10", "11"}).isEmpty());
    }

    private DrawResult match(String numbers, String stars) {
        // Only the matched lists are set; the summary reads nothing else here.
        DrawResult result = new DrawResult();
        result.matchedNumbers = new ArrayList<>(Arrays.asList(numbers.split(" ")));
        result.matchedStars = new ArrayList<>(Arrays.asList(stars.split(" ")));
        return result;
    }

    @Test
    public void summaryCountsRepeatedCombinations() {
        // Two entries are 3 + 1 and one is 2 + 2, so the summary shows 3 + 1 x 2 once plus 2 + 2.
        // With the flag on it is headed My Numbers; without it the text has two lines.
        ArrayList<DrawResult> matches = new ArrayList<>(Arrays.asList(match("1 2 3", "4"), match("7 8 9", "1"), match("5 6", "1 2")));

        String mine = ResultUtils.summarizeCombinations(app(), matches, true);
        String plain = ResultUtils.summarizeCombinations(app(), matches, false);

        assertTrue(mine, mine.startsWith("😀 My Numbers\n"));
        assertTrue(mine, mine.contains("3 + 1 x 2") && mine.contains("2 + 2"));
        assertEquals(2, plain.split("\n").length);
    }

    @Test
    public void amountsFollowTheCachedCurrency() {
        // EUR groups with dots, uses a comma for decimals and puts the sign after the amount.
        // Passing true drops decimals, so 1234.6 becomes 1.235. No-break spaces are replaced
        // before comparing.
        assertEquals("1.234,50 €", ResultUtils.getCurrencyFormat(false).format(1234.5).replace('\u00a0', ' '));
        assertEquals("1.235 €", ResultUtils.getCurrencyFormat(true).format(1234.6).replace('\u00a0', ' '));
        ResultsCache.getInstance().currency = Currency.GBP;
        assertEquals("£1,234.50", ResultUtils.getCurrencyFormat(false).format(1234.5));
        assertEquals("1,234,567", ResultUtils.formatNumber(1234567));
        ResultsCache.getInstance().currency = Currency.SEK;
        assertFalse(ResultUtils.getCurrencyFormat(false).format(1234.5).contains(",50"));
        ResultsCache.getInstance().currency = Currency.HRK;
        assertTrue(ResultUtils.getCurrencyFormat(false).format(10).contains("kn"));
    }

    @Test
    public void ballsFillRowsOfSevenForMultipleLinesWithTheStarsAfterAStarIcon() {
        View row = LayoutInflater.from(app()).inflate(R.layout.fragment_item, null);

        // The double space between 2 and 3 adds no ball. Seven numbers fill the first row, and the
        // second holds the star icon and three stars, which makes four children; texts reads the
        // ten values in order.
        ResultUtils.renderBalls(app(), row, "1 2  3 4 5 6 7", "8 9 10", new ArrayList<>(Arrays.asList("2")), new ArrayList<>(Arrays.asList("9")));

        LinearLayout balls = row.findViewById(R.id.result_balls);
        assertEquals(2, balls.getChildCount());
        assertEquals(7, ((LinearLayout) balls.getChildAt(0)).getChildCount());
        assertEquals(4, ((LinearLayout) balls.getChildAt(1)).getChildCount());
        assertEquals("1\n2\n3\n4\n5\n6\n7\n8\n9\n10\n", texts(balls));
    }
}
