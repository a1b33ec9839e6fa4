package app.torrent.datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

/**
 * Adds a callback fired by TorrentDataSource each time the torrent stream is obtained, before its
 * input stream is read.
 */
public interface TorrentTransferListener extends TransferListener {

    /**
     * Called when the torrent stream of the source has been obtained.
     *
     * @param source      The {@link DataSource} reporting the event.
     * @param dataSpec    The {@link DataSpec} describing the data being read from the source.
     * @param isNetwork   Whether the data is transferred over the network.
     */
    void onSourceOpened(DataSource source, DataSpec dataSpec, boolean isNetwork);

}
