package com.frostwire.jlibtorrent;

/**
 * Stand-in for jlibtorrent's {@code TorrentStatus}: a snapshot of one torrent's transfer state,
 * measured by the local-swarm engine when {@link TorrentHandle#status(boolean)} is asked.
 */
public final class TorrentStatus {

    private final float progress;
    private final int numPeers;
    private final int numSeeds;
    private final int downloadRate;
    private final int uploadRate;

    TorrentStatus(float progress, int numPeers, int numSeeds, int downloadRate, int uploadRate) {
        this.progress = progress;
        this.numPeers = numPeers;
        this.numSeeds = numSeeds;
        this.downloadRate = downloadRate;
        this.uploadRate = uploadRate;
    }

    /**
     * Share of the wanted bytes (files not set to IGNORE) downloaded and verified, 0 to 1.
     */
    public float progress() {
        return progress;
    }

    /**
     * Connected peers; in the local swarm the seed folder is the only peer.
     */
    public int numPeers() {
        return numPeers;
    }

    public int numSeeds() {
        return numSeeds;
    }

    /**
     * Bytes per second received over the last second.
     */
    public int downloadRate() {
        return downloadRate;
    }

    public int uploadRate() {
        return uploadRate;
    }
}
