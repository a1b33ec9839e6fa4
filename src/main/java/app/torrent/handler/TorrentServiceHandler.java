package app.torrent.handler;

import android.content.Context;

import com.frostwire.jlibtorrent.SessionManager;
import app.torrent.loader.TorrentDownloader;
import common.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;

/**
 * Holds one single Bittorrent Session.<br>
 * Each instance is associated to one, and only one Session.
 *
 * <p>It also holds links to {@link TorrentHandler} and {@link TorrentDownloader} objects
 * which manage Sessions.</p>
 */
public class TorrentServiceHandler {
    public ServiceState state;
    public CountDownLatch initLatch;

    public WeakReference<Context> context;
    public SessionManager session;

    public SessionSettings settings;

    public TorrentHandler core;
    public TorrentDownloader worker;

    public TorrentServiceHandler(Context context) {
        this.state = ServiceState.IDLE;
        this.context = new WeakReference<>(context);
        if(initLatch == null) {
            initLatch = new CountDownLatch(1);
        }
    }

    /**
     * Blocks until the session has been initialized.
     */
    public final void awaitInit() {
        // After the latch has been passed it is dropped, so later calls return at once.
        if(initLatch != null) {
            try {
                initLatch.await();
                initLatch = null;
            } catch (InterruptedException e) {
                // On interrupt the latch is kept and the method returns without waiting, so
                // callers may still find core null.
                AppLogger.log("error", "TorrentServiceHandler", e.getMessage());
            }
        }
    }
}
