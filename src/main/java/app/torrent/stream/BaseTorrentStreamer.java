/*
 * Coordinates three threads over shared fields. The loader thread from start(boolean) fills
 * torrentInfo and pieces and registers a TorrentAlertListener. The session's alert thread then
 * delivers the handle and the piece events through that listener, and the main handler starts the
 * progress timer after a delay. Subclasses supply priorities, piece mapping, streams and deadlines
 * through hooks that are called in a fixed order: selectFilePriorities, calculatePieceCount, then
 * prepareDownload and prefetchPieces once the handle exists.
 */
package app.torrent.stream;

import android.os.Handler;
import android.os.Looper;

import com.frostwire.jlibtorrent.Priority;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentHandle;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.AlertType;
import com.frostwire.jlibtorrent.alerts.FileCompletedAlert;
import com.frostwire.jlibtorrent.alerts.PieceFinishedAlert;

import app.torrent.TorrentKey;
import common.util.AppLogger;
import torrent.listener.FilteredTorrentAlertListener;
import torrent.listeners.ListenerRegistry;
import torrent.track.TrackerInfo;
import torrent.track.TrackerProvider;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs one torrent of the session for one TorrentKey. start(boolean) loads the torrent info
 * (TorrentInfoLoader) on a thread of its own, lets the subclass choose the file priorities and the
 * pieces it tracks, and adds the torrent to the session. Once the session's ADD_TORRENT alert
 * brings the handle it is PREPARED, then DOWNLOADING or PAUSED; TORRENT_FINISHED makes it SEEDING.
 * Each state, the piece flags and, every second (TorrentProgressTimer), the transfer stats go to
 * the ListenerRegistry under the key.
 */
public abstract class BaseTorrentStreamer implements TorrentInputSource, PieceSource {

	/**
	 * How long the tracker provider may take to deliver the tracker list.
	 */
	public static final long TRACKERS_TIMEOUT_SECONDS = 10L;

	/**
	 * A main-looper handler shared by all streamers; it schedules the delayed timer start.
	 */
	public static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

	public final ListenerRegistry listeners;
	/**
	 * The same registry as {@link #listeners}, under the name the progress timer reads.
	 */
	public final ListenerRegistry registry;
	public final TorrentKey key;
	/**
	 * The same key as {@link #key}, under the name the streamer reads.
	 */
	public final TorrentKey torrent;
	public SessionManager session;
	public TrackerProvider trackerProvider;

	/**
	 * Every change goes through setState and reaches the listeners, except in release, which sets
	 * STOPPED directly.
	 */
	public TorrentState state = TorrentState.IDLE;
	/**
	 * The torrent info, set once loaded.
	 */
	public TorrentInfo torrentInfo;
	/**
	 * The torrent's handle in the session, set by the ADD_TORRENT alert. Threads waiting for it
	 * wait on this streamer, which is notified when it is set.
	 */
	public TorrentHandle handle;
	/**
	 * Presence flags of the pieces this streamer tracks, indexed by toLocalPieceIndex.
	 */
	public boolean[] pieces;
	/**
	 * stopTimer clears this field and cancels the timer.
	 */
	public TorrentProgressTimer progressTimer;
	/**
	 * The posted task that starts progressTimer, until stopTimer.
	 */
	public DelayedStartTask timerTask;

	/**
	 * Whether the torrent runs once added; cleared by pause and stop.
	 */
	public boolean running;
	/**
	 * The load task of the last start(boolean). start() reloads only when this is null or done,
	 * and cancel and release interrupt it.
	 */
	public FutureTask<Void> loading;
	/**
	 * Registered in load and removed in release, so it is null before loading and after release.
	 */
	public FilteredTorrentAlertListener alertListener;

	public BaseTorrentStreamer(ListenerRegistry listeners, TorrentKey key, SessionManager session, TrackerProvider trackerProvider) {
		this.listeners = listeners;
		this.registry = listeners;
		this.key = key;
		this.torrent = key;
		this.session = session;
		this.trackerProvider = trackerProvider;
	}

	/**
	 * Per-file priorities the torrent is added with; one entry per file.
	 */
	public abstract Priority[] selectFilePriorities(TorrentInfo info);

	/**
	 * Called in state PREPARED, once the handle is known and before the download runs; by
	 * default it prioritizes the subtitles.
	 */
	public void prepareDownload() {
		prioritizeSubtitles();
	}

	/**
	 * The streamer's form of {@link #prepareDownload()}: gives the subtitle files' pieces a
	 * deadline.
	 */
	public abstract void prioritizeSubtitles();

	/**
	 * The stream {@link #openStream()} gives.
	 */
	@Override
	public Future<InputStream> getInputStream() {
		return openStream();
	}

	/**
	 * The video file's data as a stream, ready once the handle is known.
	 */
	public abstract Future<InputStream> openStream();

	/**
	 * Prioritizes the pieces from the offset on ({@link #prioritizeOffset(long)}).
	 */
	@Override
	public void setPosition(long offset) {
		prioritizeOffset(offset);
	}

	/**
	 * Gives the pieces from the byte offset on a deadline.
	 */
	public abstract void prioritizeOffset(long offset);

	/**
	 * Whether the piece holding the byte offset is present ({@link #isOffsetReady(long)}).
	 */
	@Override
	public boolean isPieceReady(long offset) {
		return isOffsetReady(offset);
	}

	public abstract boolean isOffsetReady(long offset);

	/**
	 * The piece length in bytes, the step by which ProgressiveFileStream checks pieces; 0 while
	 * the handle is not known.
	 */
	@Override
	public abstract int getPieceLength();

	/**
	 * Called when the torrent was added, after prepareDownload; the alert is null when the torrent
	 * was taken over from the session.
	 */
	public abstract void prefetchPieces(AddTorrentAlert alert);

	/**
	 * Number of pieces this streamer tracks in {@link #pieces}; by default every piece.
	 */
	public int calculatePieceCount(Priority[] priorities) {
		// torrentInfo must be set first; load sets it before calling this. The priorities argument
		// is not read here.
		return torrentInfo.numPieces();
	}

	/**
	 * Maps a piece index of the torrent to an index of {@link #pieces}; by default the same.
	 */
	public int toLocalPieceIndex(int pieceIndex) {
		return pieceIndex;
	}

	/**
	 * Marks the piece present and sends the piece flags. Subclasses that override it call it
	 * first.
	 */
	public void onPieceFinished(PieceFinishedAlert alert) {
		int local = toLocalPieceIndex(alert.pieceIndex());
		// Pieces outside the tracked range, or alerts that come before the flags exist, are
		// ignored. For example, a subclass that maps piece 40 to -1 leaves the flags unchanged.
		if (pieces != null && local >= 0 && local < pieces.length) {
			pieces[local] = true;
			// The whole array is sent again for every finished piece.
			listeners.updatePieces(key, pieces);
		}
	}

	/**
	 * Called when every piece of a file is present. The whole-torrent download needs nothing more
	 * here: TorrentHandler hands completed files to the media scanner.
	 */
	public void onFileDownloaded(FileCompletedAlert alert) {
		AppLogger.log("debug", "TorrentLoader", "File completed: " + resolveFile(alert.index()));
	}

	public void markSeeding() {
		setState(TorrentState.SEEDING);
	}

	public void setState(TorrentState state) {
		this.state = state;
		// Each change is reported under the key at once, on whatever thread makes it.
		listeners.updateState(key, state);
	}

	/**
	 * The file's place in the save folder, or null while the torrent info is not loaded.
	 */
	public File resolveFile(int fileIndex) {
		TorrentInfo info = torrentInfo;
		// Example: with 3 files, an index of 3 or -1 gives null.
		if (info == null || fileIndex < 0 || fileIndex >= info.numFiles()) {
			return null;
		}
		// filePath is relative to the torrent, so it is joined to key.location, the same folder
		// that load passes to the session.
		return new File(key.location, info.files().filePath(fileIndex));
	}

	/**
	 * Loads the torrent and adds it to the session; it runs once added when run is true, otherwise
	 * it waits PAUSED.
	 */
	public void start(boolean run) {
		// This is set before the thread starts, so onTorrentAdded can later read it on the alert
		// thread.
		running = run;
		setState(TorrentState.INITIALIZING);
		// A FutureTask with a null result, so cancel and release can interrupt the load.
		loading = new FutureTask<>(this::load, null);
		// The thread name carries the key's source, so it can be told apart in logs.
		new Thread(loading, "TorrentLoader-" + key.source).start();
	}

	/**
	 * Starts a PREPARED, PAUSED or STOPPED torrent; one that was never added is loaded again.
	 */
	public void start() {
		// With no valid handle: if no load is running, a fresh load is started and will run. If a
		// load is still in progress, only running is set, so onTorrentAdded runs the torrent when
		// the handle arrives.
		if (handle == null || !handle.isValid()) {
			if (loading == null || loading.isDone()) {
				// Drops a stale, invalid handle so the reload does not reuse it.
				handle = null;
				start(true);
			} else {
				running = true;
			}
			return;
		}
		runTransfer();
	}

	public void resume() {
		runTransfer();
	}

	/**
	 * Lets the session transfer the torrent and starts the progress reports; a torrent already
	 * complete is SEEDING.
	 */
	public void runTransfer() {
		running = true;
		TorrentHandle h = handle;
		if (h == null) {
			return;
		}
		h.resume();
		// status(true) asks for a fresh status. A progress of 1.0 means every wanted piece is
		// present, so the torrent seeds instead of downloading.
		if (h.status(true).progress() >= 1f) {
			markSeeding();
		} else {
			setState(TorrentState.DOWNLOADING);
		}
		// The start is reported after the state, so listeners see DOWNLOADING or SEEDING first.
		listeners.updateStart(key);
		// timerTask keeps a second start from being posted until stopTimer clears it.
		if (timerTask == null) {
			// CountDownTimer needs a Looper thread; its ticks then run on the main thread.
			timerTask = new DelayedStartTask(this);
			MAIN_HANDLER.postDelayed(timerTask, 1000L);
		}
	}

	public void pause() {
		running = false;
		TorrentHandle h = handle;
		if (h != null) {
			// Without a handle (still loading), the cleared flag alone makes onTorrentAdded pause
			// the torrent.
			h.pause();
		}
		setState(TorrentState.PAUSED);
	}

	public void stop() {
		running = false;
		TorrentHandle h = handle;
		if (h != null) {
			h.pause();
		}
		// Unlike pause, stop also ends the progress reports. A later runTransfer posts a fresh
		// timer, because timerTask is then null.
		stopTimer();
		setState(TorrentState.STOPPED);
	}

	/**
	 * Stops the torrent and abandons a load still in progress.
	 */
	public void cancel() {
		FutureTask<Void> task = loading;
		if (task != null) {
			// cancel(true) interrupts the loader thread. load checks the interrupt flag between
			// its steps and returns without reporting an error.
			task.cancel(true);
		}
		stop();
	}

	/**
	 * Sends the current state and piece flags to the listeners again.
	 */
	public void refresh() {
		listeners.updateState(key, state);
		if (pieces != null) {
			listeners.updatePieces(key, pieces);
		}
	}

	/**
	 * Drops every tie to the torrent; it stays in the session for the streamer that replaces this
	 * one.
	 */
	public void release() {
		running = false;
		FutureTask<Void> task = loading;
		if (task != null) {
			task.cancel(true);
		}
		stopTimer();
		if (alertListener != null) {
			// After removal, the session no longer passes this torrent's alerts to this streamer.
			session.removeListener(alertListener);
			alertListener = null;
		}
		handle = null;
		// This is set without telling the listeners; dispose sends STOPPED itself.
		state = TorrentState.STOPPED;
	}

	/**
	 * Releases the torrent and takes it out of the session, keeping its files; tells the
	 * listeners it stopped and forgets them.
	 */
	public void dispose() {
		// The handle is read before release clears it, so the session can still remove the
		// torrent.
		TorrentHandle h = handle;
		release();
		// Nothing is removed when the session is not running.
		if (h != null && session.isRunning()) {
			session.remove(h);
		}
		listeners.updateState(key, TorrentState.STOPPED);
		// STOPPED is sent before the key is removed, so listeners get the final state before they
		// are forgotten.
		listeners.removeTorrent(key);
	}

	public void stopTimer() {
		if (timerTask != null) {
			// Removing the posted task keeps a pending delayed start from starting a timer after
			// the stop.
			MAIN_HANDLER.removeCallbacks(timerTask);
			timerTask = null;
		}
		TorrentProgressTimer timer = progressTimer;
		progressTimer = null;
		if (timer != null) {
			timer.cancelTimer();
		}
	}

	/**
	 * Runs on the loading thread: info, trackers, priorities, piece flags, then the session add.
	 */
	public void load() {
		try {
			setState(TorrentState.LOADING);
			TorrentInfo info = new TorrentInfoLoader(session).loadTorrentInfo(key);
			// An interrupt from cancel or release ends the load quietly, without STOPPED or a log
			// entry.
			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			// Trackers are added to the info before it is published and before the session add.
			addTrackers(info);
			torrentInfo = info;
			listeners.updateInfo(key, info);

			Priority[] priorities = selectFilePriorities(info);
			// Example: with the default count, a 1200-piece torrent gets 1200 false flags, and
			// listeners receive that empty set before any piece arrives.
			pieces = new boolean[calculatePieceCount(priorities)];
			listeners.updatePieces(key, pieces);

			if (Thread.currentThread().isInterrupted()) {
				return;
			}
			alertListener = new TorrentAlertListener();
			// Filters the alerts down to this torrent's info hash, as its swig value.
			alertListener.hashes.add(info.infoHash().swig());
			// The listener is registered before the download call, so the ADD_TORRENT alert
			// reaches it.
			session.addListener(alertListener);
			TorrentHandle added = session.find(info.infoHash());
			if (added != null) {
				// Still in the session, left by the streamer this one replaces: take it over.
				added.prioritizeFiles(priorities);
				// Passes no alert. onTorrentChecked right after marks the pieces the taken-over
				// handle already has.
				onTorrentAdded(added, null);
				onTorrentChecked();
			} else {
				// The result arrives later through the ADD_TORRENT alert; the nulls leave out the
				// optional arguments.
				session.download(info, new File(key.location), null, priorities, null);
			}
		} catch (Exception e) {
			AppLogger.log("error", "TorrentLoader", "Unable to load torrent '" + key + "': " + e);
			// Any failure during loading, such as a loadTorrentInfo error, leaves the torrent
			// STOPPED and not running.
			running = false;
			setState(TorrentState.STOPPED);
		}
	}

	/**
	 * Adds the provider's trackers to the torrent; without a provider, or when it does not answer
	 * in time, the torrent keeps its own.
	 */
	public void addTrackers(TorrentInfo info) {
		if (trackerProvider == null) {
			return;
		}
		try {
			// This blocks the loader thread for up to 10 seconds. A timeout or a provider failure
			// ends in the catch and is only logged.
			List<TrackerInfo> trackers = trackerProvider.submit().get(TRACKERS_TIMEOUT_SECONDS, TimeUnit.SECONDS);
			for (TrackerInfo tracker : trackers) {
				// Null or empty URLs are skipped.
				if (tracker.url != null && !tracker.url.isEmpty()) {
					info.addTracker(tracker.url);
				}
			}
		} catch (Exception e) {
			AppLogger.log("warn", "TorrentLoader", "Trackers not available: " + e);
		}
	}

	/**
	 * The handle has arrived: prepare, prefetch, then run or wait paused. The alert is null for a
	 * torrent taken over from the session.
	 */
	public void onTorrentAdded(TorrentHandle added, AddTorrentAlert alert) {
		// The handle is set under this object's monitor, and notifyAll wakes the threads waiting
		// on this streamer for it.
		synchronized (this) {
			handle = added;
			notifyAll();
		}
		setState(TorrentState.PREPARED);
		prepareDownload();
		prefetchPieces(alert);
		// running reflects any start() or pause() call made while the torrent was loading.
		if (running) {
			runTransfer();
		} else {
			// This keeps the newly added torrent from transferring until start or resume.
			handle.pause();
			setState(TorrentState.PAUSED);
		}
	}

	/**
	 * The pieces already in the save folder are known: mark them.
	 */
	public void onTorrentChecked() {
		TorrentHandle h = handle;
		if (h == null || pieces == null) {
			return;
		}
		// Walks every piece of the torrent and keeps those mapped into the tracked range. For
		// example, with the identity mapping and pieces 0 and 2 on disk, flags 0 and 2 become
		// true.
		for (int i = 0; i < torrentInfo.numPieces(); i++) {
			int local = toLocalPieceIndex(i);
			if (local >= 0 && local < pieces.length && h.havePiece(i)) {
				pieces[local] = true;
			}
		}
		listeners.updatePieces(key, pieces);
	}

	/**
	 * Receives this torrent's alerts on the session's alerts thread.
	 */
	public class TorrentAlertListener extends FilteredTorrentAlertListener {

		@Override
		public int[] types() {
			// Only these five alert types reach onFilteredAlert.
			return new int[]{AlertType.ADD_TORRENT.swig(), AlertType.TORRENT_CHECKED.swig(),
					AlertType.PIECE_FINISHED.swig(), AlertType.FILE_COMPLETED.swig(),
					AlertType.TORRENT_FINISHED.swig()};
		}

		@Override
		public void onFilteredAlert(Alert<?> alert) {
			// Because types() lets only the five cases through, there is no default branch.
			switch (alert.type()) {
				case ADD_TORRENT:
					onTorrentAdded(((AddTorrentAlert) alert).handle(), (AddTorrentAlert) alert);
					break;
				case TORRENT_CHECKED:
					onTorrentChecked();
					break;
				case PIECE_FINISHED:
					onPieceFinished((PieceFinishedAlert) alert);
					break;
				case FILE_COMPLETED:
					onFileDownloaded((FileCompletedAlert) alert);
					break;
				case TORRENT_FINISHED:
					markSeeding();
					break;
			}
		}
	}

	@Override
	public String toString() {
		// Gives the class's simple name, the key and the state, as Name[key, state].
		return getClass().getSimpleName() + "[" + key + ", " + state + "]";
	}
}
