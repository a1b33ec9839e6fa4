package torrent.listener;

import com.frostwire.jlibtorrent.TorrentInfo;

/**
 * Every method here has an empty body, so calling one has no effect on the listener.
 */
public final class ListenerCalls {

	public static void sendMessage(StreamListener listener, String message) {
	}

	public static void sendProgress(StreamListener listener, double progress) {
	}

	public static void sendComplete(StreamListener listener) {
	}

	public static void sendStatus(StreamListener listener, TorrentInfo status) {
	}
}
