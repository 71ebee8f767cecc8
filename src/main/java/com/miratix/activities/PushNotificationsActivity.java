/*
 * Loads the push-notification settings for the token passed in the intent, shows them in a list
 * and sends each change back to the server. loadSettings fills settings and allEnabled from the
 * server, then showSettings hands a copy of the list and the flag to a new PushSettingsAdapter,
 * with this activity as its change listener. onSettingChanged, called by that adapter, updates the
 * local state and rebuilds the list when "all" changes, then posts the new value. On a successful
 * update, the latest_results and my_numbers choices are also stored in UserPreferences, and every
 * toggle is logged for analytics.
 */
package com.miratix.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.miratix.adapters.PushSettingsAdapter;
import com.miratix.api.ApiClient;
import com.miratix.api.model.GetPushSettings;
import com.miratix.api.model.UpdateSetting;
import com.miratix.utils.AnalyticsTracker;
import com.miratix.utils.ResultUtils;
import com.miratix.utils.UserPreferences;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.eujackpot.R;

public class PushNotificationsActivity extends AppCompatActivity implements PushSettingsAdapter.OnSettingChangeListener {

    /**
     * Blocks overlapping loadSettings requests; both load callbacks clear it. Update requests in
     * onSettingChanged do not check it, so several updates can run at once.
     */
    private Boolean loading = false;

    // Variable with the associated settings for the current set token
    List<GetPushSettings.Results> settings;

    // API client to make requests to the server
    ApiClient apiClient = new ApiClient();

    // String with the user token
    String token;

    /**
     * Master switch state: true only when the server reports active == 1. It is passed to each new
     * adapter and changed locally when the "all" row is toggled.
     */
    private Boolean allEnabled = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ResultUtils.lockPortrait(this);
        setContentView(R.layout.activity_push_notifications);

        // Setup the toolbar
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Enable the toolbar buttons
        assert getSupportActionBar() != null;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The token is read once and reused for the load and for every update; a missing extra
        // gives null, which is sent as it is.
        token = getIntent().getStringExtra("token");

        // Load the current notification settings
        loadSettings();

        // Track that the push notification settings screen was open
        AnalyticsTracker.instance.logScreen("Push Settings", this);

    }

    /**
     * Load the notification settings from the server using the current set token
     */
    private void loadSettings() {
        if (loading) {
            return;
        }

        this.loading = true;

        // Save activity in a variable for callback error display
        final Activity activity = this;

        // Make the request to the server
        this.apiClient.getService().getPushSettings(token).enqueue(new Callback<GetPushSettings>() {
            @Override
            public void onResponse(Call<GetPushSettings> call, Response<GetPushSettings> response) {

                loading = false;

                if (!response.isSuccessful()) {
                    try {
                        Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ResultUtils.showErrorDialog(activity, getString(R.string.error_unknown), true);

                } else {
                    GetPushSettings gps = response.body();
                    if (gps.status.equals("ok")) {
                        // Any active value other than 1 counts as off, so 0 or 2 both give false.
                        allEnabled = gps.active == 1;
                        settings = gps.results;
                        showSettings(); // Show the current active settings
                    }

                }
            }

            @Override
            public void onFailure(Call<GetPushSettings> call, Throwable t) {
                loading = false;

                Log.e("Failed", t.toString());
                try {
                    ResultUtils.showErrorDialog(activity, getString(R.string.error_no_connection), true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Builds a new list holding the same element objects in the same order. For a list of 3 items,
     * the result is a new list of those 3 references. The adapter can change its own list without
     * touching settings, but changes to an element's fields are seen by both.
     */
    private List<GetPushSettings.Results> copySettings(List<GetPushSettings.Results> settings) {

        List<GetPushSettings.Results> output = new ArrayList<GetPushSettings.Results>(settings.size());
        for (GetPushSettings.Results item : settings) output.add(item);

        return output;
    }

    private void showSettings() {
        // The adapter gets the copy. Because the copy keeps the order of settings, the index the
        // adapter reports back matches settings.get(index) in onSettingChanged.
        List<GetPushSettings.Results> copy = copySettings(settings);

        // Get the recycler
        RecyclerView rv = findViewById(R.id.list_notifications);

        // Set the adapter (with the settings) to the recycler
        PushSettingsAdapter adapter = new PushSettingsAdapter(this, copy, this.allEnabled);

        // Must be set before the adapter is used, or toggles would never reach onSettingChanged.
        adapter.setOnSettingChangeListener(this);

        rv.setAdapter(adapter);
    }

    @Override
    public void onSettingChanged(final int index, final String key, final boolean newValue) {

        // Update the "active" variable associated with the changed setting with the API
        if (key.equals("all")) {
            // The "all" row has no entry in settings, so it updates the master flag and rebuilds
            // the adapter so every row reflects it.
            this.allEnabled = newValue;

            showSettings();

        } else {
            // Changes the shared element, so the adapter's copy sees the new value too. This
            // relies on settings having been loaded; the adapter that reports changes exists only
            // after showSettings has run.
            settings.get(index).active = newValue ? 1 : 0;
        }

        // Save activity in a variable for callback error display
        final Activity activity = this;

        // Make the request to the server
        this.apiClient.getService().updateSetting(token, key, newValue, Locale.getDefault().toString(), UserPreferences.getCountry(this)).enqueue(new Callback<UpdateSetting>() {
            @Override
            public void onResponse(Call<UpdateSetting> call, Response<UpdateSetting> response) {


                if (!response.isSuccessful()) {
                    try {
                        Log.e("Error", "Status code: " + response.code() + " Error: " + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    ResultUtils.showErrorDialog(activity, getString(R.string.error_unknown), true);

                } else {
                    UpdateSetting us = response.body();
                    // Local preferences and analytics change only after the server confirms with
                    // "ok"; a failed update keeps the local change made above.
                    if (us.status.equals("ok")) {
                        // Track that a push notification setting was toggled
                        if(key.equals("all")){

                            // The value this request sent, not the field, which a later toggle
                            // of "all" can change before the response arrives.
                            if (newValue) {
                                AnalyticsTracker.instance.logResult("Toggle Push Settings: On", null);
                            } else {
                                AnalyticsTracker.instance.logResult("Toggle Push Settings: Off", null);
                            }
                        }else {
                            // Only these two keys are also saved on the device; every other key is
                            // just logged.
                            if(key.equals("latest_results")){
                                new UserPreferences(getApplicationContext()).setLatestResultsEnabled(newValue);
                            }else if(key.equals("my_numbers")){
                                new UserPreferences(getApplicationContext()).setMyNumbersEnabled(newValue);
                            }
                            if (newValue) {
                                // The key is placed into the event name, so turning on my_numbers
                                // logs "Toggle Push my_numbers: On".
                                AnalyticsTracker.instance.logResult(String.format("Toggle Push %s: On", key), null);
                            } else {
                                AnalyticsTracker.instance.logResult(String.format("Toggle Push %s: Off", key), null);
                            }
                        }
                    }

                }
            }

            @Override
            public void onFailure(Call<UpdateSetting> call, Throwable t) {

                Log.e("Failed", t.toString());

                // Unlike the load callbacks, there is no loading flag to clear here, so only the
                // error is logged and shown.
                ResultUtils.showErrorDialog(activity, getString(R.string.error_no_connection), true);

            }
        });
    }
}
