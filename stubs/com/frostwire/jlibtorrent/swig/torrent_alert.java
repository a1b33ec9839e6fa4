package com.frostwire.jlibtorrent.swig;

/**
 * Stand-in for jlibtorrent's swig {@code torrent_alert}: the native side of an alert about one
 * torrent, carrying its handle.
 */
public class torrent_alert {

    private torrent_handle handle;

    /**
     * Not in the real library (there the native side creates alerts): the stand-in's TorrentAlert,
     * in another package, builds it.
     */
    public torrent_alert() {
    }

    public void setHandle(torrent_handle value) {
        this.handle = value;
    }

    public torrent_handle getHandle() {
        return handle;
    }
}
