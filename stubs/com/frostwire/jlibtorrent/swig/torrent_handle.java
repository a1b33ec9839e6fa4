package com.frostwire.jlibtorrent.swig;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * Stand-in for jlibtorrent's swig {@code torrent_handle}, the native handle behind a
 * {@link TorrentHandle}. Here it is the other way round: it reads the pure-Java handle.
 */
public class torrent_handle {

    private final TorrentHandle handle;

    /**
     * Not in the real library (there the native side creates handles): {@link TorrentHandle#swig()},
     * in another package, builds it.
     */
    public torrent_handle(TorrentHandle handle) {
        this.handle = handle;
    }

    public boolean is_valid() {
        return handle.isValid();
    }

    public sha1_hash info_hash() {
        return handle.infoHash().swig();
    }
}
