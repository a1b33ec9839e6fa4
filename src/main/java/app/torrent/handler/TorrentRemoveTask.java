/*
 * Removes a torrent from the handler without deleting its files. After session initialization, it
 * disposes the key's loader and drops the key from the core's loader map. Unlike
 * TorrentDeleteTask, it leaves the downloaded files on disk and needs no torrent info.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;
import app.torrent.stream.BaseTorrentStreamer;

import java.util.Map;

public final class TorrentRemoveTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;

    public TorrentRemoveTask(TorrentServiceHandler handler, TorrentKey key) {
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
                loader.dispose();
                Map<TorrentKey, BaseTorrentStreamer> loaders = core.loaders;
                if(loaders != null) {
                    loaders.remove(key);
                }
            }
        }
    }
}
