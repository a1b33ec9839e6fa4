/*
 * Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads, pre-v20 API, not served
 * to this build). Initialisation records the app id once; no ad network is contacted, so every
 * ad request of this stand-in ends with no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    static final String TAG = "Ads";

    private static String applicationId;

    private MobileAds() {
    }

    public static synchronized void initialize(Context context, String appId) {
        if (applicationId != null) {
            return;
        }
        applicationId = appId;
        Log.i(TAG, "Mobile Ads initialized for " + context.getPackageName() + " with application id " + appId
                + "; no ad network is available, requests end with no fill.");
    }
}
