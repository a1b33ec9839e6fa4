/*
 * Shuts down a TorrentServiceHandler's torrent core. After waiting for session initialization, it
 * disposes and drops every loader, detaches the core from the session and stops it, unregisters
 * the network callback and releases the context. The worker's thread is quit last, whether or not
 * a core existed.
 */
package app.torrent.handler;

import android.content.Context;
import android.net.ConnectivityManager;

import app.torrent.TorrentKey;
import app.torrent.stream.BaseTorrentStreamer;
import common.util.AppLogger;

import java.util.Iterator;
import java.util.Map;

public final class HandlerShutdownTask implements Runnable {
    public final TorrentServiceHandler handler;

    public HandlerShutdownTask(TorrentServiceHandler handler) {
        this.handler = handler;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        if(core != null) {
            Map<TorrentKey, BaseTorrentStreamer> loaders = core.loaders;
            // Loaders are disposed while the session is still running, before it is stopped below.
            if( loaders != null && !loaders.isEmpty() ) {
                Iterator<Map.Entry<TorrentKey, BaseTorrentStreamer>> it = core.loaders.entrySet().iterator();
                Map.Entry<TorrentKey, BaseTorrentStreamer> e;
                while( it.hasNext() ) {
                    e = it.next();
                    AppLogger.log("debug", "TorrentHandler", "Removing: " + e.getKey());
                    e.getValue().dispose();
                    // Removing through the iterator rather than the map keeps the ongoing
                    // iteration valid.
                    it.remove();
                }
            }
            core.session.removeListener(core);
            core.session.stop();
            core.session = null;

            Context c = core.contextRef.get();
            TorrentHandler.NetworkStateCallback nsc = core.networkCallback;
            ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(nsc);

            core.contextRef.clear();
            // The context is cleared and nulled only after the callback is unregistered, because
            // unregistering needs the context's connectivity service.
            core.contextRef = null;
        }
        handler.worker.thread.quit();
    }
}
