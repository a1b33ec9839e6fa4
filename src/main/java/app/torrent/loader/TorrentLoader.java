/*
 * Runs a single background looper thread, started when the instance is built, with a handler that
 * logs any exception a posted task throws instead of letting it stop the thread.
 * TorrentStreamer.openStream posts its stream-opening task to this handler, so those tasks run one
 * at a time, in posting order.
 */
package app.torrent.loader;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import common.util.AppLogger;

public class TorrentLoader {
    public HandlerThread thread;
    public Handler handler;

    public static TorrentLoader instance;

    public TorrentLoader() {
        thread = new HandlerThread("torrent-loader-thread");
        thread.start();
        handler = new TorrentLoaderHandler(thread.getLooper());
    }

    /**
     * Synchronized so that two first callers cannot each build an instance and start a second
     * thread.
     */
    public static synchronized TorrentLoader getInstance() {
        if(instance == null) {
            instance = new TorrentLoader();
        }
        return instance;
    }

    public class TorrentLoaderHandler extends Handler {
        public TorrentLoaderHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void dispatchMessage(Message msg) {
            try {
                super.dispatchMessage(msg);
            } catch(Exception e) {
                AppLogger.log("error", "TorrentHandler", e.getMessage());
            }
        }
    }
}
