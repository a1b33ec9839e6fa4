/*
 * Offers static hooks for the four transfer events on a TorrentSourceListener; every method body
 * is empty, so calling any of them has no effect and the listener is never notified.
 */
package app.torrent.datasource;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

public final class TorrentTransferEvents {

    /**
     * None of the parameters are read, so null arguments cause no failure here.
     */
    public static void onTransferInitializing(
            TorrentSourceListener listener,
            DataSource source,
            DataSpec dataSpec,
            boolean isNetwork
    ) {

    }

    public static void onTransferStart(
            TorrentSourceListener listener,
            DataSource source,
            DataSpec dataSpec,
            boolean isNetwork
    ) {

    }

    public static void onBytesTransferred(
            TorrentSourceListener listener,
            DataSource source,
            DataSpec dataSpec,
            boolean isNetwork,
            int bytesTransferred
    ) {

    }

    public static void onTransferEnd(
            TorrentSourceListener listener,
            DataSource source,
            DataSpec dataSpec,
            boolean isNetwork
    ) {

    }
}
