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
    static final String COMBINATIONS = json("{'status':'ok','etag':'c1','results':["
            + "{'id':1,'country':'de','mc_numbers':6,'mc_stars':2,'numbers':3,'stars':1,'prizes':'9x3,12x3'},"
            + "{'id':2,'country':'de','mc_numbers':6,'mc_stars':2,'numbers':2,'stars':1,'prizes':'12x4'}]}");
    static final Map<String, String> answers = new ConcurrentHashMap<>();
    static final List<RecordedRequest> requests = new CopyOnWriteArrayList<>();
    static MockWebServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        answers.put("multiple_combinations", COMBINATIONS);
        server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                requests.add(request);
                String body = answers.get(request.getRequestUrl().queryParameter("action"));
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
        ResultsCache.getInstance().reload();
        SavedNumbersCache.getInstance().reload();
        MatchRepository.getInstance().rebuild();
        OtherResultsCache.getInstance().load("-");
    }

    /** JSON written with single quotes. */
    static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Runs the main looper until the condition holds; background calls post their answers there. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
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

    /** All texts shown in a view tree, one per line. */
    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) return "";
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
