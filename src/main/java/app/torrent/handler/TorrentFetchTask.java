/*
 * Returns, through Callable, the loader registered for a key once the session is initialized, or
 * null when there is no core; the result is typed only as Object.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;

import java.util.concurrent.Callable;

public final class TorrentFetchTask implements Callable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;

    public TorrentFetchTask(TorrentServiceHandler handler, TorrentKey key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public final Object call() {
        TorrentServiceHandler handler = this.handler;
        TorrentKey key = this.key;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        return (core != null) ? core.getLoader(key): null;
    }
}
