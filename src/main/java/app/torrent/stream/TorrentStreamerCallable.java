package app.torrent.stream;

import com.frostwire.jlibtorrent.TorrentHandle;

import app.torrent.handler.ProgressiveFileStream;
import torrent.error.TorrentStateException;

import common.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Waits for the handle, then the chosen video file, then the file on disk, and returns a
 * progressive stream over it, or null if the file cannot be opened.
 */
public final class TorrentStreamerCallable implements Callable {

	public final TorrentStreamer owner;

	public TorrentStreamerCallable(TorrentStreamer owner) {
		this.owner = owner;
	}

	@Override
	public final Object call() throws InterruptedException {
		// Wait up to five minutes for the torrent handle.
		try {
			// timedWait needs the owner's monitor, and a notify on owner ends the wait early.
			synchronized (owner) {
				// Re-checks at least once a second, at most 300 times: a notify for the video index
				// also wakes this wait.
				for (int attempt = 0; owner.handle == null && attempt < 300; attempt++) {
					TimeUnit.SECONDS.timedWait(owner, 1L);
				}
			}
		}
		catch (InterruptedException t) {
			// An interruption is logged and ends the call.
			AppLogger.log("error", "TorrentStreamer", t.getMessage());
			throw t;
		}

		// Wait up to ten seconds for the video file to be chosen.
		synchronized (owner) {
			// Re-checks at least once a second, at most ten times.
			for (int attempt = 0; owner.videoIndex == -1 && attempt < 10; attempt++) {
				TimeUnit.SECONDS.timedWait(owner, 1L);
			}
		}

		TorrentHandle handle = owner.handle;
		// No handle or no video file in time: the open fails instead of reading a wrong path.
		if (handle == null || owner.videoIndex == -1) {
			throw new TorrentStateException("No torrent handle or video file in time.");
		}
		String filePath = handle.savePath() + "/" + handle.torrentFile().files().filePath(owner.videoIndex);
		File f = new File(filePath);

		//  The file may not exist yet. Let's wait for it to.
		try {
			// Polls every 500 ms up to 100 times, so at most about 50 seconds.
			for (int attempt = 0; !f.exists() && attempt < 100; attempt++) {
				TimeUnit.MILLISECONDS.sleep(500L);
			}
		}
		catch (InterruptedException t) {
			AppLogger.log("error", "TorrentStreamer", t.getMessage());
			throw t;
		}

		ProgressiveFileStream stream;
		try {
			// Reached even if the file never appeared; a FileNotFoundException then makes the call
			// return null.
			stream = new ProgressiveFileStream(owner, owner, f);
		}
		catch (FileNotFoundException t) {
			AppLogger.log("error", "TorrentStreamer", t.getMessage());
			return null;
		}


		if (owner.observers == null) {
			owner.observers = new CopyOnWriteArrayList<>();
		}

		// Held weakly, so the list does not keep the stream from being collected.
		owner.observers.add(new WeakReference<>(stream));
		return stream;
	}
}
