/*
 * Lifecycle states of a torrent streamer; TorrentDownloader sets file priorities only in PREPARED
 * and marks SEEDING itself.
 */
package app.torrent.stream;

public enum TorrentState {
    IDLE,
    INITIALIZING,
    PREPARED,
    LOADING,
    DOWNLOADING,
    PAUSED,
    SEEDING,
    STOPPED
}
