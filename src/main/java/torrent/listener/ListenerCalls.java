/*
 * Static entry points for notifying a StreamListener of a subtitle path, download progress, start
 * and torrent info.
 */
package torrent.listener;

import com.frostwire.jlibtorrent.TorrentInfo;

public final class ListenerCalls {

	public static void sendSubtitle(StreamListener listener, String path) {
	}

	public static void sendProgress(StreamListener listener, double progress) {
	}

	public static void sendStart(StreamListener listener) {
	}

	public static void sendInfo(StreamListener listener, TorrentInfo info) {
	}
}
