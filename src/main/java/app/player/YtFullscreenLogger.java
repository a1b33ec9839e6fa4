/*
 * Logs each fullscreen change of a native YouTube player through AppLogger under a fixed tag; its
 * one shared instance holds no state.
 */
package app.player;

import com.google.android.youtube.player.YouTubePlayer;

import common.util.AppLogger;

public final class YtFullscreenLogger implements YouTubePlayer.OnFullscreenListener {
    public static final YtFullscreenLogger INSTANCE = new YtFullscreenLogger();

    @Override
    public final void onFullscreen(boolean fullscreen) {
        // log the onFullscreen request
        AppLogger.log("info", "YTPlayerFragment", "onFullscreen " + fullscreen);
    }
}
