package com.frostwire.jlibtorrent;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Part of the jlibtorrent stand-in (no counterpart in the public API): the swarm this pure-Java
 * engine downloads from instead of the network. The system property {@code localswarm.seeds}
 * names a seed folder that holds .torrent files and, laid out like a seeding client's save
 * folder, the files they describe ({@code <seeds>/<FileStorage.filePath(i)>}). Without the
 * property, or for a torrent that has no .torrent there, the swarm is dead: no peer, no data.
 */
final class LocalSwarm {

    static final String SEEDS_PROPERTY = "localswarm.seeds";

    private static final Logger LOG = Logger.getLogger(LocalSwarm.class.getName());

    /**
     * Decoded .torrent files by path, kept while their size and modification time are unchanged.
     */
    private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<>();

    private LocalSwarm() {
    }

    static File root() {
        String path = System.getProperty(SEEDS_PROPERTY);
        return path == null || path.isEmpty() ? null : new File(path);
    }

    /**
     * The seed's metadata for the info-hash, or null when no .torrent in the seed folder has it.
     */
    static TorrentInfo find(Sha1Hash infoHash) {
        File root = root();
        File[] torrents = root == null ? null : root.listFiles((dir, name) -> name.endsWith(".torrent"));
        if (torrents == null) {
            return null;
        }
        for (File f : torrents) {
            TorrentInfo ti = load(f);
            if (ti != null && ti.infoHash().equals(infoHash)) {
                return ti;
            }
        }
        return null;
    }

    /**
     * The seed's copy of a torrent file.
     */
    static File seedFile(TorrentInfo ti, int index) {
        File root = root();
        return root == null ? null : new File(root, ti.files().filePath(index));
    }

    /**
     * Whether the seed folder holds every file of the torrent at its full size.
     */
    static boolean hasData(TorrentInfo ti) {
        FileStorage fs = ti.files();
        for (int i = 0; i < fs.numFiles(); i++) {
            File file = seedFile(ti, i);
            if (file == null || !file.isFile() || file.length() != fs.fileSize(i)) {
                return false;
            }
        }
        return true;
    }

    private static TorrentInfo load(File f) {
        String key = f.getAbsolutePath();
        Object[] cached = CACHE.get(key);
        if (cached != null && (Long) cached[0] == f.lastModified() && (Long) cached[1] == f.length()) {
            return (TorrentInfo) cached[2];
        }
        TorrentInfo ti = null;
        try {
            ti = TorrentInfo.bdecode(Files.readAllBytes(f.toPath()));
        } catch (IOException | IllegalArgumentException e) {
            LOG.log(Level.WARNING, "Unable to read seed torrent " + f, e);
        }
        CACHE.put(key, new Object[]{f.lastModified(), f.length(), ti});
        return ti;
    }
}
