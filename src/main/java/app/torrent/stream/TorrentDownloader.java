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
import torrent.track.TrackerProvider;

/**
 * Downloads every piece of a torrent; streaming is not supported.
 */
public class TorrentDownloader extends BaseTorrentStreamer {

    public TorrentDownloader(ListenerRegistry registry,
                             TorrentKey key,
                             SessionManager session,
                             TrackerProvider trackerProvider) {
        super(registry, key, session, trackerProvider);

    }

    /**
     * Gives every file of handle.torrentFile() the priority SEVEN, but only in state PREPARED.
     */
    @Override
    public void prepareDownload() {

        TorrentHandle handle = this.handle;
        if (handle == null) {
            AppLogger.log("error", "TorrentLoader", "Error occurred.");
            return;
        }

        if (state != TorrentState.PREPARED || handle == null) {
            return;
        }

        handle.prioritizeFiles(selectFilePriorities(handle.torrentFile()));
    }

    @Override
    public Future<InputStream> getInputStream() {
        // This class downloads whole torrents only, so callers must not ask for a stream.
        throw new UnsupportedOperationException("getReadableInputStream() is not supported by TorrentDownloader");
    }

    @Override
    public void setPosition(long offset) {

    }

    /**
     * Piece tracking is not used here: it reports a piece length of 0, and no piece is ever ready.
     */
    @Override
    public int getPieceLength() {
        return 0;
    }

    @Override
    public boolean isPieceReady(long offset) {

        return false;
    }

    /**
     * Every file gets the same priority; for example, info.numFiles() of 3 yields three SEVEN entries.
     */
    @Override
    public Priority[] selectFilePriorities(TorrentInfo info) {

        int length = info.numFiles();

        Priority[] priorities = new Priority[length];
        Arrays.fill(priorities, Priority.SEVEN);
        return priorities;
    }

    /**
     * Pause and resume act on the torrent in the session, as for every streamer.
     */
    @Override
    public void pause() {
        super.pause();
    }

    @Override
    public void resume() {
        super.resume();
    }

    @Override
    public void prefetchPieces(AddTorrentAlert t) {

    }

    @Override
    public void markSeeding() {
        setState(TorrentState.SEEDING);
    }

    // The streamer's names for the same slots lead to this class's own methods.

    @Override
    public void prioritizeSubtitles() {
        prepareDownload();
    }

    @Override
    public Future<InputStream> openStream() {
        return getInputStream();
    }

    @Override
    public void prioritizeOffset(long offset) {
        setPosition(offset);
    }

    @Override
    public boolean isOffsetReady(long offset) {
        return isPieceReady(offset);
    }
}
