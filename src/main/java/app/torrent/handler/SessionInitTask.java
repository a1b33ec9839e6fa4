package app.torrent.handler;

import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.SessionParams;
import com.frostwire.jlibtorrent.SettingsPack;

import common.util.AppLogger;

/**
 * Creates the native session, starts its alert thread and builds the TorrentHandler, then releases
 * every thread blocked in awaitInit.
 */
public final class SessionInitTask implements Runnable {
    public final TorrentServiceHandler handler;

    public SessionInitTask(TorrentServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        handler.session = new SessionManager();
        if(!handler.session.isRunning()) {
            if(handler.settings == null) {
                // Defaults: anonymous mode, 200 connections, download and upload unlimited (0),
                // DHT limit 88, no online requirement.
                handler.settings = new SessionSettings(true, 200, 0, 0, 88, false, null);
            }
            SettingsPack bundle = handler.settings.buildSettings();
            SessionParams params = new SessionParams(bundle);
            // start sets the alert mask, creates the session, starts its alerts thread
            // "SessionManager-alertsLoop" and installs a port filter, all under the session's lock.
            // Checked again under the lock, so two concurrent inits cannot both create a
            // session.
            // Without logging, all log notification categories are masked out.
            // Daemon thread, so the alert loop does not keep the process alive.
            // Flag 1 blocks ports 0-79, 81-442 and 444-1023. Ports 80, 443 and
            // everything above 1023 stay allowed.
            handler.session.start(params);
        } else {
            AppLogger.log("error", "TorrentServiceHandler", "Attempt to re-initialize an already running Session.");
        }
        // Runs even after the re-initialization error, so the latch is still released.
        handler.core = new TorrentHandler(handler.context.get(), handler.session);
        handler.core.config = handler.settings;
        handler.state = ServiceState.INITIALIZED;
        AppLogger.log("debug", "TorrentServiceHandler", "Session Manager created for Torrents.");
        // Must come last: waiting tasks read handler.core as soon as this returns.
        handler.initLatch.countDown();
    }
}
