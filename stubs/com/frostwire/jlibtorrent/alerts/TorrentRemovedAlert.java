package com.frostwire.jlibtorrent.alerts;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * Stand-in for jlibtorrent's {@code TorrentRemovedAlert}: posted after a torrent was removed from
 * the session; its handle is no longer valid, its name is still given.
 */
public final class TorrentRemovedAlert extends TorrentAlert<TorrentRemovedAlert> {

    public TorrentRemovedAlert(TorrentHandle handle, String torrentName) {
        super(AlertType.TORRENT_REMOVED, handle, torrentName);
    }
}
