/*
 * Part of the Mobile Ads stand-in (play-services-ads is not served to this build): delivers the
 * outcome of every load, a failure with AdRequest.ERROR_CODE_NO_FILL, on the main looper, after
 * the loadAd call has returned, as the real SDK reports a failed request.
 */
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

final class AdLoadFailure {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    interface Target {
        /** The listener at the time of delivery, or null. */
        AdListener currentListener();
    }

    private AdLoadFailure() {
    }

    /** target may be null when nobody listens. */
    static void post(final Target target) {
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                Log.i(MobileAds.TAG, "Ad failed to load : " + AdRequest.ERROR_CODE_NO_FILL);
                AdListener listener = target != null ? target.currentListener() : null;
                if (listener != null) {
                    listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
