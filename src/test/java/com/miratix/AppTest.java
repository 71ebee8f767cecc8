/*
 * Gives every test class a local results server plus view and looper helpers. The server starts
 * once per class and records each request, then answers from the answers map keyed by the
 * request's action parameter. Before each test, the answers shrink back to the combinations entry,
 * the request log is emptied and the singleton caches are reloaded. Tests then build activities,
 * wait on the main looper with waitFor, and read the screens through layout, row and texts.
 */
package com.miratix;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miratix.utils.MatchRepository;
import com.miratix.utils.OtherResultsCache;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.SavedNumbersCache;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Base of the app's tests: a local results server answering each action from {@link #answers},
 * set as the app's server before the application starts, and the in-memory caches reset.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * This is the fixed answer to multiple_combinations, and resetCaches keeps it across tests.
     * Its two de rows differ in numbers, stars and prizes.
     */
    static final String COMBINATIONS = json("{'status':'ok','etag':'c1','results':["
            + "{'id':1,'country':'de','mc_numbers':6,'mc_stars':2,'numbers':3,'stars':1,'prizes':'9x3,12x3'},"
            + "{'id':2,'country':'de','mc_numbers':6,'mc_stars':2,'numbers':2,'stars':1,'prizes':'12x4'}]}");
    /** Tier amounts in the server's order: 5+2, 5+1, 5+0, 4+2, 4+1, 4+0, 3+2, 2+2, 3+1, 3+0, 1+2, 2+1. */
    static final int[][] TIERS = {{5, 2}, {5, 1}, {5, 0}, {4, 2}, {4, 1}, {4, 0}, {3, 2}, {2, 2}, {3, 1}, {3, 0}, {1, 2}, {2, 1}};
    /**
     * Paired with TIERS by index, so AMOUNTS[0] is the 5+2 prize and AMOUNTS[11] is the 2+1 prize
     * that prizes() writes.
     */
    static final double[] AMOUNTS = {10000000, 500000, 100000, 5000, 300, 100, 60, 20, 15, 12, 9, 8};
    /** Three draws, newest first: 30 awaits its prizes, 29 and 28 have them; one other lottery in de. */
    static final String LATEST = json("{'status':'ok','etag':'e1','country':'de','currency':'eur','results':["
            + "{'resultid':30,'draw':101,'year':2026,'draw_date':'2026-12-15','numbers':'3 12 25 40 48','stars':'2 9',"
            + "'next_draw':102,'next_year':2026,'next_draw_date':'2026-12-18','next_jackpot':'20000000','prizes':[]},"
            + "{'resultid':29,'draw':100,'year':2026,'draw_date':'2026-12-11','numbers':'5 12 23 34 45','stars':'3 9','prizes':" + prizes() + "},"
            + "{'resultid':28,'draw':99,'year':2026,'draw_date':'2026-12-08','numbers':'1 2 3 4 6','stars':'1 2','prizes':" + prizes() + "}],"
            + "'other':[{'otherid':7,'draw_date':'2026-12-11','result':'4 8 15 16 23 42','country':'de','location':'Bonn'}]}");
    /**
     * A concurrent map, because the server's dispatcher thread reads it while tests write to it.
     */
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Put in before the server starts, so the app's first combinations fetch already finds its
        // answer.
        answers.put("multiple_combinations", COMBINATIONS);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                // An action with no entry gives a null body, which is answered below with status
                // 500.
                String body = answers.get(request.getRequestUrl().queryParameter("action"));
                // The DISCONNECT marker makes the server drop the connection before replying, so
                // the app sees a network failure rather than an HTTP error.
                if ("DISCONNECT".equals(body)) return new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START);
                return body == null ? new MockResponse().setResponseCode(500) : new MockResponse().setBody(body);
            }
        });
        server.start();
        System.setProperty("results.api", server.url("/").toString());
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    @Before
    public void resetCaches() {
        // Removes every answer that an earlier test added and keeps only the entry put in
        // startServer.
        answers.keySet().retainAll(java.util.Collections.singleton("multiple_combinations"));
        requests.clear();
        // The caches are singletons that outlive one test in the same process, so each test starts
        // by reloading or rebuilding them.
        ResultsCache.getInstance().reload();
        SavedNumbersCache.getInstance().reload();
        MatchRepository.getInstance().rebuild();
        OtherResultsCache.getInstance().load("-");
    }

    /**
     * Builds the twelve-tier prize array shared by draws 29 and 28. The prizeid runs from 1 to 12,
     * winners is ten times the zero-based index and winners_all is a hundred times it. The 2+1
     * tier (index 11) therefore has 110 and 1100.
     */
    static String prizes() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < TIERS.length; i++) {
            // Locale.US keeps a decimal point in %.1f; a comma locale would produce invalid JSON.
            out.append(i > 0 ? "," : "").append(String.format(java.util.Locale.US,
                    "{'prizeid':%d,'numbers':%d,'stars':%d,'prize':%.1f,'winners':%d,'winners_all':%d}",
                    i + 1, TIERS[i][0], TIERS[i][1], AMOUNTS[i], i * 10, i * 100));
        }
        return out.append("]").toString();
    }

    /** JSON written with single quotes. */
    static String json(String text) {
        // Every single quote becomes a double quote, so these texts cannot hold a literal
        // apostrophe.
        return text.replace('\'', '"');
    }

    /** Runs the main looper until the condition holds; background calls post their answers there. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // The limit is ten seconds. Each round idles the looper to run posted callbacks, then
        // sleeps briefly so background threads can move on.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any work posted after the condition turned true, so the views reflect
        // it.
        shadowOf(getMainLooper()).idle();
    }

    /** The last request the server got for an action, or null. */
    static RecordedRequest lastRequest(String action) {
        RecordedRequest last = null;
        for (RecordedRequest request : requests) {
            if (action.equals(request.getRequestUrl().queryParameter("action"))) last = request;
        }
        return last;
    }

    /** Lays a list out at a large size, so that all its rows are bound. */
    static View layout(View view) {
        // Exact 1080 by 20000 pixel specs give a RecyclerView enough height to bind every row of
        // the test data.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 20000);
        return view;
    }

    /** The first row of a list whose texts contain the given text. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row with " + text + " in\n" + texts(list));
    }

    /** All texts shown in a view tree, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // A view that is not visible contributes nothing, and neither do its children.
        if (view.getVisibility() != View.VISIBLE) return "";
        // Non-breaking spaces become plain spaces, so expectations can use ordinary spaces inside
        // formatted amounts.
        if (view instanceof TextView && ((TextView) view).length() > 0) out.append(((TextView) view).getText().toString().replace('\u00a0', ' ')).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
