package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.swig.torrent_handle;

/**
 * Stand-in for jlibtorrent's {@code TorrentHandle}: the handle of a torrent in the session, through
 * which it is queried and controlled. It drives the local-swarm {@link Transfer} behind it.
 */
public final class TorrentHandle {

    private static final long REQUEST_STATUS_RESOLUTION_MILLIS = 500;

    final Transfer transfer;

    private long lastStatusRequestTime;
    private TorrentStatus lastStatus;

    TorrentHandle(Transfer transfer) {
        this.transfer = transfer;
    }

    /**
     * The swig handle; it reads this one.
     */
    public torrent_handle swig() {
        // Each call wraps this handle in a new torrent_handle, unlike jlibtorrent, which returns
        // the one native handle it holds.
        return new torrent_handle(this);
    }

    /**
     * False once the torrent was removed or its session stopped.
     */
    public boolean isValid() {
        return transfer.isValid();
    }

    public TorrentInfo torrentFile() {
        return transfer.ti;
    }

    public Sha1Hash infoHash() {
        return transfer.ti.infoHash();
    }

    /**
     * The folder the torrent's files are saved under.
     */
    public String savePath() {
        return transfer.saveDir.getAbsolutePath();
    }

    /**
     * Returns the torrent's status; unless forced, a status taken less than 500 ms ago is reused.
     */
    public TorrentStatus status(boolean force) {
        long now = System.currentTimeMillis();
        if (force || lastStatus == null || now - lastStatusRequestTime >= REQUEST_STATUS_RESOLUTION_MILLIS) {
            lastStatusRequestTime = now;
            lastStatus = transfer.status();
        }
        return lastStatus;
    }

    public boolean havePiece(int piece) {
        return transfer.havePiece(piece);
    }

    public void pause() {
        transfer.setPaused(true);
    }

    public void resume() {
        transfer.setPaused(false);
    }

    /**
     * Asks for the piece within the given milliseconds: pieces with a deadline are fetched before
     * any other, the nearest deadline first.
     */
    public void setPieceDeadline(int index, int deadline) {
        transfer.setPieceDeadline(index, deadline);
    }

    public void filePriority(int index, Priority priority) {
        transfer.setFilePriority(index, priority);
    }

    public void prioritizeFiles(Priority[] priorities) {
        transfer.setFilePriorities(priorities);
    }
}
