/*
 * Checked failure to load torrent metadata, optionally carrying the underlying I/O or parse error
 * as its cause.
 */
package app.torrent.stream;

import torrent.error.TorrentException;

public class TorrentLoadException extends TorrentException {

	public TorrentLoadException() {

	}

	public TorrentLoadException(Exception cause) {

		initCause(cause);
	}
}
