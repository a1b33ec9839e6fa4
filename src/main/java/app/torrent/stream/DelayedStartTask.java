/*
 * When run, creates and starts a TorrentProgressTimer with a 1000 ms interval and stores it in the
 * streamer's progressTimer field.
 */
package app.torrent.stream;

public final class DelayedStartTask implements Runnable {

	public final BaseTorrentStreamer downloader;

	public DelayedStartTask(BaseTorrentStreamer downloader) {
		this.downloader = downloader;
	}

	@Override
	public final void run() {
		// Report progress every second
		(downloader.progressTimer = new TorrentProgressTimer(downloader, 1000L)).start();
	}
}
