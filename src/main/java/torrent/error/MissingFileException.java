package torrent.error;

/**
 * Checked; thrown when a key's source is not a magnet link, not an https URL and not an existing
 * file.
 */
public class MissingFileException extends TorrentException {

}
