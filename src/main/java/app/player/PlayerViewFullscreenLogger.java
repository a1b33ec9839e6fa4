/*
 * A singleton YouTube fullscreen listener that only logs each change. It holds no state, so
 * INSTANCE can be shared by every player.
 */
package app.player;

import com.google.android.youtube.player.YouTubePlayer;

import common.util.AppLogger;

/**
 * Shared stateless fullscreen listener that logs under the native player fragment's tag.
 */
public final class PlayerViewFullscreenLogger implements YouTubePlayer.OnFullscreenListener {
    public static final PlayerViewFullscreenLogger INSTANCE = new PlayerViewFullscreenLogger();

    @Override
    public final void onFullscreen(boolean fullscreen) {
        // log the onFullscreen request
        AppLogger.log("info", YouTubePlayerFragment.TAG, "onFullscreen " + fullscreen);
    }
}
