/*
 * Names TorrentTransferListener under another type, adding no members.
 */
package app.torrent.datasource;

public interface TorrentSourceListener extends TorrentTransferListener {

}
