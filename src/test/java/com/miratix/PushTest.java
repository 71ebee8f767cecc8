/*
 * Checks push settings and the Firebase messaging service through Robolectric against canned
 * server answers. openSettings stores a device token, queues the answers the settings screen asks
 * for, opens PushNotificationsActivity from MainActivity's menu and waits for its list adapter;
 * the settings tests then read and click its rows. The service tests build
 * MyFirebaseMessagingService directly and call its callbacks with RemoteMessages. They read the
 * results from the shadow NotificationManager and from the "UserInfo" preferences the service
 * shares with the app. fetchLatest fills ResultsStorage while leaving the in-memory caches alone,
 * so a test can tell a cache reload from a store.
 */
package com.miratix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;
import com.miratix.activities.MainActivity;
import com.miratix.activities.PushNotificationsActivity;
import com.miratix.adapters.PushSettingsAdapter;
import com.miratix.api.NumbersCache;
import com.miratix.api.ResultsStorage;
import com.miratix.utils.MyFirebaseMessagingService;
import com.miratix.utils.ResultsCache;
import com.miratix.utils.SavedNumbersCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.eujackpot.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Jobs 10 and 11: push settings, and what the push host hands the app. */
public class PushTest extends AppTest {

    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("UserInfo", 0);
    }

    private List<Notification> notifications() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications();
    }

    private PushNotificationsActivity openSettings() throws Exception {
        prefs().edit().putString("device_token", "token-1").commit();
        answers.put("latest_results", LATEST);
        // Two settings are active and associated_draw is off; the top-level active flag 1 makes
        // the master row read Enabled. The server's names are not what the list shows, as the
        // expected text in the first test proves.
        answers.put("push_settings", json("{'status':'ok','active':1,'results':[{'name':'Latest','key':'latest_results','active':1},"
                + "{'name':'Mine','key':'my_numbers','active':1},{'name':'Draw','key':'associated_draw','active':0}]}"));
        answers.put("push_update", json("{'status':'ok'}"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.menu_action_push);
        // The settings activity is built from the intent the menu click started, so it receives
        // whatever extras MainActivity put there.
        PushNotificationsActivity settings = Robolectric.buildActivity(PushNotificationsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        waitFor(() -> ((RecyclerView) settings.findViewById(R.id.list_notifications)).getAdapter() != null);
        return settings;
    }

    private RecyclerView settingsList(PushNotificationsActivity settings) {
        return (RecyclerView) layout(settings.findViewById(R.id.list_notifications));
    }

    @Test
    public void settingsLoadAndTheMasterSwitchHidesTheRows() throws Exception {
        PushNotificationsActivity settings = openSettings();

        // The labels come from each setting's key, and associated_draw is named after the lottery;
        // the request carries the stored token.
        assertEquals("Enabled\nI want to receive\nLatest results\nMy numbers won\nResults of Lotto 6aus49\n", texts(settingsList(settings)));
        assertEquals("token-1", lastRequest("push_settings").getRequestUrl().queryParameter("device"));

        // Turning the master switch off sends key all with active false and collapses the list to
        // its single Disabled row.
        row(settingsList(settings), "Enabled").findViewById(R.id.switchSetting).performClick();

        waitFor(() -> lastRequest("push_update") != null);
        assertEquals("all", lastRequest("push_update").getRequestUrl().queryParameter("key"));
        assertEquals("false", lastRequest("push_update").getRequestUrl().queryParameter("active"));
        assertEquals("Disabled\n", texts(settingsList(settings)));
    }

    @Test
    public void toggleReachesTheServerAndThePreference() throws Exception {
        PushNotificationsActivity settings = openSettings();
        Switch mine = row(settingsList(settings), "My numbers won").findViewById(R.id.switchSetting);
        assertTrue(mine.isChecked());

        mine.performClick();

        // Waits for the key to appear, since it is written asynchronously. The default of true in
        // the read means only a stored false passes.
        waitFor(() -> prefs().contains("my_numbers"));
        assertFalse(prefs().getBoolean("my_numbers", true));
        assertEquals("my_numbers", lastRequest("push_update").getRequestUrl().queryParameter("key"));
        // The update also carries the country, de when none is stored.
        assertEquals("de", lastRequest("push_update").getRequestUrl().queryParameter("country"));
    }

    @Test
    public void newTokenIsRegisteredAndStoredWithBothPushTypesOn() throws Exception {
        answers.put("register_push", json("{'status':'ok'}"));
        // create() runs onCreate without binding, so the callbacks can be called directly as the
        // push host would call them.
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onNewToken("token-2");

        // A new token replaces the stored one and switches both push types on. The registration
        // request carries country de.
        waitFor(() -> "token-2".equals(prefs().getString("device_token", "")));
        assertTrue(prefs().getBoolean("latest_results", false) && prefs().getBoolean("my_numbers", false));
        assertEquals("de", lastRequest("register_push").getRequestUrl().queryParameter("country"));
    }

    @Test
    public void dataMessagePostsANotificationOnThePushChannel() throws Exception {
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A data-only message posts one notification on channel push_channel, with the data title
        // as the notification title.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "New draw").addData("subtitle", "Draw 102").addData("body", "See the numbers").build());

        assertEquals(1, notifications().size());
        assertEquals("New draw", notifications().get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("push_channel", notifications().get(0).getChannelId());
    }

    @Test
    public void noNotificationWhileLatestResultsAreOff() throws Exception {
        // With latest_results stored false, even a message with a title posts nothing.
        prefs().edit().putBoolean("latest_results", false).commit();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "New draw").build());

        assertTrue(notifications().isEmpty());
    }

    @Test
    public void aRecycledRowTellsNoChangeOfTheSettingItShowedBefore() throws Exception {
        RecyclerView list = settingsList(openSettings());
        List<String> changed = new ArrayList<>();
        ((PushSettingsAdapter) list.getAdapter()).setOnSettingChangeListener((index, key, active) -> changed.add(key));
        // The holder first shows the active Latest results setting. It is then rebound to the
        // inactive Lotto row and to the master row, as recycling during scrolling would do.
        // Binding sets the switch's state, and the listener must not report that as a user change,
        // so no key is recorded.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(row(list, "Latest results"));

        list.getAdapter().bindViewHolder(holder, list.getChildAdapterPosition(row(list, "Results of Lotto 6aus49")));
        list.getAdapter().bindViewHolder(holder, list.getChildAdapterPosition(row(list, "Enabled")));

        assertEquals(new ArrayList<String>(), changed);
    }

    /** Caches the server's three latest results; the in-memory caches are left as they were. */
    private void fetchLatest() throws Exception {
        answers.put("latest_results", LATEST);
        // Both outcomes are ignored; completion is detected by polling the stored results for
        // three entries.
        ResultsStorage.fetchResults(new ResultsStorage.FetchListener() {
            public void onComplete() { }
            public void onError(int message) { }
        }, RuntimeEnvironment.getApplication());
        waitFor(() -> ResultsStorage.getResults().size() == 3);
    }

    @Test
    public void aResultAlreadyCachedReloadsTheCachesAndALaterMessageStoresNoEarlierResult() throws Exception {
        fetchLatest();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        // A result whose id 30 is already stored reloads ResultsCache to three entries instead of
        // adding a fourth.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("result", json("{'resultid':30}")).build());
        waitFor(() -> ResultsCache.getInstance().size() == 3);

        // Id 31 is new, so storage grows to four. fetchLatest then rewrites storage with three,
        // and a later message without a result must not write the earlier four-entry list back.
        // The main looper is idled so all pending work has run before the count is checked.
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("result", DRAW_102).build());
        waitFor(() -> ResultsStorage.getResults().size() == 4);
        fetchLatest();
        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "News").build());
        shadowOf(getMainLooper()).idle();
        assertEquals(3, ResultsStorage.getResults().size());
    }

    /**
     * Id 31 is newer than the results in the queued answer, so once stored it becomes the first
     * cached entry.
     */
    private static final String DRAW_102 = json("{'resultid':31,'draw':102,'year':2026,'draw_date':'2026-12-18','numbers':'1 2 3 4 5','stars':'1 2',"
            + "'next_draw':103,'next_year':2026,'next_draw_date':'2026-12-22','next_jackpot':'30000000'}");

    @Test
    public void resultPayloadIsCachedAndAWinningLineBringsYouWon() throws Exception {
        fetchLatest();
        NumbersCache.saveNumbers(new ArrayList<>(Arrays.asList(1, 2, 3, 7, 8)), new ArrayList<>(Arrays.asList(1, 9)), "Lucky", "de");
        SavedNumbersCache.getInstance().reload();
        prefs().edit().putBoolean("my_numbers", true).commit();
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();

        service.onMessageReceived(new RemoteMessage.Builder("app").addData("title", "Draw 102").addData("resulttype", "latest_results")
                .addData("result", DRAW_102).build());

        // The payload is both stored and cached with id 31 first.
        waitFor(() -> ResultsCache.getInstance().size() == 4 && ResultsCache.getInstance().get(0).resultid == 31);
        assertEquals(4, ResultsStorage.getResults().size());
        waitFor(() -> notifications().size() == 2);
        // Two notifications follow, the draw's own and the win, in either order, so the win is
        // picked out by its title.
        Notification won = notifications().get(0).extras.getString(Notification.EXTRA_TITLE).equals("You won!") ? notifications().get(0) : notifications().get(1);
        assertEquals("You won!", won.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Draw 102 - Friday, 12/18/26", won.extras.getString(Notification.EXTRA_TEXT));
        // The text joins the draw title with the formatted draw day, and the subtext gives the
        // match count.
        assertEquals("3 + 1", won.extras.getString(Notification.EXTRA_SUB_TEXT));
    }
}
