package app.torrent.stream;

import e.e.a.o_2;
import e.e.a.q_2;

import torrent.timer.InfiniteCountDownTimer;

/**
 * Pushes progress and transfer stats to the registry on every tick, and stops when there is no
 * registry, import flag or status.
 */
public class TorrentProgressTimer extends InfiniteCountDownTimer {

	public final BaseTorrentStreamer downloader;
	public float progress;

	public TorrentProgressTimer(BaseTorrentStreamer downloader, long futureMillis) {
		super(futureMillis);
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
		if (downloader.registry != null && downloader.importFlag != null) {
			o_2 session = downloader.importFlag;

			// Query a fresh status at most every 500 ms, otherwise reuse the cached one.
			long now = System.currentTimeMillis();
			// With the one-second tick set in DelayedStartTask, every tick refreshes; ticks
			// shorter than 500 ms reuse the cached status.
			if (now - session.b >= 500L) {
				session.b = now;
				session.c = new q_2(session.a.status(o_2.d));
			}

			q_2 status = session.c;
			if (status == null) {
				cancelTimer();
				return;
			}

			// Converts a fraction to a percent, for example 0.42 to 42.0.
			progress = status.m.getProgress() * 100.0f;
			downloader.registry.updateStats(downloader.key,
					progress,
					status.m.getNum_peers(),
					status.m.getNum_seeds(),
					status.m.getDownload_rate(),
					status.m.getUpload_rate());
		} else {
			cancelTimer();
		}
	}
}
