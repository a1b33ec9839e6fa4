/*
 * Starts a torrent once the session is initialized. With no loader for the key, or one whose
 * TransferMode differs from the key's, the core adds the torrent. Otherwise a loader in the
 * prepared, paused or stopped state is started, and loaders in any other state are left as they
 * are.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;
import app.torrent.stream.BaseTorrentStreamer;
import app.torrent.stream.TorrentState;
import common.util.AppLogger;

public final class TorrentStartTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;

    public TorrentStartTask(TorrentServiceHandler handler, TorrentKey key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        TorrentKey key = this.key;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        if(core != null) {
            BaseTorrentStreamer loader = core.getLoader(key);
            // A loader found under an equal key can still hold another storage mode, because
            // TorrentKey equality ignores it; for example, a STREAM key that matches a
            // SAVE_TO_FILE loader leads to addTorrent.
            if(loader == null || key.getStorageMode() != loader.key.getStorageMode()) {
                core.addTorrent(key);
            } else {
                if(loader.state == TorrentState.PREPARED
                        ||loader.state == TorrentState.PAUSED
                        ||loader.state == TorrentState.STOPPED)
                {
                    // With wifiOnly set, a prepared, paused or stopped loader starts only while the
                    // device is online. Otherwise it keeps its state.
                    if(!core.config.wifiOnly || AppLogger.isOnline(core.contextRef.get())) {
                        loader.start();
                    }
                }
            }
        }
    }
}
