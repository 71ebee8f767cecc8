/*
 * Handles Firebase Cloud Messaging for the app: new tokens and incoming data messages. A new token
 * is sent to the API with locale and country and, once the server answers "ok", saved in
 * UserPreferences. A data message, when latest-results pushes are enabled, shows a notification
 * from its title, subtitle, body and image fields and may carry a "result" JSON, which is handed
 * to ResultsStorage.addResult on the main thread with this service as listener. onComplete then
 * reloads the caches, rebuilds MatchRepository and, for a latest-results message, schedules a
 * second "you won" notification when a saved combination won on the first cached result.
 */
package com.miratix.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.miratix.activities.MainActivity;
import com.miratix.api.ApiClient;
import com.miratix.api.ResultsStorage;
import com.miratix.api.model.RegisterPush;
import com.miratix.api.storage.StorageResults;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import net.eujackpot.R;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyFirebaseMessagingService extends FirebaseMessagingService implements ResultsStorage.FetchListener {
    /**
     * These fields outlive a single message: latestResults is overwritten only when a later message
     * carries its key, resultJson is cleared at each data message.
     */
    private boolean latestResults = false;
    private JSONObject resultJson = null;
    /**
     * Set in showNotification and read by createNotificationChannel, so a channel can only be
     * created after showNotification has fetched the manager.
     */
    private NotificationManager notificationManager;
    /**
     * One id shared by the builder and the channel, so notifications always post to the channel
     * created here.
     */
    private String channelId = "push_channel";

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);

        if (!token.isEmpty()) {
            registerToken(token);
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData().size() > 0) {
            resultJson = null;
            // The notification and the reading of a result payload, stored below, depend on this
            // setting (default true).
            if (UserPreferences.isLatestResultsEnabled(getApplicationContext())) {
                try {
                    String title = remoteMessage.getData().get("title");
                    String subtitle = remoteMessage.getData().get("subtitle");
                    String body = remoteMessage.getData().get("body");
                    String image = remoteMessage.getData().get("image");

                    String resultType = remoteMessage.getData().get("resulttype");
                    if (resultType != null) {
                        // A missing "resulttype" key keeps the flag from an earlier message; any
                        // other value clears it.
                        latestResults = resultType.equals("latest_results");
                    }

                    if (remoteMessage.getData().get("result") != null) {
                        try {
                            // Malformed JSON is printed and leaves resultJson null, so nothing is
                            // stored.
                            resultJson = new JSONObject(remoteMessage.getData().get("result"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    // Casting the millisecond clock to int keeps its low 32 bits, so notifications
                    // posted at different milliseconds usually get different ids and do not
                    // replace one another.
                    showNotification(title, subtitle, body, image, (int) System.currentTimeMillis());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (resultJson != null) {
                try {
                    // ResultsStorage.addResult is posted to the main looper rather than called on
                    // the messaging thread, with this service passed as its FetchListener.
                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            storeResult();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void storeResult() {
        ResultsStorage.addResult(this, resultJson);
    }

    private void showNotification(String title, String subtitle, String body, String imageUrl, int id) {
        Intent mainIntent = new Intent(this, MainActivity.class);
        mainIntent.putExtra("trackPushEvent", "push");
        // FLAG_ACTIVITY_CLEAR_TOP brings an existing MainActivity forward by finishing the
        // activities above it, and FLAG_ONE_SHOT lets the pending intent fire only once.
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, mainIntent, PendingIntent.FLAG_ONE_SHOT);

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // Small notification icon
        androidx.core.app.NotificationCompat.Builder notificationBuilder = new androidx.core.app.NotificationCompat.Builder(this, channelId)
                .setSmallIcon(2131166260)
                .setContentTitle(title)
                .setContentText(subtitle)
                .setColor(getResources().getColor(R.color.colorPrimary))
                .setSubText(body)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent);

        try {
            // The image is downloaded synchronously on the calling thread before posting; a
            // missing, empty or undecodable image gives a notification without a picture.
            if (imageUrl != null && imageUrl.length() >= 1) {
                Bitmap bitmap = downloadBitmap(imageUrl);
                if (bitmap != null) {
                    notificationBuilder.setLargeIcon(bitmap);
                    // Passing null to bigLargeIcon hides the large icon while expanded, so only
                    // the big picture shows.
                    notificationBuilder.setStyle(new androidx.core.app.NotificationCompat.BigPictureStyle().bigPicture(bitmap).bigLargeIcon((Bitmap) null));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // Channels exist only from Android O on; notify runs after the channel call so the
            // channel is there for the first notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createNotificationChannel();
            }

            notificationManager.notify(id, notificationBuilder.build());
        }
    }

    /**
     * Returns null on any IOException, and BitmapFactory.decodeStream returns null for data it
     * cannot decode; the finally block closes the stream and disconnects in both cases.
     */
    private Bitmap downloadBitmap(String url) {
        try {
            URL imageUrl = new URL(url);
            HttpURLConnection conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            try {
                return BitmapFactory.decodeStream(is);
            } finally {
                is.close();
                conn.disconnect();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public void onComplete() {
        // Initialize caches after new results have been received
        ResultsCache.getInstance().reload();
        MatchRepository.getInstance().rebuild();
        OtherResultsCache.getInstance().load("-");

        final Context context = getApplicationContext();

        if (latestResults) {
            // Check if user has won this result
            if (UserPreferences.isMyNumbersEnabled(context) && ResultsCache.getInstance().size() > 0) {
                // Index 0 is the first entry of the reloaded ResultsCache; only wins for that one
                // result id are reported.
                StorageResults.Results results = ResultsCache.getInstance().get(0);
                if (results != null) {
                    ArrayList<DrawResult> matches = MatchRepository.getInstance().getForResult(results.resultid);

                    if (matches.size() > 0) {
                        final String drawText = ResultUtils.summarizeCombinations(context, matches, Boolean.FALSE);

                        String weekday = ResultUtils.formatWeekday(results.draw_date, false);
                        // Joined as weekday, comma, space and formatted date, then inserted with
                        // the draw number into the draw_date string resource.
                        String weekdayDate = weekday + ", " + ResultUtils.formatDate(results.draw_date);

                        String drawTitle = String.format(context.getString(R.string.draw_date), results.draw, weekdayDate);
                        final String title = context.getString(R.string.you_won);
                        final String image = "https://cdn.example/Images/android_fire.png";

                        // Show delayed to play after result push
                        final int delay = 5000;
                        // The delay is in milliseconds; Timer runs the task on its own background
                        // thread, which is where showNotification then downloads the image.
                        final Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                showNotification(title, drawTitle, drawText, image, (int) System.currentTimeMillis());
                                // Ends the timer's thread once its one task has run.
                                timer.cancel();
                            }
                        }, delay);
                    }
                }
            }
        }
    }

    @Override
    public void onError(int errorCode) {

    }

    private void createNotificationChannel() {
        // Called before each notify on Android O and later; creating a channel whose id already
        // exists does not reset the user's settings for it.
        String channelName = getString(R.string.push_notifications);
        NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
        notificationChannel.enableLights(true);
        notificationChannel.setLightColor(getResources().getColor(R.color.colorPrimary));
        notificationChannel.enableVibration(true);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }


    private void registerToken(final String token) {
        try {
            final Context self = this;
            // Retrofit queues the request asynchronously; the device locale string, such as
            // "en_US", and the stored or default country go with the token.
            new ApiClient().getService().registerDevice(token, Locale.getDefault().toString(), UserPreferences.getCountry(this)).enqueue(new Callback<RegisterPush>() {
                @Override
                public void onResponse(Call<RegisterPush> call, Response<RegisterPush> response) {
                    if (response.isSuccessful()) {
                        RegisterPush registerPush = response.body();
                        if (registerPush.status.equals("ok")) {
                            UserPreferences preferences = new UserPreferences(self);
                            // An empty stored token, the default from loadDeviceToken, marks the
                            // first successful registration.
                            if (preferences.deviceToken.isEmpty()) {
                                // Set all push types to enabled at first time
                                preferences.setLatestResultsEnabled(true);
                                preferences.setMyNumbersEnabled(true);
                            }

                            // Token registration was successful, save it to preferences
                            preferences.setDeviceToken(token);
                        }
                    } else {
                        try {
                            // Non-2xx responses only log the status and error body; nothing is
                            // saved.
                            Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<RegisterPush> call, Throwable t) {
                    Log.e("Failed", t.toString());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
