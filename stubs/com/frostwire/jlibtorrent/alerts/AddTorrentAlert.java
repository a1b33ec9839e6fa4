package com.frostwire.jlibtorrent.alerts;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * Stand-in for jlibtorrent's {@code AddTorrentAlert}: posted once a torrent was added to the
 * session; its handle is then valid.
 */
public final class AddTorrentAlert extends TorrentAlert<AddTorrentAlert> {

    /**
     * Carries no error code, unlike jlibtorrent's AddTorrentAlert, which also reports adds that
     * failed.
     */
    public AddTorrentAlert(TorrentHandle handle, String torrentName) {
        super(AlertType.ADD_TORRENT, handle, torrentName);
    }
}
