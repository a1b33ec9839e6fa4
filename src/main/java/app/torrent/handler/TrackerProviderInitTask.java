/*
 * A Runnable that waits for the handler's initialization and then replaces the core's tracker
 * provider with one created by reflection from providerClass.
 */
package app.torrent.handler;

import torrent.track.TrackerProvider;
import common.util.AppLogger;

/**
 * Installs a new providerClass instance as the core's tracker provider once initialization is done.
 */
public final class TrackerProviderInitTask implements Runnable {
    public final TorrentServiceHandler handler;
    /**
     * This must name a TrackerProvider type, since the new instance is cast to it.
     */
    public final Class providerClass;

    public TrackerProviderInitTask(TorrentServiceHandler handler, Class providerClass) {
        this.handler = handler;
        this.providerClass = providerClass;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        Class providerClass = this.providerClass;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        // Without a core, no provider is created at all.
        if(core != null) {
            try {
                // Needs an accessible no-argument constructor. A failure is only logged, and the
                // previous provider stays.
                core.trackerProvider = (TrackerProvider) providerClass.newInstance();
            } catch (IllegalAccessException | InstantiationException e) {
                // Only the exception message is logged, under the TorrentHandler tag.
                AppLogger.log("error", "TorrentHandler", e.getMessage());
            }
        }
    }
}
