package com.frostwire.jlibtorrent.alerts;

import com.frostwire.jlibtorrent.TorrentHandle;

/**
 * Stand-in for jlibtorrent's {@code FileCompletedAlert}: posted when every piece of a file was
 * downloaded.
 */
public final class FileCompletedAlert extends TorrentAlert<FileCompletedAlert> {

    private final int index;

    public FileCompletedAlert(TorrentHandle handle, String torrentName, int index) {
        super(AlertType.FILE_COMPLETED, handle, torrentName);
        this.index = index;
    }

    public int index() {
        return index;
    }
}
