package com.frostwire.jlibtorrent.alerts;

import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.swig.torrent_alert;

/**
 * Stand-in for jlibtorrent's {@code TorrentAlert}: an alert about one torrent, carrying its handle
 * and name. T is the native alert class in the real library; here each alert class names
 * itself. The constructors are public here because the stand-in's session, in another package,
 * posts them (the real library builds them from native alerts).
 */
public class TorrentAlert<T> implements Alert<T> {

    private final AlertType type;
    private final TorrentHandle handle;
    private final String torrentName;

    public TorrentAlert(AlertType type, TorrentHandle handle, String torrentName) {
        this.type = type;
        this.handle = handle;
        this.torrentName = torrentName;
    }

    @Override
    public AlertType type() {
        return type;
    }

    /**
     * The swig alert, carrying the swig handle. The real library returns T, its native alert
     * class; here that is always torrent_alert.
     */
    public torrent_alert swig() {
        // Builds a fresh torrent_alert on every call; jlibtorrent returns the one native alert
        // this alert wraps.
        torrent_alert a = new torrent_alert();
        a.setHandle(handle != null ? handle.swig() : null);
        return a;
    }

    public TorrentHandle handle() {
        return handle;
    }

    public String torrentName() {
        return torrentName;
    }

    @Override
    public String toString() {
        return type + " (" + torrentName + ")";
    }
}
