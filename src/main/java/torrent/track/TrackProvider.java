package torrent.track;

import android.os.Handler;
import android.os.HandlerThread;

import java.util.List;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * loadTracks runs on one dedicated HandlerThread, so submitted tasks run one at a time in the
 * order posted.
 */
public abstract class TrackProvider {

    public HandlerThread thread;
    public Handler handler;

    public FutureTask<List<TrackInfo>> pendingTask;

    public TrackProvider() {
        thread = new HandlerThread("track-provider-thread");
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public abstract List<TrackInfo> loadTracks() throws InterruptedException;

    /**
     * Each call replaces pendingTask, so the field holds only the newest task.
     */
    public final Future<List<TrackInfo>> submit() {
        pendingTask = new FutureTask<>(this::loadTracks);
        handler.post(pendingTask);

        return pendingTask;
    }
}
