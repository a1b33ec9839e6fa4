package app.player;

import common.log.AppLogger;

/**
 * Shared stateless fullscreen listener that logs under the native player fragment's tag.
 */
public final class WebFullscreenLogger implements e.h.b.f.a.d.b {
    public static final WebFullscreenLogger INSTANCE = new WebFullscreenLogger();

    @Override
    public final void a(boolean fullscreen) {
        // log the onFullscreen request
        AppLogger.log("info", YouTubePlayerFragment.TAG2, "onFullscreen " + fullscreen);
    }
}
