/*
 * Application entry point that stores the application Context in a static field for code without
 * its own context, such as AnalyticsTracker. It then starts background work on AsyncTask's
 * executor: clearing saved numbers in test mode, activating Facebook app events and fetching
 * combinations, in that order.
 */
package com.miratix.utils;

import android.app.Application;
import android.content.Context;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatDelegate;

import com.miratix.api.CombinationsCache;
import com.miratix.api.NumbersCache;
import com.facebook.appevents.AppEventsLogger;

public class CustomApplication extends Application {
    private static Context appContext;

    public static Context getAppContext() {
        return CustomApplication.appContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // Set before the background task starts, so that task and the code it calls can read
        // getAppContext().
        CustomApplication.appContext = getApplicationContext();

        final Application app = this;

        AsyncTask.execute(new Runnable() {
            @Override
            public void run() {
                if (ResultUtils.isTestMode()) {
                    NumbersCache.clearNumbers();
                }

                AppEventsLogger.activateApp(app);
                CombinationsCache.fetchCombinations();
            }
        });
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
    }
}
