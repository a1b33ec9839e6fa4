/*
 * Fans out per-torrent stream events to weakly held listeners and remembers each torrent's last
 * state and piece flags. Listeners are kept as weak references in one list per key, and every
 * dispatch method prunes references whose listener has been collected. A listener added after
 * updateState, and after updatePieces, is sent the recorded state straight away and then, if they
 * are still reachable, the piece flags. Every public method is synchronized on the registry, so
 * listener callbacks run while its lock is held.
 */
package torrent.listeners;

import app.torrent.TorrentKey;
import com.frostwire.jlibtorrent.TorrentInfo;
import torrent.listener.StreamListener;
import app.torrent.stream.TorrentState;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ListenerRegistry {

    /**
     * Because only weak references are held, a list can contain cleared entries until the next
     * dispatch or hasListener call for that key.
     */
    public Map<TorrentKey, List<WeakReference<StreamListener>>> listenersByTorrent = new HashMap<>();
    /**
     * Last state per key, replayed to listeners that are added later.
     */
    public Map<TorrentKey, TorrentState> statesByTorrent = new HashMap<>();
    /**
     * Held weakly, so the flags disappear once the sender drops its array, and addListener then
     * skips them.
     */
    public Map<TorrentKey, WeakReference<boolean[]>> piecesByTorrent = new HashMap<>();

    /**
     * Duplicates are skipped by identity through hasListener. The piece flags are replayed only
     * after a recorded state, so a key that has flags but no state replays nothing.
     */
    public synchronized void addListener(TorrentKey key, StreamListener listener) {
        if (null == listenersByTorrent) {
            listenersByTorrent = new HashMap<>();
            statesByTorrent = new HashMap<>();
            piecesByTorrent = new HashMap<>();
        }

        if (!hasListener(key, listener)) {

            List<WeakReference<StreamListener>> allListeners = listenersByTorrent.get(key);

            if (null == allListeners) {
                allListeners = new ArrayList<>();
                listenersByTorrent.put(key, allListeners);
            }

            // The list keeps only a weak reference, so the caller must hold the listener strongly
            // for it to go on receiving events.
            allListeners.add(new WeakReference<>(listener));

            Objects.requireNonNull(listener);
            if (null != statesByTorrent) {
                TorrentState status = statesByTorrent.get(key);

                if (null != status) {
                    listener.onStateChanged(status);

                    if (piecesByTorrent != null) {
                        WeakReference<boolean[]> piecesRef = piecesByTorrent.get(key);
                        if (null != piecesRef && null != piecesRef.get()) {
                            listener.onPieceFlags(piecesRef.get());
                        }
                    }
                }
            }
        }
    }

    /**
     * A key with no listener list is a no-op, as in updateStats and updateSubtitle.
     */
    public synchronized void updateProgress(TorrentKey key, double progress) {
        List<WeakReference<StreamListener>> l = listenersByTorrent.get(key);
        if (null == l) return;

        Iterator<WeakReference<StreamListener>> listeners = l.iterator();
        while (listeners.hasNext()) {

            WeakReference<StreamListener> reference = listeners.next();
            if (reference.get() == null) {
                listeners.remove();
                continue;
            }

            reference.get().onBufferProgress(progress);
        }
    }

    /**
     * Forwards the figures unchanged to each live listener, pruning cleared references as it goes.
     */
    public synchronized void updateStats(TorrentKey key, float progress, int peers, int seeds, int downloadRate, int uploadRate) {
        List<WeakReference<StreamListener>> l = listenersByTorrent.get(key);
        if (null == l) return;

        Iterator<WeakReference<StreamListener>> listeners = l.iterator();
        while (listeners.hasNext()) {

            StreamListener listener = listeners.next().get();
            if (listener == null) {
                listeners.remove();
                continue;
            }

            listener.onStats(progress, peers, seeds, downloadRate, uploadRate);
        }
    }

    /**
     * Same walk as updateProgress, passing the subtitle path through as given.
     */
    public synchronized void updateSubtitle(TorrentKey key, String subtitlePath) {
        List<WeakReference<StreamListener>> l = listenersByTorrent.get(key);
        if (null == l) return;

        Iterator<WeakReference<StreamListener>> listeners = l.iterator();
        while (listeners.hasNext()) {

            WeakReference<StreamListener> reference = listeners.next();
            if (reference.get() == null) {
                listeners.remove();
                continue;
            }

            reference.get().onSubtitle(subtitlePath);
        }
    }

    /**
     * Records the state, so that a listener added later is sent it too, and passes it on.
     */
    public synchronized void updateState(TorrentKey key, TorrentState state) {
        // Recorded even when no listener is registered for key yet.
        statesByTorrent.put(key, state);
        for (StreamListener listener : liveListeners(key)) {
            listener.onStateChanged(state);
        }
    }

    /**
     * Records the piece flags (weakly, as addListener reads them) and sends them with the share of
     * pieces present in percent.
     */
    public synchronized void updatePieces(TorrentKey key, boolean[] pieces) {
        piecesByTorrent.put(key, new WeakReference<>(pieces));
        int present = 0;
        for (boolean piece : pieces) {
            if (piece) present++;
        }
        // Example: 3 of 8 pieces present gives 3 * 100 / 8 = 37, as integer division rounds down;
        // an empty array gives 0 rather than dividing by zero.
        int percent = pieces.length == 0 ? 0 : present * 100 / pieces.length;
        for (StreamListener listener : liveListeners(key)) {
            listener.onPieceFlags(pieces);
            listener.onPiecesPercent(percent);
        }
    }

    /**
     * The info is not recorded, so a listener added later is not sent it.
     */
    public synchronized void updateInfo(TorrentKey key, TorrentInfo info) {
        for (StreamListener listener : liveListeners(key)) {
            listener.onInfo(info);
        }
    }

    /**
     * Nothing is recorded, so a listener added after the start never receives onStart.
     */
    public synchronized void updateStart(TorrentKey key) {
        for (StreamListener listener : liveListeners(key)) {
            listener.onStart();
        }
    }

    /**
     * The listeners of key still reachable; cleared references are pruned.
     */
    private List<StreamListener> liveListeners(TorrentKey key) {
        // The live listeners are copied into a new list before any callback runs, so a callback
        // that adds a listener for the same key does not disturb this iteration.
        List<StreamListener> live = new ArrayList<>();
        List<WeakReference<StreamListener>> l = listenersByTorrent.get(key);
        if (null == l) return live;

        Iterator<WeakReference<StreamListener>> listeners = l.iterator();
        while (listeners.hasNext()) {
            StreamListener listener = listeners.next().get();
            if (listener == null) {
                listeners.remove();
                continue;
            }
            live.add(listener);
        }
        return live;
    }

    /**
     * Compares by identity (==), not equals, and stops at the first match; null or cleared
     * references passed on the way are removed.
     */
    public synchronized boolean hasListener(TorrentKey key, StreamListener listener) {
        List<WeakReference<StreamListener>> l = listenersByTorrent.get(key);

        if (null != l) {
            Iterator<WeakReference<StreamListener>> listeners = l.iterator();
            while (listeners.hasNext()) {
                WeakReference<StreamListener> reference = listeners.next();

                if (null == reference || reference.get() == null) {
                    listeners.remove();
                    continue;
                }

                if (reference.get() == listener) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Forgets listeners, state and flags for key, so a later addListener for the same key has
     * nothing to replay.
     */
    public synchronized void removeTorrent(TorrentKey key) {
        if (statesByTorrent != null) {
            statesByTorrent.remove(key);
        }

        if (piecesByTorrent != null) {
            piecesByTorrent.remove(key);
        }

        if (listenersByTorrent != null) {
            listenersByTorrent.remove(key);
        }
    }
}
