package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.alerts.FileCompletedAlert;
import com.frostwire.jlibtorrent.alerts.PieceFinishedAlert;
import com.frostwire.jlibtorrent.alerts.TorrentCheckedAlert;
import com.frostwire.jlibtorrent.alerts.TorrentFinishedAlert;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Part of the jlibtorrent stand-in (no counterpart in the public API): one torrent of the session
 * and the worker thread that downloads it from the {@link LocalSwarm}. Like libtorrent it is added
 * paused and checks the pieces already in the save folder (TORRENT_CHECKED). Then it fetches
 * pieces in this order: pieces with a deadline, nearest first; then the pieces of the highest file
 * priority, lowest index first; pieces that only touch IGNORE files are skipped. Every piece is
 * SHA-1 verified before it is written to the save folder, and the PIECE_FINISHED, FILE_COMPLETED
 * and TORRENT_FINISHED alerts follow. The session's download rate limit throttles the transfer.
 */
final class Transfer implements Runnable {

    private static final Logger LOG = Logger.getLogger(Transfer.class.getName());

    private static final int BLOCK_SIZE = 16 * 1024;
    private static final long NO_DEADLINE = Long.MAX_VALUE;
    /**
     * How long a piece no peer could give is left alone before it is asked for again.
     */
    private static final long RETRY_MILLIS = 1000;

    final SessionManager session;
    final TorrentInfo ti;
    final File saveDir;
    final TorrentHandle handle;

    private final FileStorage fs;
    private final Priority[] priorities;
    private final long[] deadlines;
    private final boolean[] have;
    private final boolean[] unavailable;
    private final boolean[] fileDone;
    private final ArrayDeque<long[]> received = new ArrayDeque<>();
    private final Thread worker;

    private boolean paused = true;
    private boolean removed;
    private boolean finished;
    private long nextSendNanos;

    Transfer(SessionManager session, TorrentInfo ti, File saveDir, Priority[] priorities) {
        this.session = session;
        this.ti = ti;
        this.saveDir = saveDir;
        this.fs = ti.files();
        this.priorities = new Priority[fs.numFiles()];
        for (int i = 0; i < this.priorities.length; i++) {
            this.priorities[i] = priorities != null ? priorities[i] : Priority.NORMAL;
        }
        this.deadlines = new long[fs.numPieces()];
        Arrays.fill(deadlines, NO_DEADLINE);
        this.have = new boolean[fs.numPieces()];
        this.unavailable = new boolean[fs.numPieces()];
        this.fileDone = new boolean[fs.numFiles()];
        this.handle = new TorrentHandle(this);
        this.worker = new Thread(this, "jlibtorrent-transfer-" + ti.name());
        this.worker.setDaemon(true);
    }

    void start() {
        worker.start();
    }

    synchronized boolean isValid() {
        return !removed && session.isRunning();
    }

    synchronized void abort() {
        removed = true;
        notifyAll();
        worker.interrupt();
    }

    synchronized void setPaused(boolean value) {
        paused = value;
        notifyAll();
    }

    synchronized void setPieceDeadline(int piece, int millis) {
        if (!have[piece]) {
            deadlines[piece] = System.currentTimeMillis() + millis;
            unavailable[piece] = false;
            notifyAll();
        }
    }

    synchronized void setFilePriority(int file, Priority priority) {
        priorities[file] = priority;
        notifyAll();
    }

    synchronized void setFilePriorities(Priority[] values) {
        if (values.length != priorities.length) {
            throw new IllegalArgumentException("priorities count should be equals to the number of files");
        }
        System.arraycopy(values, 0, priorities, 0, values.length);
        notifyAll();
    }

    synchronized boolean havePiece(int piece) {
        return have[piece];
    }

    TorrentStatus status() {
        // The seed folder is the one peer, connected while the torrent downloads from it; a seed
        // folder that lacks the torrent's data is no seed.
        boolean seed = LocalSwarm.find(ti.infoHash()) != null && LocalSwarm.hasData(ti);
        long wanted = 0;
        long done = 0;
        int peers;
        synchronized (this) {
            peers = seed && !removed && !paused && !finished ? 1 : 0;
            for (int f = 0; f < fs.numFiles(); f++) {
                if (priorities[f] == Priority.IGNORE || fs.sizes[f] == 0) {
                    continue;
                }
                wanted += fs.sizes[f];
                int first = (int) (fs.offsets[f] / fs.pieceLength);
                int last = (int) ((fs.offsets[f] + fs.sizes[f] - 1) / fs.pieceLength);
                for (int p = first; p <= last; p++) {
                    if (have[p]) {
                        long start = Math.max(fs.offsets[f], (long) p * fs.pieceLength);
                        long end = Math.min(fs.offsets[f] + fs.sizes[f], (long) p * fs.pieceLength + fs.pieceSize(p));
                        done += end - start;
                    }
                }
            }
        }
        float progress = wanted == 0 ? 1f : (float) ((double) done / wanted);
        // The seed count is always the same as the peer count and the upload rate is always 0,
        // whereas libtorrent counts seeds apart from other peers and measures the real upload
        // rate.
        return new TorrentStatus(progress, peers, peers, downloadRate(), 0);
    }

    @Override
    public void run() {
        checkFiles();
        while (true) {
            int piece;
            synchronized (this) {
                while (paused && !removed) {
                    waitQuietly(0);
                }
                if (removed || !session.isRunning()) {
                    return;
                }
                piece = pickPiece();
                if (piece < 0) {
                    postFinishedIfDone();
                    waitQuietly(RETRY_MILLIS);
                    Arrays.fill(unavailable, false);
                    continue;
                }
            }
            byte[] data = fetch(piece);
            synchronized (this) {
                if (data == null) {
                    unavailable[piece] = true;
                } else if (!removed && !have[piece]) {
                    if (write(piece, data)) {
                        pieceDone(piece);
                    }
                }
            }
        }
    }

    /**
     * Marks as present every piece whose bytes are already in the save folder and verify.
     */
    private void checkFiles() {
        for (int p = 0; p < have.length; p++) {
            byte[] data = new byte[fs.pieceSize(p)];
            if (read(p, data, false) && ti.pieceHashMatches(p, data, data.length)) {
                synchronized (this) {
                    have[p] = true;
                }
            }
        }
        synchronized (this) {
            for (int f = 0; f < fileDone.length; f++) {
                fileDone[f] = fileComplete(f);
            }
        }
        session.post(new TorrentCheckedAlert(handle, ti.name()));
    }

    private int pickPiece() {
        int best = -1;
        long nearest = NO_DEADLINE;
        for (int p = 0; p < have.length; p++) {
            if (!have[p] && !unavailable[p] && deadlines[p] < nearest) {
                nearest = deadlines[p];
                best = p;
            }
        }
        if (best >= 0) {
            return best;
        }
        int bestPriority = 0;
        for (int p = 0; p < have.length; p++) {
            if (have[p] || unavailable[p]) {
                continue;
            }
            int priority = piecePriority(p);
            if (priority > bestPriority) {
                bestPriority = priority;
                best = p;
            }
        }
        return best;
    }

    /**
     * The highest priority of the files the piece holds bytes of.
     */
    private int piecePriority(int piece) {
        long start = (long) piece * fs.pieceLength;
        long end = start + fs.pieceSize(piece);
        int priority = 0;
        for (int f = 0; f < fs.numFiles(); f++) {
            if (fs.sizes[f] > 0 && fs.offsets[f] < end && fs.offsets[f] + fs.sizes[f] > start) {
                priority = Math.max(priority, priorities[f].ordinal());
            }
        }
        return priority;
    }

    /**
     * Downloads a piece from the seed and verifies it; null when the seed does not have it, when
     * its copy fails the hash check, or when the torrent was paused or removed meanwhile.
     */
    private byte[] fetch(int piece) {
        byte[] data = new byte[fs.pieceSize(piece)];
        if (!read(piece, data, true)) {
            return null;
        }
        if (!ti.pieceHashMatches(piece, data, data.length)) {
            // A failed piece is only logged; libtorrent also posts a hash_failed_alert for it.
            LOG.warning("Piece " + piece + " of " + ti.name() + " failed the hash check");
            return null;
        }
        return data;
    }

    /**
     * Reads a piece's bytes, from the seed folder or from the save folder.
     */
    private boolean read(int piece, byte[] data, boolean fromSeed) {
        long start = (long) piece * fs.pieceLength;
        int done = 0;
        for (int f = 0; f < fs.numFiles() && done < data.length; f++) {
            long fileEnd = fs.offsets[f] + fs.sizes[f];
            if (fs.sizes[f] == 0 || fileEnd <= start + done) {
                continue;
            }
            File file = fromSeed ? LocalSwarm.seedFile(ti, f) : new File(saveDir, fs.paths[f]);
            long position = start + done - fs.offsets[f];
            int slice = (int) Math.min(data.length - done, fileEnd - (start + done));
            if (file == null || !file.isFile() || file.length() < position + slice) {
                return false;
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                raf.seek(position);
                while (slice > 0) {
                    int n = Math.min(slice, BLOCK_SIZE);
                    raf.readFully(data, done, n);
                    done += n;
                    slice -= n;
                    if (fromSeed && !receive(n)) {
                        return false;
                    }
                }
            } catch (IOException e) {
                return false;
            }
        }
        return done == data.length;
    }

    /**
     * Counts received bytes for the rate and holds the transfer to the session's rate limit;
     * false when the torrent was paused or removed meanwhile.
     */
    private boolean receive(int bytes) {
        synchronized (received) {
            received.add(new long[]{System.currentTimeMillis(), bytes});
        }
        int limit = session.downloadRateLimit();
        if (limit > 0) {
            long now = System.nanoTime();
            nextSendNanos = Math.max(nextSendNanos, now) + bytes * 1000000000L / limit;
            long sleep = (nextSendNanos - now) / 1000000L;
            if (sleep > 0) {
                try {
                    Thread.sleep(sleep);
                } catch (InterruptedException e) {
                    return false;
                }
            }
        }
        synchronized (this) {
            return !paused && !removed;
        }
    }

    private int downloadRate() {
        long since = System.currentTimeMillis() - 1000;
        int sum = 0;
        synchronized (received) {
            while (!received.isEmpty() && received.peekFirst()[0] < since) {
                received.pollFirst();
            }
            for (long[] r : received) {
                sum += (int) r[1];
            }
        }
        return sum;
    }

    private boolean write(int piece, byte[] data) {
        long start = (long) piece * fs.pieceLength;
        for (int f = 0; f < fs.numFiles(); f++) {
            long fileEnd = fs.offsets[f] + fs.sizes[f];
            if (fs.sizes[f] == 0 || fileEnd <= start || fs.offsets[f] >= start + data.length) {
                continue;
            }
            long from = Math.max(start, fs.offsets[f]);
            long to = Math.min(start + data.length, fileEnd);
            File file = new File(saveDir, fs.paths[f]);
            File parent = file.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                LOG.warning("Unable to create " + parent);
                return false;
            }
            try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
                raf.seek(from - fs.offsets[f]);
                raf.write(data, (int) (from - start), (int) (to - from));
            } catch (IOException e) {
                // A write error is only logged and the piece is fetched again later, whereas
                // libtorrent posts a file_error_alert and stops the torrent.
                LOG.log(Level.WARNING, "Unable to write " + file, e);
                return false;
            }
        }
        return true;
    }

    private void pieceDone(int piece) {
        have[piece] = true;
        deadlines[piece] = NO_DEADLINE;
        session.post(new PieceFinishedAlert(handle, ti.name(), piece));
        long start = (long) piece * fs.pieceLength;
        long end = start + fs.pieceSize(piece);
        for (int f = 0; f < fs.numFiles(); f++) {
            if (!fileDone[f] && fs.offsets[f] < end && fs.offsets[f] + fs.sizes[f] > start && fileComplete(f)) {
                fileDone[f] = true;
                session.post(new FileCompletedAlert(handle, ti.name(), f));
            }
        }
        postFinishedIfDone();
    }

    private boolean fileComplete(int file) {
        if (fs.sizes[file] == 0) {
            return true;
        }
        int first = (int) (fs.offsets[file] / fs.pieceLength);
        int last = (int) ((fs.offsets[file] + fs.sizes[file] - 1) / fs.pieceLength);
        for (int p = first; p <= last; p++) {
            if (!have[p]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Posts TORRENT_FINISHED when every wanted piece is present; a later priority change that
     * wants more pieces makes the torrent unfinished again.
     */
    private void postFinishedIfDone() {
        boolean done = true;
        for (int f = 0; f < fs.numFiles() && done; f++) {
            done = priorities[f] == Priority.IGNORE || fileComplete(f);
        }
        if (done && !finished) {
            session.post(new TorrentFinishedAlert(handle, ti.name()));
        }
        finished = done;
    }

    private void waitQuietly(long millis) {
        try {
            wait(millis);
        } catch (InterruptedException e) {
            // Only abort() interrupts the worker.
            removed = true;
        }
    }
}
