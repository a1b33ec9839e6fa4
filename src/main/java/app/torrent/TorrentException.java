package app.torrent;

/**
 * Thrown when a critical torrent error occurs.
 */
public class TorrentException extends RuntimeException {

    /**
     * Unchecked, so callers need not declare it.
     */
    public TorrentException(String message) {
        super(message);
    }
}
