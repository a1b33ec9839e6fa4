package app.torrent.handler;

/**
 * Possible states representing the status of a {@link TorrentServiceHandler}.
 */
public enum ServiceState {
    /**
     * Set on construction. SessionInitTask moves the handler to INITIALIZED.
     */
    IDLE,
    INITIALIZING,
    INITIALIZED,
    ACTIVE,
    IN_ACTIVE,
    STOPPING,
    STOPPED
}
