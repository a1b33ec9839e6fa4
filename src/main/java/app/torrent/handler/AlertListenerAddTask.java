/*
 * A Runnable that registers an alert listener with the handler's torrent session. It reads core
 * only after waiting for the handler's initialization, so core and its session have been set up by
 * then.
 */
package app.torrent.handler;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.SessionManager;

/**
 * Hands the listener to the session after initialization. Nothing happens without a core or a
 * session.
 */
public final class AlertListenerAddTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final AlertListener listener;

    public AlertListenerAddTask(TorrentServiceHandler handler, AlertListener listener) {
        this.handler = handler;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        AlertListener listener = this.listener;
        // The thread that runs this task waits here, so core is read only after initialization.
        handler.awaitInit();
        TorrentHandler core = handler.core;
        if(core != null) {
            SessionManager session = core.session;
            if(session != null) {
                // This is the same SessionManager registration that BaseTorrentStreamer.load uses
                // for its own listener.
                session.addListener(listener);
            }
        }
    }
}
