/*
 * Checked exception whose message names the TransferMode value that could not be handled.
 */
package app.torrent.stream;

import app.torrent.TransferMode;

public class UnsupportedTorrentTypeException extends Exception {

    public UnsupportedTorrentTypeException(TransferMode type) {
        super("TorrentLoader Type found '" + type + "'.");
    }


}
