/*
 * Streams one file of a torrent by steering the session's piece deadlines, picking the largest
 * file as the video and any .srt files as subtitles. selectFilePriorities must run first: it sets
 * videoIndex, which calculatePieceCount, the piece-index conversions and prefetching all read.
 * calculatePieceCount maps every file to a piece range, and prefetchPieces then puts deadlines on
 * the video's last pieces. prioritizeOffset puts deadlines on up to five pieces at a read
 * position. onPieceFinished shrinks these piece sets, reports progress and subtitle paths to the
 * listeners, and wakes ProgressiveFileStream readers waiting on their own monitors.
 */
package app.torrent.stream;

import app.torrent.TorrentKey;
import app.torrent.handler.ProgressiveFileStream;
import torrent.listeners.ListenerRegistry;
import app.torrent.loader.TorrentLoader;
import torrent.track.TrackerProvider;

import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.Priority;
import com.frostwire.jlibtorrent.SessionManager;
import com.frostwire.jlibtorrent.TorrentInfo;
import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;
import com.frostwire.jlibtorrent.alerts.FileCompletedAlert;
import com.frostwire.jlibtorrent.alerts.PieceFinishedAlert;

import common.util.AppLogger;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

public class TorrentStreamer extends BaseTorrentStreamer {
	
	/**
	 * Readers woken by notifyAll once data they wait for may be present.
	 */
	public List<WeakReference<ProgressiveFileStream>> observers;
	
	/**
	 * Per-file piece ranges as global piece indices, start inclusive and end exclusive, filled by
	 * calculatePieceCount.
	 */
	public int[] pieceOffsets;
	public int[] pieceEnds;
	/**
	 * Rolling batch of up to five missing pieces queued by setDeadlinesFrom after the seek window.
	 */
	public List<Integer> urgentPieces = new ArrayList<>();
	/**
	 * Pieces at the current read position; progress is reported as this list empties.
	 */
	public List<Integer> deadlinePieces = new ArrayList<>();
	public List<Integer> subtitleFiles = new ArrayList<>();
	/**
	 * Subtitle file index mapped to its pieces still missing; an empty list means that file is
	 * complete.
	 */
	public Map<Integer, List<Integer>> subtitlePieces = new HashMap<>();
	/**
	 * Stays -1 until selectFilePriorities picks the video file.
	 */
	public int videoIndex = -1;
	public int prefetchCount = 1;
	/**
	 * Tail pieces of the video file; notifyReaders wakes no reader while any remain.
	 */
	public List<Integer> initialPieces = new ArrayList<>();
	
	public TorrentStreamer(ListenerRegistry listeners, TorrentKey torrent, SessionManager session, TrackerProvider trackerProvider) {
		super(listeners, torrent, session, trackerProvider);
	}
	
	@Override
	public int calculatePieceCount(Priority[] priorities) {
		//Resolve piece ranges of files
		FileStorage files = torrentInfo.files();
		int count = files.numFiles();
		pieceOffsets = new int[count];
		pieceEnds = new int[count];
		
		// Doubles keep the fractional piece position where one file ends and the next begins.
		double pieceLen = files.pieceLength();
		double[] fileSizes = new double[count];
		double[] endPositions = new double[count];
		double[] sizesInPieces = new double[count];
		
		for(int i = 0; i < count; i++) {
			fileSizes[i] = files.fileSize(i);
			endPositions[i] = fileSizes[i] / pieceLen;
			sizesInPieces[i] = endPositions[i];
			
			if(i == 0) {
				pieceOffsets[i] = 0;
				pieceEnds[i] = (int) Math.ceil(endPositions[i]);
			} else {
				// Turns endPositions into a running total. With a piece length of 4 and sizes 6
				// and 10: file 0 ends at 1.5, giving range 0 to 2; file 1 adds 2.5, giving offset
				// floor(1.5)=1 and end ceil(4.0)=4, so piece 1 is shared by both files.
				endPositions[i] += endPositions[i-1];
				pieceEnds[i] = (int) Math.ceil(endPositions[i-1] + sizesInPieces[i]);
				pieceOffsets[i] = (int) Math.floor(endPositions[i-1]);
			}
		}
	
		// Needs videoIndex already set by selectFilePriorities, as -1 is not a valid array index.
		return pieceEnds[videoIndex] - pieceOffsets[videoIndex];
	}
	
	/**
	 * Takes a global piece index and puts deadline 0 on the next five video pieces not yet
	 * present, stopping early at the end of the video file.
	 */
	public final void setDeadlinesFrom(int from) {
		if(pieces == null || handle == null) {
			return;
		}
		//set deadlines on the next five pieces that are not downloaded yet
		int added = 0;
		int index = from;
		while(added < 5) {
			int local = toLocalPieceIndex(index);
			if(local >= pieces.length) {
				return;
			}
			if(!pieces[local]) {
				urgentPieces.add(index);
				handle.setPieceDeadline(index, 0);
				added++;
			}
			index++;
		}
	}
	
	@Override
	public Future<InputStream> openStream() {
		// The task runs on TorrentLoader's thread; callers get its result through the returned
		// future.
		FutureTask<InputStream> stream = new FutureTask<>(new TorrentStreamerCallable(this));
		TorrentLoader.getInstance().handler.post(stream);
		
		return stream;
	}
	
	@Override
	public int toLocalPieceIndex(int pieceIndex) {
		// Global to video-relative index: if the video starts at piece 100, piece 103 is local 3.
		return pieceIndex - pieceOffsets[videoIndex];
	}
	
	@Override
	public void prioritizeOffset(long offset) {
		// Skips while the tail prefetch from prefetchPieces is still pending.
		if((pieces == null && offset >= 0) || !initialPieces.isEmpty()) {
			AppLogger.log("warn", "TorrentStreamer", "Didn't prioritize. Pieces: " + Arrays.toString(pieces) + ",  offset: " + offset + ", initialPieces: " + initialPieces);
			return;
		}
		// The byte offset is taken within the video file: with the file starting at 10 MiB, an
		// offset of 3 MiB and 1 MiB pieces, this is global piece 13, then made local.
		int start = toLocalPieceIndex((int) ((torrentInfo.files().fileOffset(videoIndex) + offset) / handle.torrentFile().pieceLength()));
		List<Integer> indices = new ArrayList<>();
		int deadline = 180000;
		int c = 0;
		// Looks at five pieces at most from the read position, whether present or missing.
		for(int i = start; i < (pieces == null ? 0 : pieces.length) && c < 5; i++) {
			int newIndex = pieceOffsets[videoIndex] + i;
			if(pieces[i]) {
				if(i == start) {
					// The piece under the read position is already here, so waiting readers can go
					// on at once.
					notifyReaders();
				}
			} else {
				indices.add(newIndex);
			}
			c++;
		}
		
		// A new window replaces the old one, so earlier urgent and deadline pieces are pushed back
		// to 180000 ms and stop competing with it.
		if(!indices.isEmpty()) {
			if(urgentPieces != null && !urgentPieces.isEmpty()) {
				for(int i : urgentPieces) {
					handle.setPieceDeadline(i, deadline);
				}
				urgentPieces.clear();
			}
			
			if(!deadlinePieces.isEmpty()) {
				for(int i : deadlinePieces) {
					handle.setPieceDeadline(i, deadline);
				}
				deadlinePieces.clear();
			}
			deadlinePieces.addAll(indices);
		}
		
		// Runs even when nothing new was missing, so the existing window is reasserted with
		// deadline 0 and progress restarts at 0.
		if(!deadlinePieces.isEmpty()) {
			for(int i : deadlinePieces) {
				handle.setPieceDeadline(i, 0);
			}
			listeners.updateProgress(torrent, 0.0);
		}
	}
	
	@Override
	public int getPieceLength() {
		return handle == null ? 0 : handle.torrentFile().pieceLength();
	}
	
	@Override
	public boolean isOffsetReady(long offset) {
		if(pieces == null) {
			return false;
		}
		// Looks up the present-flag of the piece that holds this byte of the video file, using the
		// same mapping as prioritizeOffset.
		return pieces[toLocalPieceIndex((int) ((torrentInfo.files().fileOffset(videoIndex) + offset) / getPieceLength()))];
	}
	
	@Override
	public Priority[] selectFilePriorities(TorrentInfo info) {
		Priority[] newPriorities;
		long fileSize;
		int biggest = -1;
		long max = 0;
		Priority normal = Priority.NORMAL;
		Priority ignore = Priority.IGNORE;
		FileStorage files = info.files();
		int fileCount = files.numFiles();
		newPriorities = new Priority[fileCount];

		for (int i = 0; i < fileCount; i++) {
			fileSize = files.fileSize(i);
			String fileName = files.fileName(i);
			if (fileName.endsWith(".srt")) {
				subtitleFiles.add(i);
			}
			// The strict comparison keeps the first of several equally large files; zero-size
			// files never win, so videoIndex stays -1 when all files are empty.
			if (max < fileSize) {
				if (biggest >= 0) {
					newPriorities[biggest] = ignore; // a bigger file was found, ignore the previous one
				}
				newPriorities[i] = normal;
				max = fileSize;
				biggest = i;
			} else {
				newPriorities[i] = ignore;
			}
		}
		// Subtitle files are downloaded along with the video, whatever their size.
		if(!subtitleFiles.isEmpty()) {
			for(int i : subtitleFiles) {
				newPriorities[i] = normal;
			}
		} else {
			listeners.updateSubtitle(torrent, null);
		}
		videoIndex = biggest;
		// Wakes any thread waiting on this object until videoIndex is known.
		synchronized (this) {
			notifyAll();
		}
		
		return newPriorities;
	}
	
	@Override
	public void prioritizeSubtitles() {
		if(handle == null || torrentInfo == null || pieces == null) {
			return;
		}
		// Rescans file names when selectFilePriorities found no .srt files on this object.
		if(subtitleFiles.isEmpty()) {
			FileStorage files = torrentInfo.files();
			int fileCount = files.numFiles();
			for (int i = 0; i < fileCount; i++) {
				String fileName = files.fileName(i);
				if (fileName.endsWith(".srt")) {
					subtitleFiles.add(i);
				}
			}
		}
		if(subtitleFiles.isEmpty()) {
			AppLogger.log("warn", "TorrentStreamer", "Subtitles not available.");
			listeners.updateSubtitle(torrent, null);
			return;
		}
		// Raises the video file's priority while subtitle pieces are also given deadlines.
		handle.filePriority(videoIndex, Priority.SEVEN);
		for(int fileIndex : subtitleFiles) {
			// Relies on calculatePieceCount having filled the piece ranges.
			int offset = pieceOffsets[fileIndex];
			int end = pieceEnds[fileIndex];
			List<Integer> notDownloaded = new ArrayList<>();
			for(int i = offset; i < end; i++) {
				if(!handle.havePiece(i)) {
					notDownloaded.add(i);
				}
			}
			subtitlePieces.put(fileIndex, notDownloaded);
			// A subtitle file already present is reported now, as no piece of it will finish.
			File subtitleFile = resolveFile(fileIndex);
			if(notDownloaded.isEmpty() && subtitleFile != null && subtitleFile.exists()) {
				listeners.updateSubtitle(torrent, subtitleFile.getAbsolutePath());
			}
		}
		if(subtitlePieces.isEmpty()) {
			listeners.updateSubtitle(torrent, null);
		} else {
			for(List<Integer> list : subtitlePieces.values()) {
				for(int index : list) {
					// Deadline 0 on every missing subtitle piece; onPieceFinished reports each
					// file once its list empties.
					handle.setPieceDeadline(index, 0);
				}
			}
		}
		
	}
	
	@Override
	public void onFileDownloaded(FileCompletedAlert alert) {
		File file = resolveFile(alert.index());
		if(file != null && file.exists() && file.getName().endsWith(".srt")) {
			File subtitle = resolveFile(alert.index());
			if(subtitle != null && subtitle.exists()) {
				listeners.updateSubtitle(torrent, subtitle.getAbsolutePath());
			}
		}
	}
	
	@Override
	public void onPieceFinished(PieceFinishedAlert alert) {
		// The base class handles the piece first, then the piece sets here are updated under this
		// object's lock.
		super.onPieceFinished(alert);
		synchronized (this) {
			int pieceIndex = alert.pieceIndex();
			boolean notified = false;
			if(initialPieces.contains(pieceIndex)) {
				initialPieces.remove((Integer) pieceIndex);
				// Readers are woken only once the whole tail prefetch is done.
				if (initialPieces.isEmpty()) {
					notifyReaders();
					notified = true;
				}
			}
			if(deadlinePieces.contains(pieceIndex)) {
				//notify observers
				deadlinePieces.remove((Integer) pieceIndex);
				// Assumes a window of five: with 3 pieces left this reports 40; a window that
				// started with only 2 missing pieces jumps to 80 after one finishes.
				double progress = (double) (5 - deadlinePieces.size()) / 5;
				listeners.updateProgress(torrent, progress * 100);
				// When the window is done, wake readers unless the initial-piece step just did,
				// and queue the next five pieces after this one.
				if (deadlinePieces.isEmpty() && !notified) {
					notifyReaders();
					//update deadlines of urgent pieces
					setDeadlinesFrom(alert.pieceIndex());
				}
			}
			if(urgentPieces.contains(pieceIndex)) {
				urgentPieces.remove((Integer) pieceIndex);
				// Keeps a rolling window: each emptied urgent batch queues the next five pieces.
				if(urgentPieces.isEmpty()) {
					setDeadlinesFrom(alert.pieceIndex());
				}
			}
			for(int i : subtitleFiles) {
				List<Integer> list = subtitlePieces.get(i);
				//check this file is in subtitle pieces at all
				if(list != null && list.contains(pieceIndex)) {
					list.remove((Integer) pieceIndex);
					//check this subtitle file is downloaded
					if(list.isEmpty()) {
						File subtitleFile = resolveFile(i);
						if (subtitleFile != null && subtitleFile.exists()) {
							listeners.updateSubtitle(torrent, subtitleFile.getAbsolutePath());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Does nothing until every initial piece has arrived; otherwise each live reader is woken
	 * under its own monitor, as notifyAll requires.
	 */
	public final void notifyReaders() {
		if (observers != null && initialPieces.isEmpty()) {
			for (Iterator<WeakReference<ProgressiveFileStream>> iter = observers.iterator(); iter.hasNext(); ) {
				final WeakReference<ProgressiveFileStream> readerRef = iter.next();
				final ProgressiveFileStream reader = readerRef.get();
				if (reader == null) {
					// A reader already garbage-collected leaves a cleared reference, which is
					// dropped from observers.
					observers.remove(readerRef);
				} else {
					synchronized (reader) {
						reader.notifyAll();
					}
				}
			}
		}
	}
	
	@Override
	public void prefetchPieces(AddTorrentAlert alert) {
		int pieceLen = getPieceLength();
		int idealPreloadCount;
		int idealInitialCount;
		if (pieceLen <= 0) {
			// Without a known piece length, one tail piece is prefetched.
			idealPreloadCount = 5;
			idealInitialCount = 1;
		} else {
			// byte budgets: 5 MiB to preload, 1 MiB for the initial pieces
			idealPreloadCount = 5242880 / pieceLen;
			if (!(idealPreloadCount < 5 || idealPreloadCount <= 15)) {
				idealPreloadCount = 15728640 / pieceLen;
			}
			// Tail budget of 1 MiB: 256 KiB pieces give 4 pieces; 2 MiB pieces give 0 here, so 5
			// MiB is used instead, giving 2; 64 KiB pieces give 16, over 7, so 7 MiB is used
			// instead, giving 112.
			int initialCount = 1048576 / pieceLen;
			if (initialCount < 1) {
				idealInitialCount = 5242880 / pieceLen;
			} else if (initialCount > 7) {
				//increase piece count
				idealInitialCount = 7340032 / pieceLen;
			} else {
				idealInitialCount = initialCount;
			}
		}
		final int currentPieceCount = pieces == null ? 0 : pieces.length;
		if (currentPieceCount < idealPreloadCount) {
			idealPreloadCount = currentPieceCount / 2;
		}
		// A video with fewer pieces than the ideal count prefetches only half of them.
		this.prefetchCount = currentPieceCount < idealInitialCount ? currentPieceCount / 2 : idealInitialCount;
		final int pieceEnd = pieceEnds[videoIndex];
		
		synchronized (this) {
			// Walks back from the file's last piece: with pieceEnd 400 and a count of 4, pieces
			// 399 down to 396 get deadline 0 and must all finish before readers are woken.
			for (int i = pieceEnd - 1; i >= pieceEnd - this.prefetchCount; --i) {
				initialPieces.add(i);
				handle.setPieceDeadline(i, 0);
			}
		}
	}
	
}
