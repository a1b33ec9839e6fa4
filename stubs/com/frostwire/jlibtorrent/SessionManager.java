package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.alerts.AddTorrentAlert;
import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.TorrentRemovedAlert;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Stand-in for jlibtorrent's {@code SessionManager}, the session that holds the torrents. This
 * pure-Java engine needs no native library: its swarm is the seed folder named by the system
 * property {@code localswarm.seeds} (see {@link LocalSwarm}), its torrents are downloaded by
 * {@link Transfer} workers, and alerts reach the listeners on the "SessionManager-alertsLoop"
 * thread, as in the real library.
 */
public class SessionManager {

    private static final Logger LOG = Logger.getLogger(SessionManager.class.getName());

    private final ReentrantLock sync = new ReentrantLock();
    private final List<AlertListener> listeners = new CopyOnWriteArrayList<>();
    private final Map<Sha1Hash, Transfer> transfers = new ConcurrentHashMap<>();
    private final SettingsPack settings = new SettingsPack();
    private final LinkedBlockingQueue<Alert<?>> alerts = new LinkedBlockingQueue<>();

    private volatile boolean running;
    private Thread alertsLoop;

    public SessionManager() {
    }

    public void addListener(AlertListener listener) {
        listeners.add(listener);
    }

    public void removeListener(AlertListener listener) {
        listeners.remove(listener);
    }

    public void start(SessionParams params) {
        sync.lock();
        try {
            if (running) {
                return;
            }
            settings.values.clear();
            settings.values.putAll(params.settings().values);
            alerts.clear();
            running = true;
            alertsLoop = new Thread(this::alertsLoop, "SessionManager-alertsLoop");
            alertsLoop.setDaemon(true);
            alertsLoop.start();
        } finally {
            sync.unlock();
        }
    }

    /**
     * Stops every torrent and the alerts thread; handles become invalid.
     */
    public void stop() {
        sync.lock();
        try {
            if (!running) {
                return;
            }
            running = false;
            for (Transfer t : transfers.values()) {
                t.abort();
            }
            transfers.clear();
            alertsLoop.interrupt();
            try {
                alertsLoop.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            alertsLoop = null;
        } finally {
            sync.unlock();
        }
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Merges the pack's settings into the running session's.
     */
    public void applySettings(SettingsPack sp) {
        if (running) {
            if (sp == null) {
                throw new IllegalArgumentException("settings pack can't be null");
            }
            settings.values.putAll(sp.values);
        }
    }

    int downloadRateLimit() {
        return settings.downloadRateLimit();
    }

    public TorrentHandle find(Sha1Hash sha1) {
        Transfer t = running ? transfers.get(sha1) : null;
        return t != null ? t.handle : null;
    }

    /**
     * Adds the torrent, paused, to be saved under saveDir with the given file priorities (null for
     * all NORMAL); an ADD_TORRENT alert brings its handle. For a torrent already in the session
     * only the priorities are applied. This stand-in keeps no resume data: the files already in
     * saveDir are checked instead, and no peers are needed.
     */
    public void download(TorrentInfo ti, File saveDir, File resumeFile, Priority[] priorities, List<TcpEndpoint> peers) {
        if (!running) {
            return;
        }
        if (priorities != null && ti.numFiles() != priorities.length) {
            throw new IllegalArgumentException("priorities count should be equals to the number of files");
        }
        Transfer existing = transfers.get(ti.infoHash());
        if (existing != null) {
            existing.setFilePriorities(priorities != null ? priorities : all(Priority.NORMAL, ti.numFiles()));
            return;
        }
        Transfer t = new Transfer(this, ti, saveDir, priorities);
        transfers.put(ti.infoHash(), t);
        post(new AddTorrentAlert(t.handle, ti.name()));
        t.start();
    }

    public void remove(TorrentHandle th) {
        if (running && th.isValid()) {
            transfers.remove(th.infoHash());
            th.transfer.abort();
            post(new TorrentRemovedAlert(th, th.torrentFile().name()));
        }
    }

    /**
     * Fetches a magnet link's metadata from the swarm, waiting up to timeout seconds. Returns the
     * bencoded torrent ({"info": ...}, or the seed's whole .torrent when extra is true), or null
     * when nothing came in time or the info dictionary is larger than maxSize bytes.
     *
     * @throws IllegalArgumentException when the uri is not a magnet link with a BitTorrent info-hash
     */
    public byte[] fetchMagnet(String uri, int timeout, boolean extra, int maxSize) {
        if (!running) {
            return null;
        }
        Sha1Hash infoHash = magnetInfoHash(uri);
        long end = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(timeout);
        while (true) {
            Transfer t = transfers.get(infoHash);
            TorrentInfo ti = t != null ? t.ti : LocalSwarm.find(infoHash);
            if (ti != null) {
                int size = ti.infoData.length;
                return 0 < size && size <= maxSize ? torrentData(ti, extra) : null;
            }
            long left = end - System.currentTimeMillis();
            if (!running || left <= 0) {
                return null;
            }
            try {
                Thread.sleep(Math.min(left, 1000));
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return null;
            }
        }
    }

    void post(Alert<?> alert) {
        if (running) {
            alerts.offer(alert);
        }
    }

    private void alertsLoop() {
        while (running) {
            Alert<?> alert;
            try {
                alert = alerts.poll(500, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                return;
            }
            if (alert == null) {
                continue;
            }
            int type = alert.type().swig();
            for (AlertListener l : listeners) {
                int[] types = l.types();
                if (types != null && !contains(types, type)) {
                    continue;
                }
                try {
                    l.alert(alert);
                } catch (Throwable e) {
                    LOG.log(Level.WARNING, "Error calling alert listener", e);
                }
            }
        }
    }

    private static byte[] torrentData(TorrentInfo ti, boolean extra) {
        if (extra) {
            return ti.torrentData.clone();
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] head = "d4:info".getBytes(StandardCharsets.US_ASCII);
        out.write(head, 0, head.length);
        out.write(ti.infoData, 0, ti.infoData.length);
        out.write('e');
        return out.toByteArray();
    }

    private static Sha1Hash magnetInfoHash(String uri) {
        if (uri == null || !uri.toLowerCase(Locale.US).startsWith("magnet:?")) {
            throw new IllegalArgumentException("invalid magnet uri: " + uri);
        }
        for (String param : uri.substring(8).split("&")) {
            if (param.toLowerCase(Locale.US).startsWith("xt=urn:btih:")) {
                String hash = param.substring(12);
                if (hash.length() == 40) {
                    return new Sha1Hash(hash);
                } else if (hash.length() == 32) {
                    return new Sha1Hash(base32(hash));
                }
                throw new IllegalArgumentException("invalid info-hash in magnet uri: " + hash);
            }
        }
        throw new IllegalArgumentException("missing info-hash in magnet uri");
    }

    private static byte[] base32(String s) {
        byte[] out = new byte[20];
        long buffer = 0;
        int bits = 0;
        int n = 0;
        for (char c : s.toUpperCase(Locale.US).toCharArray()) {
            int v = c >= 'A' && c <= 'Z' ? c - 'A' : c >= '2' && c <= '7' ? c - '2' + 26 : -1;
            if (v < 0) {
                throw new IllegalArgumentException("invalid base32 info-hash: " + s);
            }
            buffer = (buffer << 5) | v;
            bits += 5;
            if (bits >= 8) {
                bits -= 8;
                out[n++] = (byte) (buffer >> bits);
            }
        }
        return out;
    }

    private static Priority[] all(Priority p, int count) {
        Priority[] array = new Priority[count];
        Arrays.fill(array, p);
        return array;
    }

    private static boolean contains(int[] types, int type) {
        for (int t : types) {
            if (t == type) {
                return true;
            }
        }
        return false;
    }
}
