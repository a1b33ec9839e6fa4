/*
 * Refreshes one torrent's loader once the handler's session has been initialized, by looking up
 * the loader for the key and calling refresh on it. A missing core or no loader for the key leaves
 * everything unchanged.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;
import app.torrent.stream.BaseTorrentStreamer;

public final class TorrentRefreshTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;

    public TorrentRefreshTask(TorrentServiceHandler handler, TorrentKey key) {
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
            if(loader != null) {
                loader.refresh();
            }
        }
    }
}
