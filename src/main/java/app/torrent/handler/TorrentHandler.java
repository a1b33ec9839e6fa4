/*
 * Keeps one torrent streamer per key for a shared jlibtorrent session, and reacts to session
 * alerts and to network changes. The constructor registers the handler as the session's alert
 * listener and a network callback with the connectivity service. addTorrent creates or replaces a
 * streamer in the loaders map and starts it running or paused, depending on connectivity and the
 * wifiOnly setting. A removed torrent's streamer is dropped from the map by name lookup, and a
 * completed file is handed to the media scanner with a MIME type guessed from its extension.
 * Losing the network pauses active streamers and a newly available network resumes paused ones.
 */
package app.torrent.handler;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.webkit.MimeTypeMap;

import app.player.PlayerUtils;
import app.torrent.TorrentKey;
import torrent.error.DuplicateTorrentException;
import torrent.listeners.ListenerRegistry;
import app.torrent.stream.BaseTorrentStreamer;
import app.torrent.stream.TorrentState;
import app.torrent.stream.UnsupportedTorrentTypeException;
import torrent.track.TrackerProvider;
import common.util.AppLogger;
import com.frostwire.jlibtorrent.AlertListener;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.alerts.FileCompletedAlert;
import com.frostwire.jlibtorrent.alerts.TorrentRemovedAlert;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;
import java.util.Map;

public class TorrentHandler implements AlertListener {

    /**
     * Stays null until the first addTorrent, so every reader treats null as empty; it is a
     * ConcurrentHashMap from then on, which lets the callbacks iterate it while entries are added
     * or removed without a ConcurrentModificationException.
     */
    public Map<TorrentKey, BaseTorrentStreamer> loaders;
    /**
     * Every streamer created in addTorrent is given this registry; it is assigned only at the end
     * of the constructor.
     */
    public ListenerRegistry listeners;
    /**
     * Read for wifiOnly by addTorrent and by the network callback's onAvailable, which treats a
     * null value as wifiOnly off.
     */
    public SessionSettings config;
    public TrackerProvider trackerProvider;

    /**
     * Held weakly so the handler does not keep the context alive; each use calls get(), which
     * returns null once the context has been collected.
     */
    public WeakReference<Context> contextRef;
    public SessionManager session;

    /**
     * Built during field initialisation, before the constructor body runs, so it already exists
     * when the constructor registers it; it holds this handler only weakly.
     */
    public NetworkStateCallback networkCallback = new NetworkStateCallback(this);

    public TorrentHandler(Context context, SessionManager session) {
        contextRef = new WeakReference<>(context);

        this.session = session;
        // From here on the session delivers the alert kinds listed by types() to alert().
        session.addListener(this);

        // The context was just passed in and is still strongly held by the parameter, so get()
        // returns it here.
        Context ref = contextRef.get();

        // From API 24 the callback follows the system default network; on older levels it is
        // registered for any network that offers internet capability.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ConnectivityManager mgr = (ConnectivityManager) ref.getSystemService(Context.CONNECTIVITY_SERVICE);
            mgr.registerDefaultNetworkCallback(networkCallback);
        } else {
            NetworkRequest request = new NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build();
            ConnectivityManager mgr = (ConnectivityManager) ref.getSystemService(Context.CONNECTIVITY_SERVICE);
            mgr.registerNetworkCallback(request, networkCallback);
        }

        listeners = new ListenerRegistry();
    }

    @Override
    public void alert(Alert<?> alert) {
        AppLogger.log("info", "TorrentHandler", "Alert received : " + alert.type());

        // Any other alert type falls through the switch and is only logged.
        switch (alert.type()) {
            case TORRENT_REMOVED:
                String torrentName = ((TorrentRemovedAlert) alert).torrentName();

                // Matching is by torrent name through findLoader, so when two streamers share a
                // name, whichever one the map iterates first is removed.
                BaseTorrentStreamer loader = findLoader(torrentName);
                if (loader != null) {
                    // Only the map entry goes; the streamer is not released here, and the
                    // registry's entries for the key are left in place.
                    this.removeTorrent(loader.key);
                } else {
                    AppLogger.log("error", "TorrentHandler",
                            "A torrent " + torrentName + " was removed and we are unable to find the TorrentLoader.");
                }
                break;
            case FILE_COMPLETED:
                FileCompletedAlert fileCompletedAlert = (FileCompletedAlert) alert;
                loader = findLoader(fileCompletedAlert.torrentName());

                if (null == loader) {
                    break;
                }

                // The streamer maps the alert's file index to a path; a null or not yet existing
                // file ends handling without a scan.
                File file = loader.resolveFile(fileCompletedAlert.index());
                if (null == file || !file.exists()) {
                    break;
                }

                String mimeType = null;
                String fileLocation = file.toString();
                String extension = MimeTypeMap.getFileExtensionFromUrl(fileLocation);

                // When getFileExtensionFromUrl yields an empty string, the text after the last dot
                // is used instead, e.g. "/x/My Movie.mkv" gives "mkv"; with no dot at all,
                // lastIndexOf returns -1 and substring(0) makes the whole path the extension.
                if (extension.isEmpty()) {
                    extension = fileLocation.substring(fileLocation.lastIndexOf(".") + 1);
                }

                // An extension MimeTypeMap does not know leaves mimeType null, and the scanner is
                // then given a null type.
                if (!extension.isEmpty()) {
                    mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                }

                AppLogger.log("info", "TorrentHandler", file.toString() + " mimeType: " + mimeType);
                // Makes the finished file visible to the media store; the scan's completion is
                // reported to the shared MediaScanListener instance.
                MediaScannerConnection.scanFile(contextRef.get(), new String[]{file.getAbsolutePath()}, new String[]{mimeType}, MediaScanListener.INSTANCE);
                break;
        }
    }

    @Override
    public int[] types() {
        // These are the same two alert kinds the switch in alert() handles. Keep both lists in step.
        return new int[] { AlertType.FILE_COMPLETED.swig(), AlertType.TORRENT_REMOVED.swig() };
    }

    /**
     * Creates or replaces the streamer for key, then starts it. Example: if isConnected is false,
     * the active transport is cellular and config.wifiOnly is off, the streamer runs. If wifiOnly is
     * on, or there is no cellular transport, it is held paused.
     */
    public final void addTorrent(TorrentKey key) {
        AppLogger.log("debug", "TorrentHandler", "Adding torrents.");
        // Looked up first so that a duplicate can be rejected and an existing streamer replaced.
        BaseTorrentStreamer loader = getLoader(key);
        boolean connected = AppLogger.isConnected(contextRef.get());

        boolean pause = false;
        if (!connected) {
            Context ctxRef = contextRef.get();
            boolean mobileData = false;

            // From API 23 the transport of the active network is read; older levels check the
            // legacy type of the active connection, which must also be connected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ConnectivityManager manager = (ConnectivityManager) ctxRef.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
                mobileData = (null != capabilities) && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
            } else {
                ConnectivityManager manager = (ConnectivityManager) ctxRef.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo info = manager.getActiveNetworkInfo();
                mobileData = (null != info) && info.isConnected() && (info.getType() == ConnectivityManager.TYPE_MOBILE);
            }

            // Otherwise the loader only starts on mobile data while the flag is off
            if (!mobileData || config.wifiOnly) {
                pause = true;
            }
        }

        // A found streamer whose key has the same storage mode as the new key is rejected as a
        // duplicate before the map is touched; with a different storage mode the else branch
        // releases and replaces it.
        if (loader != null && key.getStorageMode() == loader.key.getStorageMode()) {
            throw new DuplicateTorrentException(loader.key, key);
        }

        // In both branches a factory failure leaves no entry for key; in the replace branch the
        // old streamer has by then already been released and removed.
        try {

            if (loader == null) {
                loader = PlayerUtils.createDownloader(listeners, session, key, trackerProvider);

                if (loaders == null) {
                    loaders = new ConcurrentHashMap<>();
                }

                loaders.put(key, loader);
                AppLogger.log("debug", "TorrentHandler", "Torrent Loader created : " + loader);
            } else {
                // The old streamer is released before its entry is removed and its successor is
                // created.
                loader.release();
                if (null != loaders) {
                    loaders.remove(key);
                }
                loader = PlayerUtils.createDownloader(listeners, session, key, trackerProvider);

                if (null == loaders) {
                    loaders = new ConcurrentHashMap<>();
                }
                loaders.put(key, loader);
                AppLogger.log("debug", "TorrentHandler", "Torrent Loader replaced : " + loader);
            }

            // The flag passed is the inverse of pause, so true means the streamer runs now.
            loader.start(!pause);
        } catch (UnsupportedTorrentTypeException e) {
            AppLogger.log("error", "TorrentHandler", e.getMessage());
        }
    }

    /**
     * Linear scan. Streamers without a torrentInfo are skipped. Returns null when the map is
     * absent or nothing matches.
     */
    public final BaseTorrentStreamer findLoader(String name) {
        if (loaders != null) {
            for (Map.Entry<TorrentKey, BaseTorrentStreamer> entry : loaders.entrySet()) {
                TorrentInfo info = entry.getValue().torrentInfo;
                // Names are compared with equals, so a match must be exact and is case-sensitive.
                if (null != info && info.name().equals(name)) {
                    return entry.getValue();
                }
            }
        }

        return null;
    }

    /**
     * Pauses only streamers in DOWNLOADING or LOADING and leaves every other state, PAUSED
     * included, alone; a null map is a no-op. The network callback calls it when the network is
     * losing, lost or unavailable.
     */
    public void pauseActiveLoaders() {
        if (loaders == null) return;

        for (Map.Entry<TorrentKey, BaseTorrentStreamer> entry : loaders.entrySet()) {
            BaseTorrentStreamer loader = entry.getValue();

            if (loader.state == TorrentState.DOWNLOADING || loader.state == TorrentState.LOADING) {
                loader.pause();
            }
        }
    }

    /**
     * Returns null both when no streamer exists for key and when the map has not been created yet.
     */
    public final BaseTorrentStreamer getLoader(TorrentKey key) {
        if (loaders != null) {
            return loaders.get(key);
        }

        return null;
    }

    /**
     * Drops the map entry only; unlike the replace path in addTorrent, the streamer is not
     * released.
     */
    public final void removeTorrent(TorrentKey key) {
        if (loaders != null) {
            loaders.remove(key);
        }
    }

    /**
     * Holds the handler weakly, so each callback re-reads the owner and does nothing once the
     * handler has been collected.
     */
    public static class NetworkStateCallback extends ConnectivityManager.NetworkCallback {

        public WeakReference<TorrentHandler> ownerRef;

        public NetworkStateCallback(TorrentHandler owner) {
            ownerRef = new WeakReference<>(owner);
        }

        public final TorrentHandler getOwner() {
            return ownerRef.get();
        }

        @Override
        public void onLosing(Network network, int maxMsToLive) {
            if (getOwner() != null) {
                getOwner().pauseActiveLoaders();
            }
        }

        @Override
        public void onUnavailable() {
            if (getOwner() != null) {
                getOwner().pauseActiveLoaders();
            }
        }

        /**
         * With wifiOnly set, resuming waits until AppLogger.isConnected reports true. Only the
         * state is checked, so any PAUSED streamer resumes, however it came to be paused.
         */
        @Override
        public void onAvailable(Network network) {
            if (getOwner() != null) {
                SessionSettings config = getOwner().config;

                if (config != null && config.wifiOnly) {
                    boolean connected = AppLogger.isConnected(getOwner().contextRef.get());
                    if (!connected) {
                        return;
                    }
                }

                if (getOwner() != null) {
                    if (getOwner().loaders != null) {
                        for (Map.Entry<TorrentKey, BaseTorrentStreamer> entry : getOwner().loaders.entrySet()) {
                            BaseTorrentStreamer loader = entry.getValue();
                            if (loader.state == TorrentState.PAUSED) {
                                loader.resume();
                            }
                        }
                    }
                }
            }
        }

        @Override
        public void onLost(Network network) {
            if (getOwner() != null) {
                getOwner().pauseActiveLoaders();
            }
        }
    }
}
