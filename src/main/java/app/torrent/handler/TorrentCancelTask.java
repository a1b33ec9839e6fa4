/*
 * Cancels one torrent's loader. It waits until the handler's session is initialized, looks up the
 * loader for the key and calls its cancel. A missing core or no loader for the key does nothing.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;
import app.torrent.stream.BaseTorrentStreamer;

public final class TorrentCancelTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;

    public TorrentCancelTask(TorrentServiceHandler handler, TorrentKey key) {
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
                loader.cancel();
            }
        }
    }
}
