package com.frostwire.jlibtorrent.alerts;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * Stand-in for jlibtorrent's {@code TorrentCheckedAlert}: posted when the pieces already in the
 * save folder were checked; {@code TorrentHandle.havePiece} then tells which are present.
 */
public final class TorrentCheckedAlert extends TorrentAlert<TorrentCheckedAlert> {

    public TorrentCheckedAlert(TorrentHandle handle, String torrentName) {
        super(AlertType.TORRENT_CHECKED, handle, torrentName);
    }
}
