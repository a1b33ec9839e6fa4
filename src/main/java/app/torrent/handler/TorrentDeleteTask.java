/*
 * Removes a torrent and deletes its downloaded files from disk. After initialization it finds the
 * key's loader, disposes it, and deletes each file listed in the loader's torrent info under the
 * key's location. Finally it drops the key from the core's loader map. Nothing happens when no
 * loader is found; without torrent info, the files stay and only the map entry goes.
 */
package app.torrent.handler;

import com.frostwire.jlibtorrent.FileStorage;
import com.frostwire.jlibtorrent.TorrentInfo;

import app.torrent.TorrentKey;
import app.torrent.stream.BaseTorrentStreamer;
import common.util.AppLogger;

import java.io.File;
import java.util.Map;

public final class TorrentDeleteTask implements Runnable {
    public final TorrentServiceHandler handler;
    public final TorrentKey key;

    public TorrentDeleteTask(TorrentServiceHandler handler, TorrentKey key) {
        this.handler = handler;
        this.key = key;
    }

    @Override
    public final void run() {
        TorrentServiceHandler handler = this.handler;
        TorrentKey key = this.key;
        handler.awaitInit();
        TorrentHandler core = handler.core;
        if(core != null) {
            BaseTorrentStreamer loader = core.getLoader(key);
            if(loader != null) {
                // Out of the session first, so no file is still written while it is deleted.
                loader.dispose();
                TorrentInfo info = loader.torrentInfo;
                if(info != null) {
                    FileStorage files = info.files();
                    String fpath;
                    int tries = 0;
                    for (int i = 0; i < files.numFiles(); i++) {
                        // Each path is the loader key's location joined with the file's path
                        // inside the torrent; for example, location /d and file a/b.mkv give
                        // /d/a/b.mkv.
                        fpath = loader.key.location + "/" + files.filePath(i);
                        File file = new File(fpath);
                        try {
                            if (file.isFile()) {
                                if (!file.delete()) {
                                    // Retry the same file up to 5 times, one second apart.
                                    if (tries < 5) {
                                        tries++;
                                        Thread.sleep(1000);
                                        // Stepping i back makes the next pass retry the same file.
                                        // tries resets only after a successful delete, so
                                        // consecutive failing files share the five retries.
                                        i--;
                                    }
                                } else {
                                    tries = 0;
                                }
                            }
                        } catch (InterruptedException e) {
                            // An interrupted sleep skips the i-- step, so the loop moves on to the
                            // next file.
                            AppLogger.log("error", "TorrentLoader", "Interrupted while attempting to delete file '"+fpath+"'.");
                        }
                    }
                }
                Map<TorrentKey, BaseTorrentStreamer> loaders = core.loaders;
                if(loaders != null) {
                    loaders.remove(key);
                }
            }
        }
    }
}
