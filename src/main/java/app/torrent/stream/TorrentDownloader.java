package app.torrent.stream;

import app.torrent.TorrentKey;

import com.frostwire.jlibtorrent.Priority;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;

import common.util.AppLogger;

import java.io.InputStream;
import java.util.Arrays;
import java.util.concurrent.Future;

import torrent.listeners.ListenerRegistry;
import torrent.track.TrackProvider;

/**
 * Downloads every piece of a torrent; streaming is not supported.
 */
public class TorrentDownloader extends BaseTorrentStreamer {

    public TorrentDownloader(ListenerRegistry registry,
                             TorrentKey key,
                             SessionManager nativeSession,
                             TrackProvider trackProvider) {
        super(registry, key, nativeSession, trackProvider);

    }

    /**
     * Gives every file the priority SEVEN, but only in state PREPARED.
     */
    @Override
    public void prepareDownload() {

        TorrentHandle importFlag = this.handle;
        if (importFlag == null) {
            AppLogger.log("error", "TorrentLoader", "Error occurred.");
            return;
        }

        if (state != TorrentState.PREPARED || importFlag == null) {
            return;
        }

        importFlag.prioritizeFiles(selectFilePriorities(importFlag.torrentFile()));
    }

    @Override
    public Future<InputStream> getInputStream() {
        // This class downloads whole torrents only, so callers must not ask for a stream.
        throw new UnsupportedOperationException("getReadableInputStream() is not supported by TorrentDownloader");
    }

    @Override
    public void setPosition(long i) {

    }

    /**
     * Piece tracking is not used here: it reports a zero piece length, and no piece is ever ready.
     */
    @Override
    public int getPieceLength() {
        return 0;
    }

    @Override
    public boolean isPieceReady(long i) {

        return false;
    }

    /**
     * Every file gets the same priority; for example, 3 files yield three SEVEN entries.
     */
    @Override
    public Priority[] selectFilePriorities(TorrentInfo info) {

        int length = info.numFiles();

        Priority[] priorities = new Priority[length];
        Arrays.fill(priorities, Priority.SEVEN);
        return priorities;
    }

    /**
     * Pause and resume have no effect in this class.
     */
    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void prefetchPieces(AddTorrentAlert t) {

    }

    @Override
    public void markSeeding() {
        setState(TorrentState.SEEDING);
    }
}
