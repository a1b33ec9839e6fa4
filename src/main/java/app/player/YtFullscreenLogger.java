package app.player;

import common.log.AppLogger;

/**
 * Stateless fullscreen listener that only logs requests, shared as one instance.
 */
public final class YtFullscreenLogger implements e.h.b.f.a.d.b {
    public static final YtFullscreenLogger INSTANCE = new YtFullscreenLogger();

    @Override
    public final void a(boolean fullscreen) {
        // log the onFullscreen request
        AppLogger.log("info", "YTPlayerFragment", "onFullscreen " + fullscreen);
    }
}
