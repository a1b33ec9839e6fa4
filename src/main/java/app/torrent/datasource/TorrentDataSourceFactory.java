/*
 * Builds a new TorrentDataSource for each player request, all sharing one torrent item and service
 * binder, and registers the configured listener on each; a listener that is not a
 * TorrentTransferListener, or null, is dropped by addTransferListener.
 */
package app.torrent.datasource;

import app.torrent.service.TorrentItem;
import app.torrent.service.TorrentServiceBinder;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.TransferListener;

public class TorrentDataSourceFactory implements DataSource.Factory {

    public TorrentItem torrent;
    public TorrentServiceBinder binder;
    public TransferListener listener;

    public TorrentDataSourceFactory(
            TorrentItem torrentItem,
            TorrentServiceBinder serviceBinder,
            TransferListener transferListener
    ) {
        torrent = torrentItem;
        binder = serviceBinder;
        listener = transferListener;
    }

    @Override
    public DataSource createDataSource() {
        TorrentDataSource dataSource = new TorrentDataSource(torrent, binder);
        dataSource.addTransferListener(listener);
        return dataSource;
    }
}
