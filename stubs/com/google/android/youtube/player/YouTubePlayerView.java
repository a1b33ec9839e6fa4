/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayerView (YouTube Android Player API,
 * not served to this build): a layout view whose initialization fails with SERVICE_MISSING, so
 * it stays empty.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {

    /**
     * Accepts any context; the API throws IllegalStateException unless the context is a
     * YouTubeBaseActivity.
     */
    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        ServiceMissing.report(this, developerKey, listener);
    }
}
