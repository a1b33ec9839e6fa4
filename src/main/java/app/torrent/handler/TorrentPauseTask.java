package app.torrent.handler;

import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.SessionManager;

/**
 * Hands the target to the session after initialization. Nothing happens without a core or a
 * session.
 */
public final class TorrentPauseTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final AlertListener target;

    public TorrentPauseTask(TorrentServiceHandler handler, AlertListener target) {
        this.handler = handler;
        this.target = target;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        AlertListener target = this.target;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        if(core != null) {
            SessionManager session = core.session;
            if(session != null) {
                session.addListener(target);
            }
        }
    }
}
