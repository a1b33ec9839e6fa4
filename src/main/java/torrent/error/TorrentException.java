/*
 * Checked base for torrent errors; being abstract, only its subclasses are ever thrown.
 */
package torrent.error;

public abstract class TorrentException extends Exception {
}
