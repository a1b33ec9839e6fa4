package app.torrent.stream;

import app.torrent.TorrentKey;

import e.e.a.g_2;
import e.e.a.j_2;
import e.e.a.o_2;
import e.e.a.p_2;

import util.log.AppLogger;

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
                             j_2 nativeSession,
                             TrackProvider trackProvider) {
        super(registry, key, nativeSession, trackProvider);

    }

    /**
     * Gives every entry of importFlag.a() the priority SEVEN, but only in state PREPARED.
     */
    @Override
    public void prepareDownload() {

        o_2 importFlag = this.importFlag;
        if (importFlag == null) {
            AppLogger.log("error", "TorrentLoader", "Error occurred.");
            return;
        }

        if (state != TorrentState.PREPARED || importFlag == null) {
            return;
        }

        Arrays.fill(importFlag.a(), g_2.SEVEN);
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
     * Piece tracking is not used here: it reports zero pieces, and no piece is ever ready.
     */
    @Override
    public int getPieceCount() {
        return 0;
    }

    @Override
    public boolean isPieceReady(long i) {

        return false;
    }

    /**
     * Every piece gets the same priority; for example, info.b() of 3 yields three SEVEN entries.
     */
    @Override
    public g_2[] getPiecePriorities(p_2 info) {

        int length = info.b();

        g_2[] priorities = new g_2[length];
        Arrays.fill(priorities, g_2.SEVEN);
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
    public void onPieceFinished(e.e.a.r.b t) {

    }

    @Override
    public void markSeeding() {
        setState(TorrentState.SEEDING);
    }
}
