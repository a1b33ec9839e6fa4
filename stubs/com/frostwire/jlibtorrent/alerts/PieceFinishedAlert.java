package com.frostwire.jlibtorrent.alerts;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * Stand-in for jlibtorrent's {@code PieceFinishedAlert}: posted when a piece was downloaded and
 * passed its hash check.
 */
public final class PieceFinishedAlert extends TorrentAlert<PieceFinishedAlert> {

    private final int pieceIndex;

    public PieceFinishedAlert(TorrentHandle handle, String torrentName, int pieceIndex) {
        super(AlertType.PIECE_FINISHED, handle, torrentName);
        this.pieceIndex = pieceIndex;
    }

    public int pieceIndex() {
        return pieceIndex;
    }
}
