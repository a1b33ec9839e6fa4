/*
 * Unregisters one stream listener from a torrent key in the core's listener registry, after
 * waiting for session initialization. It edits the registry's weakly held listener lists directly
 * while holding the registry's lock, and prunes dead references it passes on the way.
 */
package app.torrent.handler;

import app.torrent.TorrentKey;
import torrent.listener.StreamListener;
import torrent.listeners.ListenerRegistry;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class TorrentListenerDetachTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;
    public final StreamListener listener;

    public TorrentListenerDetachTask(TorrentServiceHandler handler, TorrentKey key, StreamListener listener) {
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
            ListenerRegistry registry = core.listeners;
            // Locking on the registry object keeps this iteration from overlapping other code that
            // synchronizes on the same registry.
            synchronized (registry) {
                Map<TorrentKey, List<WeakReference<StreamListener>>> map = registry.listenersByTorrent;
                if (map != null) {
                    List<WeakReference<StreamListener>> refs = map.get(key);
                    if(refs != null) {
                        Iterator<WeakReference<StreamListener>> iter = refs.iterator();
                        while (iter.hasNext()) {
                            WeakReference<StreamListener> ref = iter.next();
                            // A null entry, or one whose referent was collected, is removed as it
                            // is met. The search stops at the first match, so entries after it
                            // stay unchecked and a listener added twice keeps one entry.
                            if (ref != null && ref.get() != null) {
                                if (ref.get() == listener) {
                                    iter.remove();
                                    break;
                                }
                            } else {
                                iter.remove();
                            }
                        }
                    }
                }
            }
        }
    }
}
