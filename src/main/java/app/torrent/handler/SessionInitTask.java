package app.torrent.handler;

import com.frostwire.jlibtorrent.swig.alert;
import com.frostwire.jlibtorrent.swig.alert_category_t;
import com.frostwire.jlibtorrent.swig.port_filter;
import com.frostwire.jlibtorrent.swig.session;
import com.frostwire.jlibtorrent.swig.session_params;
import com.frostwire.jlibtorrent.swig.settings_pack;

import app.session.AlertLoop;
import app.session.NativeSession;
import app.session.SettingsBundle;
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
        handler.session = new NativeSession();
        if(handler.session.swig == null) {
            NativeSession nativeSession = handler.session;
            if(handler.settings == null) {
                // Defaults: anonymous mode, 200 connections, download and upload unlimited (0),
                // DHT limit 88, no online requirement.
                handler.settings = new SessionSettings(true, 200, 0, 0, 88, false, null);
            }
            SettingsBundle bundle = handler.settings.buildSettings();
            session_params params = new session_params(bundle.settings);
            if(nativeSession.swig == null) {
                // Checked again under the lock, so two concurrent inits cannot both create a
                // session.
                nativeSession.sessionLock.lock();
                try {
                    if(nativeSession.swig == null) {
                        nativeSession.beforeStart();
                        settings_pack settings = params.getSettings();
                        int alertMask = settings_pack.int_types.alert_mask.swigValue();
                        boolean logging = nativeSession.logging;
                        alert_category_t allCategories = alert.all_categories;
                        // Without logging, all log notification categories are masked out.
                        settings.set_int(alertMask,
                                (!logging
                                ? allCategories.and_(alert.session_log_notification.or_(alert.torrent_log_notification)
                                .or_(alert.peer_log_notification).or_(alert.dht_log_notification)
                                .or_(alert.port_mapping_log_notification).or_(alert.picker_log_notification).inv())
                                : allCategories).to_int());
                        nativeSession.swig = new session(params);
                        AlertLoop alertLoop = new AlertLoop(nativeSession);
                        Thread thread = new Thread(alertLoop, "SessionManager-alertsLoop");
                        // Daemon thread, so the alert loop does not keep the process alive.
                        thread.setDaemon(true);
                        thread.start();
                        nativeSession.alertsThread = thread;
                        port_filter filter = new port_filter();
                        // Flag 1 blocks ports 0-79, 81-442 and 444-1023. Ports 80, 443 and
                        // everything above 1023 stay allowed.
                        filter.add_rule(0, 79, 1L);
                        filter.add_rule(81, 442, 1L);
                        filter.add_rule(444, 1023, 1L);
                        nativeSession.swig.set_port_filter(filter);
                    }
                } finally {
                    nativeSession.sessionLock.unlock();
                }
            }
        } else {
            AppLogger.log("error", "TorrentServiceHandler", "Attempt to re-initialize an already running Session.");
        }
        // Runs even after the re-initialization error, so the latch is still released.
        handler.core = new TorrentHandler(handler.context.get(), handler.session);
        handler.state = ServiceState.INITIALIZED;
        AppLogger.log("debug", "TorrentServiceHandler", "Session Manager created for Torrents.");
        // Must come last: waiting tasks read handler.core as soon as this returns.
        handler.initLatch.countDown();
    }
}
