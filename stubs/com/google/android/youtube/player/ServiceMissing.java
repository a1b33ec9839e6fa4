/*
 * Part of the YouTube Android Player API stand-in (not served to this build): reports every
 * initialization as failed with SERVICE_MISSING, posted to the main looper after initialize()
 * has returned, as the real API reports failures through its listener.
 */
package com.google.android.youtube.player;

import android.os.Handler;
import android.os.Looper;

final class ServiceMissing {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ServiceMissing() {
    }

    static void report(final YouTubePlayer.Provider provider, String developerKey,
                       final YouTubePlayer.OnInitializedListener listener) {
        if (developerKey == null || developerKey.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        if (listener == null) {
            throw new NullPointerException("listener cannot be null");
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFailure(provider, YouTubeInitializationResult.SERVICE_MISSING);
            }
        });
    }
}
