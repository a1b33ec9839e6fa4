/*
 * Callbacks for one torrent stream's events: metadata, per-piece readiness, state changes,
 * transfer statistics, subtitle paths, buffering and piece percentages, and start.
 */
package torrent.listener;

import app.torrent.stream.TorrentState;

import com.frostwire.jlibtorrent.TorrentInfo;

public interface StreamListener {

	void onInfo(TorrentInfo info);

	void onPieceFlags(boolean[] piecesReady);

	void onStateChanged(TorrentState state);

	void onStats(float progress, int connectedPeers, int connectedSeeds, int downloadRate, int uploadRate);

	void onSubtitle(String path);

	void onBufferProgress(double percent);

	void onPiecesPercent(int percent);

	void onStart();
}
