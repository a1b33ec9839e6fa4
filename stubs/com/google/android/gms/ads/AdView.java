/*
 * Stand-in for com.google.android.gms.ads.AdView (play-services-ads, pre-v20 API, not served to
 * this build): a banner view that layouts can hold. Every load fails asynchronously with no fill,
 * so the view stays empty.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Checks no ad size or unit ID; the SDK throws IllegalStateException then.
     */
    public void loadAd(AdRequest request) {
        // No listener can be set on this banner, so the failure is only logged.
        AdLoadFailure.post(null);
    }
}
