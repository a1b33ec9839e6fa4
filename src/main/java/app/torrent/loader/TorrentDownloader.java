/*
 * Starts its own background looper thread in the constructor and binds a handler to it, so work
 * posted to that handler runs off the caller's thread. Any exception a message throws is logged
 * rather than ending the thread.
 */
package app.torrent.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import common.util.AppLogger;

public class TorrentDownloader {
	public HandlerThread thread;
	public Handler handler;
	
	public TorrentDownloader() {
		thread = new HandlerThread("torrent-downloader-thread");
		thread.start();
		handler = new TorrentDownloaderHandler(thread.getLooper());
	}
	
	public class TorrentDownloaderHandler extends Handler {
		public TorrentDownloaderHandler(Looper looper) {
			super(looper);
		}
		
		@Override
		public void dispatchMessage(Message msg) {
			try {
				// Catching here keeps the looper alive for later messages after one fails.
				super.dispatchMessage(msg);
			} catch(Exception e) {
				AppLogger.log("error", "TorrentHandler", e.getMessage());
			}
		}
	}
	
}
