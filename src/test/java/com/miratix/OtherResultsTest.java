/*
 * Drives MainActivity through Robolectric against canned server answers to check three things: the
 * list of other lotteries for the chosen country, the country picker, and how UserPreferences
 * derives a country, currency and flag. Every screen test begins with startWith. It queues the
 * latest-results answer, waits until three main results are cached, pages to the third tab and
 * waits for the other-results adapter to have rows. pickCountry opens the country menu, finds the
 * dialog's RecyclerView with findList and clicks a named row. The tests then wait on the requests
 * that click triggers and on OtherResultsCache.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.miratix.activities.MainActivity;
import com.miratix.utils.Currency;
import com.miratix.utils.OtherResultsCache;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.UserPreferences;

import java.util.Locale;

import net.eujackpot.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: other lotteries of the chosen country, and choosing the country. */
public class OtherResultsTest extends AppTest {

    private Context app() {
        return RuntimeEnvironment.getApplication();
    }

    private void store(String key, String value) {
        // Writes into the "UserInfo" preferences with a synchronous commit, so a country or
        // device_token set here is readable before the activity is built.
        app().getSharedPreferences("UserInfo", 0).edit().putString(key, value).commit();
    }

    private MainActivity startWith(String latest) throws Exception {
        answers.put("latest_results", latest);
        // setup() takes the activity through create, start and resume; the waits below rely on the
        // results request it sets off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three is the number of main results in the queued answer, so switching tabs waits until
        // they are all cached.
        waitFor(() -> ResultsCache.getInstance().size() == 3);
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        waitFor(() -> main.otherResultsFragment.adapter.getItemCount() > 0);
        return main;
    }

    private RecyclerView otherList(MainActivity main) {
        return (RecyclerView) layout(main.otherResultsFragment.getView().findViewById(R.id.other_list));
    }

    @Test
    public void belgianResultsShowAsBallsWithTheStarSignAndShareAsText() throws Exception {
        store("country", "be");
        // Prepends a Belgian entry to the answer's "other" array. Its seven values show as six
        // balls with the last value turned into a star sign, and its empty location gives no "Won
        // in" line.
        MainActivity main = startWith(LATEST.replace("\"other\":[", "\"other\":[{\"otherid\":8,\"draw_date\":\"2026-12-15\","
                + "\"result\":\"5 13 22 29 37 44 9\",\"country\":\"be\",\"location\":\"\"},"));

        String shown = texts(otherList(main));
        // The previous-draws section shows only the flag, since the Belgian entry is the one
        // listed as the latest draw.
        assertEquals("Latest draw\n🇧🇪\nTuesday, 12/15/26\n5\n13\n22\n29\n37\n44\nStar sign: Sagittarius\nPrevious draws\n🇧🇪\n", shown);
        row(otherList(main), "Tuesday").performClick();
        // The click starts a chooser; the intent it wraps as EXTRA_INTENT carries the share text,
        // which keeps all seven raw values and ends with a link built from otherid 8.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("\n5 13 22 29 37 44 9\nhttps://results.example/en/other/8"));
    }

    @Test
    public void germanResultsShowAsTextWithTheirLocation() throws Exception {
        MainActivity main = startWith(LATEST);

        String shown = texts(otherList(main));
        // With nothing stored, the country is de, and its entry shows the numbers as one text line
        // followed by its location.
        assertTrue(shown, shown.contains("Friday, 12/11/26\n4 8 15 16 23 42\nWon in Bonn\n"));
    }

    private void pickCountry(MainActivity main, String name) {
        shadowOf(main).clickMenuItem(R.id.menu_action_country);
        RecyclerView list = findList(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first texts call only builds the message shown if the check fails; the check itself
        // needs the German lottery among the choices.
        assertTrue(texts(layout(list)), texts(list).contains("🇩🇪\n Germany: Lotto 6aus49\n"));
        row(list, name).performClick();
    }

    /**
     * Depth-first search that returns the first RecyclerView met in child order, or null when
     * there is none. A view that is not a ViewGroup ends the loop at once, because the instanceof
     * check fails.
     */
    private RecyclerView findList(View view) {
        if (view instanceof RecyclerView) return (RecyclerView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            RecyclerView found = findList(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void pickedCountryIsStoredAndTheNextFetchAsksForIt() throws Exception {
        // The stored token is what the country_update request must carry as its device parameter.
        store("device_token", "token-1");
        answers.put("country_update", json("{'status':'ok'}"));
        MainActivity main = startWith(LATEST);
        // After the first load, the queued answer switches to etag e2 and country pl and gains a
        // Polish entry with otherid 9, so the refetch after the pick can be told apart from the
        // first one.
        answers.put("latest_results", LATEST.replace(json("'etag':'e1','country':'de'"), json("'etag':'e2','country':'pl'")).replace(json("'other':["),
                json("'other':[{'otherid':9,'draw_date':'2026-12-12','result':'6 11 19 27 35 44','country':'pl','location':'Gdansk'},")));

        pickCountry(main, "Poland");

        // Polls until a latest_results request asks for pl, which shows that the fetch after the
        // pick uses the new country.
        waitFor(() -> "pl".equals(lastRequest("latest_results").getRequestUrl().queryParameter("country")));
        // The cache then holds only the Polish entry, replacing the German one rather than adding
        // to it.
        waitFor(() -> OtherResultsCache.getInstance().size() == 1 && OtherResultsCache.getInstance().get(0).otherid == 9);
        String shown = texts(otherList(main));
        assertTrue(shown, shown.contains("6 11 19 27 35 44\nWon in Gdansk\n") && !shown.contains("Bonn"));
        // Currency follows the picked country: pl is sent with pln.
        assertEquals("pln", lastRequest("latest_results").getRequestUrl().queryParameter("currency"));
        assertEquals("token-1", lastRequest("country_update").getRequestUrl().queryParameter("device"));
        assertEquals("pl", UserPreferences.getCountry(app()));
        assertEquals("Country changed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedCountryUpdateChangesNothing() throws Exception {
        answers.put("country_update", json("{'status':'error'}"));
        MainActivity main = startWith(LATEST);

        pickCountry(main, "Poland");

        // The wait ends once a latest_results request comes after the country_update request. The
        // checks then find the stored country still de and no toast shown.
        waitFor(() -> lastRequest("country_update") != null && requests.indexOf(lastRequest("latest_results")) > requests.indexOf(lastRequest("country_update")));
        assertEquals("de", UserPreferences.getCountry(app()));
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countryFollowsTheLocaleAndSetsCurrencyAndFlag() {
        // With no stored country, the value comes from the default Locale. pl-PL gives pl, and
        // nl-BE gives nl, the language rather than the region. fr-FR falls back to de, and a bare
        // fi gives fi. The finally block restores the JVM default for later tests.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(new Locale("pl", "PL"));
            assertEquals("pl", UserPreferences.getCountry(app()));
            Locale.setDefault(new Locale("nl", "BE"));
            assertEquals("nl", UserPreferences.getCountry(app()));
            Locale.setDefault(new Locale("fr", "FR"));
            assertEquals("de", UserPreferences.getCountry(app()));
            Locale.setDefault(new Locale("fi"));
            assertEquals("fi", UserPreferences.getCountry(app()));
        } finally {
            Locale.setDefault(saved);
        }
        // A stored country wins over the Locale.
        store("country", "dk");
        assertEquals("dk", UserPreferences.getCountry(app()));

        // Lookups are case-sensitive: dk gives DKK and a flag, while DK gives EUR and no flag; fi
        // also maps to EUR.
        assertEquals(Currency.DKK, UserPreferences.getCurrencyForCountry("dk"));
        assertEquals(Currency.EUR, UserPreferences.getCurrencyForCountry("DK"));
        assertEquals(Currency.EUR, UserPreferences.getCurrencyForCountry("fi"));
        assertEquals("🇩🇰", UserPreferences.getFlagEmoji("dk"));
        assertNull(UserPreferences.getFlagEmoji("DK"));
    }
}
