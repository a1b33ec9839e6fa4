package app.torrent.stream;

import com.frostwire.jlibtorrent.TorrentStatus;

import torrent.timer.InfiniteCountDownTimer;

/**
 * Pushes progress and transfer stats to the registry on every tick, and stops when there is no
 * registry, import flag or status.
 */
public class TorrentProgressTimer extends InfiniteCountDownTimer {

	public final BaseTorrentStreamer downloader;
	public float progress;

	public TorrentProgressTimer(BaseTorrentStreamer downloader, long intervalMillis) {
		super(intervalMillis);
		progress = 0f;
		this.downloader = downloader;
	}

	/**
	 * Sends a last update with the final progress and zeroed counts before stopping.
	 */
	@Override
	public synchronized void cancelTimer() {
		if (downloader.registry != null) {
			downloader.registry.updateStats(downloader.key, progress, 0, 0,  0, 0);
		}
		super.cancelTimer();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		if (downloader.registry != null && downloader.handle != null) {
			// Query a fresh status at most every 500 ms, otherwise reuse the cached one.
			// With the one-second tick set in DelayedStartTask, every tick refreshes; ticks
			// shorter than 500 ms reuse the cached status.
			TorrentStatus status = downloader.handle.status(false);
			if (status == null) {
				cancelTimer();
				return;
			}

			// Converts a fraction to a percent, for example 0.42 to 42.0.
			progress = status.progress() * 100.0f;
			downloader.registry.updateStats(downloader.key,
					progress,
					status.numPeers(),
					status.numSeeds(),
					status.downloadRate(),
					status.uploadRate());
		} else {
			cancelTimer();
		}
	}
}
