package app.torrent;

/**
 * Describes how the files of a torrent download are handled.
 */
public enum TransferMode {
    /**
     * Stored by ordinal in TorrentKey, so reordering these constants changes what saved keys mean.
     */
    SAVE_TO_FILE,
    STREAM
}
