/*
 * Unchecked error for an operation tried while required state is missing, such as a null session
 * or handle.
 */
package torrent.error;

public class TorrentStateException extends RuntimeException {

    public TorrentStateException(String message) {
        super(message);
    }
}
