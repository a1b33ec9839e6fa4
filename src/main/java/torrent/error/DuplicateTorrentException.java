/*
 * Unchecked error for adding a torrent that is already present; the message shows both the
 * existing and the new key.
 */
package torrent.error;

import app.torrent.TorrentKey;

public class DuplicateTorrentException extends RuntimeException {

    public DuplicateTorrentException(TorrentKey oldKey, TorrentKey newKey) {
        super("Attempting to add already added torrent. Previous torrent ='" + oldKey + "', attempting to add ='" + newKey + "'.");
    }
}
