/*
 * Stand-in for com.google.firebase.analytics.FirebaseAnalytics (firebase-analytics, not served to
 * this build). There is no analytics backend: events and screen views are written to the log
 * under the tag "FA", as the real SDK does with debug logging on.
 */
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {

    private static final String TAG = "FA";

    private static FirebaseAnalytics instance;

    private final Context context;

    private FirebaseAnalytics(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Logs any name and params; the SDK checks event names (at most 40 characters, no reserved
     * prefixes such as firebase_) and drops invalid events.
     */
    public void logEvent(String name, Bundle params) {
        Log.i(TAG, "Logging event: origin=app, name=" + name + ", params=" + describe(params)
                + ", app=" + context.getPackageName());
    }

    /**
     * Records a screen view for the activity. A null screenName or screenClassOverride falls
     * back to the activity's class name.
     */
    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Runs on any thread here; the SDK ignores calls made off the main thread.
        String screenClass = screenClassOverride != null ? screenClassOverride : activity.getClass().getName();
        Log.i(TAG, "Setting current screen to name, class: " + (screenName != null ? screenName : screenClass)
                + ", " + screenClass);
    }

    private static String describe(Bundle params) {
        if (params == null) {
            return "Bundle[{}]";
        }
        StringBuilder text = new StringBuilder("Bundle[{");
        boolean first = true;
        for (String key : params.keySet()) {
            if (!first) {
                text.append(", ");
            }
            text.append(key).append('=').append(params.get(key));
            first = false;
        }
        return text.append("}]").toString();
    }

    public static class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_NAME = "item_name";
    }
}
