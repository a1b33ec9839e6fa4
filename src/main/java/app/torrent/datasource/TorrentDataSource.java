/*
 * Serves torrent bytes to an ExoPlayer player through a torrent service binder. open asks the
 * binder to open the torrent, waits for its stream and input stream, and skips to the requested
 * position. It then settles how many bytes remain and moves the stream's priority to that
 * position. read copies from the input stream while counting bytesRemaining down, and close tells
 * the binder to close the torrent and releases the stream. Registered transfer listeners hear
 * onSourceOpened, onTransferStart, onBytesTransferred and onTransferEnd along this path, and the
 * binder is held weakly.
 */
package app.torrent.datasource;

import android.net.Uri;

import com.frostwire.jlibtorrent.TorrentInfo;
import common.util.AppLogger;
import app.torrent.TorrentKey;
import app.torrent.util.TorrentUtils;
import app.torrent.handler.ProgressiveFileStream;
import app.torrent.service.TorrentItem;
import app.torrent.service.TorrentServiceBinder;
import app.torrent.stream.TorrentInputSource;
import app.torrent.stream.TorrentState;
import torrent.listener.ListenerCalls;
import torrent.listener.StreamListener;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TorrentDataSource implements DataSource {

    public TorrentKey torrentKey;
    public AtomicBoolean opened;
    public TorrentItem torrent;
    /**
     * Created on first use by open or close and then reused, so the binder gets the same listener
     * instance for openTorrent and closeTorrent.
     */
    public NoOpTorrentListener transferListener;
    public TorrentInputSource torrentStream;
    public List<TorrentTransferListener> listeners;
    public WeakReference<TorrentServiceBinder> binderRef;
    public DataSpec dataSpec;
    /**
     * Bytes still expected for the current DataSpec, or C.LENGTH_UNSET when the end is unknown;
     * read reports the end once this reaches zero.
     */
    public long bytesRemaining;
    public InputStream inputStream;

    public TorrentDataSource(TorrentItem torrent, TorrentServiceBinder binder) {
        this.torrent = torrent;
        torrentKey = TorrentUtils.toTorrentKey(this.torrent);
        binderRef = new WeakReference<>(binder);
        opened = new AtomicBoolean(false);
    }

    @Override
    public Uri getUri() {
        return dataSpec == null ? null : dataSpec.uri;
    }

    @Override
    public Map<String, List<String>> getResponseHeaders() {
        return DataSource.super.getResponseHeaders();
    }

    @Override
    public void close() throws IOException {

        // Closing the torrent is skipped when the binder is gone, but the stream is still closed
        // below.
        if (getBinder() != null) {

            getBinder().closeTorrent(
                    TorrentUtils.toTorrentKey(torrent),
                    transferListener == null ? (transferListener = new NoOpTorrentListener()) : transferListener
            );

        }

        try {
            // A null stream, as after an open that never got one, ends in the NullPointerException
            // branch and is ignored.
            inputStream.close();
        } catch (NullPointerException ex) {
            // No stream was opened, nothing to close
        } catch (IOException ex) {
            throw new IOException(ex);
        } finally {
            inputStream = null;


            // getAndSet clears the flag, so onTransferEnd fires once per completed open even if
            // close is called again.
            if (opened.getAndSet(false) && listeners != null) {
                for (TorrentTransferListener listener : listeners) {
                    listener.onTransferEnd(this, dataSpec, true);
                }
            }

        }

    }

    @Override
    public long open(DataSpec dataSpec) throws IOException {

        this.dataSpec = dataSpec;

        // Without a live binder the torrent cannot be reached, so open fails before touching any
        // stream.
        if (getBinder() == null) {

            throw new IOException("Torrent Binder not provided or is null");
        }

        try {

            getBinder().openTorrent(
                    torrentKey,
                    transferListener == null ? (transferListener = new NoOpTorrentListener()) : transferListener
            );

            AppLogger.log("info", "TorrentStreamDSV4", "Looking for InputStream");

            try {
                // Retries every 500 ms while getting the stream or its input stream throws
                // UnsupportedOperationException; onSourceOpened is sent on each pass that gets the
                // stream.
                while (inputStream == null) {
                    try {
                        torrentStream = getBinder().getStream(torrentKey).get();
                        if (listeners != null) {
                            for (TorrentTransferListener listener : listeners) {
                                listener.onSourceOpened(this, dataSpec, true);
                            }
                        }

                        inputStream = torrentStream.getInputStream().get();

                    } catch (UnsupportedOperationException ex) {
                        TimeUnit.MILLISECONDS.sleep(500);
                    }
                }
            } catch (InterruptedException ex) {
                // An interrupt ends the wait and is only logged; inputStream is then still null,
                // so the check below turns it into an EOFException.
                AppLogger.log("error", "TorrentStreamDSV4", ex.getMessage());
            }

            AppLogger.log("info", "TorrentStreamDSV4", "InputStream found.");

            if (inputStream == null) {
                throw new EOFException();
            } else if (inputStream.skip(dataSpec.position) < dataSpec.position) {
                throw new EOFException();
            }

            // With no length requested, the size is polled once a second until it is nonzero: at
            // position 0 the stream is cast to ProgressiveFileStream and its file's full length is
            // used, otherwise what the stream reports as available.
            if (dataSpec.length == C.LENGTH_UNSET) {

                do {

                    if (dataSpec.position == 0) {
                        bytesRemaining = ((ProgressiveFileStream) inputStream).file.length();
                    } else {
                        bytesRemaining = inputStream.available();
                    }

                    if (bytesRemaining == 0) {
                        TimeUnit.SECONDS.sleep(1);
                    }
                } while (bytesRemaining == 0);

                // Integer.MAX_VALUE from available() is taken as an unknown length, so read then
                // continues until the stream itself ends.
                if (bytesRemaining == Integer.MAX_VALUE) {
                    bytesRemaining = C.LENGTH_UNSET;
                }
            } else {
                bytesRemaining = dataSpec.length;
            }

            // Prioritize the pieces at the stream position
            torrentStream.setPosition(dataSpec.position);
        } catch (InterruptedException | ExecutionException ex) {
            AppLogger.log("error", "TorrentStreamDSV4", ex.getMessage());
            throw new IOException(ex);
        }

        // Set only after every step above succeeded, so close reports onTransferEnd only for an
        // open that completed.
        opened.set(true);

        AppLogger.log("info", "TorrentStreamDSV4", "DataSource Opened.");

        if (listeners != null) {
            for (TorrentTransferListener listener : listeners) {
                listener.onTransferStart(this, dataSpec, true);
            }
        }

        return bytesRemaining;
    }

    @Override
    public int read(byte[] buffer, int offset, int readLength) throws IOException {

        // Zero-length reads return 0 before the end check; once a known length is used up, -1
        // marks the end without reading.
        if (readLength == 0) {
            return 0;
        } else if (bytesRemaining == 0) {
            return -1;
        }

        int bytesRead = 0;

        try {

            // Clamps to the bytes left, e.g. 100 remaining with a 4096-byte request reads at most
            // 100.
            if (bytesRemaining != C.LENGTH_UNSET) {
                readLength = (int) Math.min(bytesRemaining, readLength);
            }

            bytesRead = inputStream.read(buffer, offset, readLength);
        } catch (IOException ex) {
            throw new IOException(ex);
        }

        // An early end of stream is an error when a length is known, but the normal end when the
        // length is unknown.
        if (bytesRead == -1) {

            if (bytesRemaining != C.LENGTH_UNSET) {
                throw new IOException(new EOFException());
            }

            return -1;
        }

        if (bytesRemaining != C.LENGTH_UNSET) {
            bytesRemaining -= bytesRead;
        }

        if (listeners != null) {
            for (TorrentTransferListener listener : listeners) {
                listener.onBytesTransferred(this, dataSpec, true, bytesRead);
            }
        }

        return bytesRead;

    }

    @Override
    public void addTransferListener(TransferListener listener) {

        // Plain TransferListeners and null are ignored, and a listener already in the list is not
        // added twice.
        if (!(listener instanceof TorrentTransferListener)) return;

        TorrentTransferListener torrentListener = (TorrentTransferListener) listener;

        if (listeners == null) {
            listeners = new ArrayList<>();
        } else if (listeners.contains(torrentListener)) {
            return;
        }

        listeners.add(torrentListener);
    }

    public final TorrentServiceBinder getBinder() {
        // Null when no binder was given or it has been garbage collected.
        return (binderRef == null || binderRef.get() == null) ? null : binderRef.get();
    }

    /**
     * Forwards buffer progress, start, subtitle and info events to ListenerCalls. Piece, state and
     * stats callbacks are dropped.
     */
    public class NoOpTorrentListener implements StreamListener {

        @Override
        public void onBufferProgress(double percent) {
            ListenerCalls.sendProgress(this, percent);
        }

        @Override
        public void onPiecesPercent(int percent) {

        }

        @Override
        public void onStateChanged(TorrentState state) {

        }

        @Override
        public void onPieceFlags(boolean[] flags) {

        }

        @Override
        public void onStart() {
            ListenerCalls.sendStart(this);
        }

        @Override
        public void onStats(float progress, int peers, int seeds, int downloadRate, int uploadRate) {

        }

        @Override
        public void onSubtitle(String path) {
            ListenerCalls.sendSubtitle(this, path);
        }

        @Override
        public void onInfo(TorrentInfo info) {
            ListenerCalls.sendInfo(this, info);
        }
    }
}
