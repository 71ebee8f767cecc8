/*
 * Starts the main screen once against the shared local server. It checks the three tab titles in
 * order and that the add button is shown, then waits for the de combinations to arrive from the
 * server.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.android.material.tabs.TabLayout;
import com.miratix.activities.MainActivity;
import com.miratix.api.CombinationsCache;

import net.eujackpot.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class AppStartTest extends AppTest {
    @Test
    public void startShowsThreeTabsAndFetchesTheCombinationTables() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Draws", tabs.getTabAt(0).getText().toString());
        assertEquals("My Numbers", tabs.getTabAt(1).getText().toString());
        assertEquals("Other Results", tabs.getTabAt(2).getText().toString());
        assertTrue(activity.fab.isShown());
        // The shared COMBINATIONS answer holds two de rows, yet the wait needs the cache to report
        // exactly one entry for de. If that never happens within about ten seconds, waitFor fails
        // with its timed-out error.
        waitFor(() -> CombinationsCache.getCombinationList("de").size() == 1);
    }
}
