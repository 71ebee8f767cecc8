/*
 * Sends the same usage events to Firebase Analytics and to the Facebook app-events logger through
 * one eagerly created shared instance. The constructor obtains both loggers. logScreen, logResult
 * and logResultWithTarget then forward each call to both, each inside its own try/catch, so a
 * failure on one side never stops the other or reaches the caller. Result events carry the result
 * id, draw date and optional target in a Bundle.
 */
package com.miratix.utils;

import android.app.Activity;
import android.os.Bundle;

import com.miratix.api.storage.StorageResults.Results;
import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Track app usage for both Firebase Analytics and Facebook Analytics
 */

public class AnalyticsTracker {
    public static AnalyticsTracker instance = new AnalyticsTracker();
    private FirebaseAnalytics firebaseAnalytics;
    private AppEventsLogger facebookLogger;

    /**
     * Each logger is obtained separately; if one lookup throws, its field stays null and later
     * calls on it fail inside the callers' try/catch blocks. The Firebase lookup uses
     * CustomApplication.getAppContext(), which CustomApplication.onCreate sets.
     */
    private AnalyticsTracker() {
        try {
            facebookLogger = AppEventsLogger.newLogger(FacebookSdk.getApplicationContext());
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            firebaseAnalytics = FirebaseAnalytics.getInstance(CustomApplication.getAppContext());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logScreen(String name, Activity activity) {
        try {
            firebaseAnalytics.setCurrentScreen(activity, name, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Different method for facebook analytics
            facebookLogger.logEvent(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void logResult(String event, Results result) {
        logResultWithTarget(event, result, null);
    }

    public void logResultWithTarget(String event, Results result, String target) {
        Bundle bundle = new Bundle();
        if (result != null) {
            bundle.putInt("result_id", result.resultid);
            bundle.putString("result_date", result.draw_date);
        }

        if (target != null) {
            bundle.putString("target", target);
        }

        try {
            // Facebook receives the bare event name when neither result nor target was given;
            // Firebase gets the bundle either way, even when it is empty.
            if (bundle.isEmpty()) {
                facebookLogger.logEvent(event);
            } else {
                facebookLogger.logEvent(event, 0.0, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            firebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
