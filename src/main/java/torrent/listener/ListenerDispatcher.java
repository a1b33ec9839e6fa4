/*
 * Static entry points for delivering each event kind to an ExtendedStreamListener: start, state
 * change, piece flags, buffer and piece percentages, transfer statistics and torrent info.
 */
package torrent.listener;

import app.torrent.stream.TorrentState;

import com.frostwire.jlibtorrent.TorrentInfo;

public final class ListenerDispatcher {

	public static void dispatchStart(ExtendedStreamListener listener) {
	}

	public static void dispatchStateChanged(ExtendedStreamListener listener, TorrentState state) {
	}

	/**
	 * flags holds one readiness entry per piece, the same shape StreamListener.onPieceFlags
	 * receives.
	 */
	public static void dispatchPieceFlags(ExtendedStreamListener listener, boolean[] flags) {
	}

	public static void dispatchBufferProgress(ExtendedStreamListener listener, double percent) {
	}

	public static void dispatchPiecesPercent(ExtendedStreamListener listener, int percent) {
	}

	/**
	 * Arguments line up one to one with StreamListener.onStats: progress, peers, seeds, then
	 * download and upload rates.
	 */
	public static void dispatchStats(ExtendedStreamListener listener,
	                                 float progress,
	                                 int peers,
	                                 int seeds,
	                                 int downloadRate,
	                                 int uploadRate) {
	}

	public static void dispatchInfo(ExtendedStreamListener listener, TorrentInfo info) {
	}
}
