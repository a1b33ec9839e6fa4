package app.torrent.handler;

import app.torrent.stream.PieceSource;
import app.torrent.stream.TorrentInputSource;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilterInputStream;
import java.io.IOException;

/**
 * FilterInputStream implementation to read from a progressively downloading file.
 * <br>Reads block until the needed pieces of the file are downloaded.
 *
 * @see FilterInputStream
 */
public class ProgressiveFileStream extends FilterInputStream {

    public PieceSource pieceTracker;
    public TorrentInputSource scheduler;
    public File file;
    public boolean closed = false;
    /**
     * Logical read position. It moves only through read and skip, which keeps it in step with the
     * wrapped stream.
     */
    public long position = 0;

    public ProgressiveFileStream(TorrentInputSource scheduler, PieceSource pieceTracker, File file) throws FileNotFoundException {
        super(new FileInputStream(file));
        this.file = file;
        this.pieceTracker = pieceTracker;
        this.scheduler = scheduler;
    }

    /**
     * Blocks while the desired part of the file is downloaded.
     *
     * @param offset logical position in file
     * @return true when the piece is downloaded, false if the stream was closed or the thread interrupted.
     */
    public final synchronized boolean waitForPiece(long offset) {
        while (!Thread.currentThread().isInterrupted() && !closed) {
            try {
                if(!pieceTracker.isPieceReady(offset)) {
                    // Moves the scheduler to this offset before waiting for it.
                    scheduler.setPosition(offset);
                    wait(10000); // Checks again after the timeout even without a notification.
                    continue;
                }
                return true;
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so the loop condition ends the wait and false is
                // returned.
                Thread.currentThread().interrupt();
            }
        }
        return false;
    }

    @Override
    public void close() throws IOException {
        // Wakes waiting readers so they return false at once instead of sleeping out the timeout.
        synchronized (this) {
            closed = true;
            notifyAll();
        }
        super.close();
    }

    @Override
    public void finalize() throws Throwable {
        synchronized (this) {
            closed = true;
            notifyAll();
        }
        super.finalize();
    }

    @Override
    public boolean markSupported() {
        // Marking is off because reset would not rewind position.
        return false;
    }

    @Override
    public int read() throws IOException {
        // Returns -1, like end of stream, when closed or interrupted.
        boolean success = waitForPiece( position );
        if(success) {
            int read = super.read();
            position+=read < 0 ? 0 : 1;
            return read;
        } else {
            return -1;
        }
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int pieceLength = Math.max(pieceTracker.getPieceLength(), 1);
        boolean success = true;
        // Checks one offset per step of getPieceLength (1 when it is 0) across len bytes. For
        // example, len 100 with a step of 40 checks position, +40 and +80.
        for(int i = 0; i < len; i+=pieceLength) {
            success = waitForPiece( position + i );
            if( !success ) {
                break;
            }
        }
        // The step can pass over the piece that holds the last byte.
        if(success && len > 0) {
            success = waitForPiece( position + len - 1 );
        }
        if(success) {
            int read = super.read(b, off, len);
            position+=Math.max(read, 0);
            return read;
        }
        return -1;
    }

    @Override
    public long skip(long n) throws IOException {
        // No wait on skip; the next read waits for the new position.
        position+=n;
        return super.skip(n);
    }
}
