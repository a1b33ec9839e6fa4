package com.frostwire.jlibtorrent.alerts;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * Stand-in for jlibtorrent's {@code TorrentFinishedAlert}: posted when every wanted piece of a
 * torrent was downloaded.
 */
public final class TorrentFinishedAlert extends TorrentAlert<TorrentFinishedAlert> {

    public TorrentFinishedAlert(TorrentHandle handle, String torrentName) {
        super(AlertType.TORRENT_FINISHED, handle, torrentName);
    }
}
