/*
 * Subclasses supply loadTrackers. submit wraps it in a FutureTask, posts that task to the thread
 * each instance starts in its constructor, and returns the Future for the caller to wait on.
 */
package torrent.track;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * loadTrackers runs on one dedicated HandlerThread, so submitted tasks run one at a time in the
 * order posted.
 */
public abstract class TrackerProvider {

    public HandlerThread thread;
    public Handler handler;

    public FutureTask<List<TrackerInfo>> pendingTask;

    public TrackerProvider() {
        thread = new HandlerThread("track-provider-thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public abstract List<TrackerInfo> loadTrackers() throws InterruptedException;

    /**
     * Each call replaces pendingTask, so the field holds only the newest task.
     */
    public final Future<List<TrackerInfo>> submit() {
        // An InterruptedException thrown by loadTrackers reaches callers of get as an
        // ExecutionException.
        pendingTask = new FutureTask<>(this::loadTrackers);
        handler.post(pendingTask);

        return pendingTask;
    }
}
