/*
 * Registers a stream listener for one torrent key with the core's listener registry, waiting first
 * for session initialization so the core exists. With no core, the listener is not registered.
 * Unlike TorrentResumeTask, it starts nothing.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;
import torrent.listener.StreamListener;

public final class TorrentListenerAttachTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;
    public final StreamListener listener;

    public TorrentListenerAttachTask(TorrentServiceHandler handler, TorrentKey key, StreamListener listener) {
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
            core.listeners.addListener(key, listener);
        }
    }
}
