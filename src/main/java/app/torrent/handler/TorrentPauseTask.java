package app.torrent.handler;

import app.session.NativeSession;
import app.session.TorrentSessionItem;

/**
 * Hands the target to the session after initialization. Nothing happens without a core or a
 * session.
 */
public final class TorrentPauseTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentSessionItem target;

    public TorrentPauseTask(TorrentServiceHandler handler, TorrentSessionItem target) {
        this.handler = handler;
        this.target = target;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        TorrentSessionItem target = this.target;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        if(core != null) {
            NativeSession session = core.session;
            if(session != null) {
                session.setActive(true, target);
            }
        }
    }
}
