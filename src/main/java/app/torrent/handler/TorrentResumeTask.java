/*
 * Resumes a torrent and attaches a listener to it once the session is initialized. The listener is
 * registered first. The torrent is then added anew when no loader exists or the key asks for a
 * different TransferMode than the loader has; otherwise a prepared, paused or stopped loader is
 * started. Unlike TorrentStartTask, it does not check wifiOnly.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;
import torrent.listener.StreamListener;
import app.torrent.stream.BaseTorrentStreamer;
import app.torrent.stream.TorrentState;

public final class TorrentResumeTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;
    public final StreamListener listener;

    public TorrentResumeTask(TorrentServiceHandler handler, TorrentKey key, StreamListener listener) {
        this.handler = handler;
        this.key = key;
        this.listener = listener;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        TorrentKey key = this.key;
        StreamListener listener = this.listener;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        if(core != null) {
            BaseTorrentStreamer loader = core.getLoader(key);
            core.listeners.addListener(key, listener);

            // Keys match on source and location only, so the same torrent under another storage
            // mode is found here and re-added.
            if(loader == null || key.getStorageMode() != loader.key.getStorageMode()) {
                core.addTorrent(key);
            } else {
                if(loader.state == TorrentState.PREPARED
                        ||loader.state == TorrentState.PAUSED
                        ||loader.state == TorrentState.STOPPED)
                {
                    loader.start();
                }
            }
        }
    }
}
