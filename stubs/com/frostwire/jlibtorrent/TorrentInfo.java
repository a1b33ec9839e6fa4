package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.swig.torrent_info;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for jlibtorrent's {@code TorrentInfo}: the decoded metadata of a .torrent file (name,
 * files, piece length, piece hashes), parsed in pure Java from the bencoded bytes. The info-hash is
 * the SHA-1 of the bencoded "info" dictionary, exactly as stored in the file.
 */
public final class TorrentInfo {

    final byte[] torrentData;
    final byte[] infoData;
    final byte[] pieceHashes;
    private final Sha1Hash infoHash;
    private final FileStorage files;
    /**
     * Starts empty, because bdecode never reads the file's announce URLs, unlike libtorrent, which
     * loads them as the torrent's trackers.
     */
    final List<String> trackers = new ArrayList<>();

    private TorrentInfo(byte[] torrentData, byte[] infoData, byte[] pieceHashes, FileStorage files) {
        this.torrentData = torrentData;
        this.infoData = infoData;
        this.pieceHashes = pieceHashes;
        this.files = files;
        this.infoHash = new Sha1Hash(sha1(infoData, 0, infoData.length));
    }

    /**
     * Wraps the swig torrent_info, as the real library does; here it carries the torrent it read.
     *
     * @throws IllegalArgumentException when ti holds no valid torrent
     */
    public TorrentInfo(torrent_info ti) {
        this(valid(ti.decoded()));
    }

    private TorrentInfo(TorrentInfo other) {
        this.torrentData = other.torrentData;
        this.infoData = other.infoData;
        this.pieceHashes = other.pieceHashes;
        this.files = other.files;
        this.infoHash = other.infoHash;
        synchronized (other.trackers) {
            this.trackers.addAll(other.trackers);
        }
    }

    private static TorrentInfo valid(TorrentInfo ti) {
        if (ti == null) {
            throw new IllegalArgumentException("Can't decode data: invalid torrent");
        }
        return ti;
    }

    /**
     * Decodes the bytes of a .torrent file (or of a metadata blob holding an "info" dictionary).
     *
     * @throws IllegalArgumentException when the data is not a valid torrent
     */
    public static TorrentInfo bdecode(byte[] data) {
        try {
            Object[] root = new Object[1];
            Bdecoder d = Bdecoder.decode(data, root);
            if (!(root[0] instanceof Map) || d.infoStart < 0) {
                throw new IllegalArgumentException("missing info dictionary");
            }
            Object infoValue = ((Map<?, ?>) root[0]).get("info");
            if (!(infoValue instanceof Map)) {
                throw new IllegalArgumentException("info is not a dictionary");
            }
            Map<?, ?> info = (Map<?, ?>) infoValue;
            String name = text(info, "name");
            if (name == null || name.isEmpty()) {
                throw new IllegalArgumentException("missing name");
            }
            long pieceLength = number(info, "piece length");
            if (pieceLength <= 0 || pieceLength > Integer.MAX_VALUE) {
                throw new IllegalArgumentException("invalid piece length");
            }
            Object pieces = info.get("pieces");
            if (!(pieces instanceof byte[]) || ((byte[]) pieces).length % 20 != 0) {
                throw new IllegalArgumentException("invalid pieces");
            }
            List<String> paths = new ArrayList<>();
            List<Long> sizes = new ArrayList<>();
            Object fileList = info.get("files");
            if (fileList instanceof List) {
                for (Object f : (List<?>) fileList) {
                    if (!(f instanceof Map)) {
                        throw new IllegalArgumentException("invalid file entry");
                    }
                    Map<?, ?> file = (Map<?, ?>) f;
                    Object path = file.containsKey("path.utf-8") ? file.get("path.utf-8") : file.get("path");
                    if (!(path instanceof List) || ((List<?>) path).isEmpty()) {
                        throw new IllegalArgumentException("invalid file path");
                    }
                    StringBuilder sb = new StringBuilder(name);
                    for (Object part : (List<?>) path) {
                        sb.append('/').append(new String((byte[]) part, StandardCharsets.UTF_8));
                    }
                    paths.add(sb.toString());
                    sizes.add(number(file, "length"));
                }
            } else {
                paths.add(name);
                sizes.add(number(info, "length"));
            }
            long[] sizeArray = new long[sizes.size()];
            for (int i = 0; i < sizeArray.length; i++) {
                if (sizes.get(i) < 0) {
                    throw new IllegalArgumentException("invalid file length");
                }
                sizeArray[i] = sizes.get(i);
            }
            FileStorage fs = new FileStorage(name, paths.toArray(new String[0]), sizeArray, (int) pieceLength);
            if (fs.numPieces != ((byte[]) pieces).length / 20) {
                throw new IllegalArgumentException("number of piece hashes does not match the total size");
            }
            byte[] infoData = Arrays.copyOfRange(data, d.infoStart, d.infoEnd);
            return new TorrentInfo(data.clone(), infoData, (byte[]) pieces, fs);
        } catch (IllegalArgumentException | ClassCastException e) {
            throw new IllegalArgumentException("Can't decode data: " + e.getMessage());
        }
    }

    public FileStorage files() {
        return files;
    }

    public String name() {
        return files.name;
    }

    public int numFiles() {
        return files.numFiles();
    }

    public int numPieces() {
        return files.numPieces();
    }

    public int pieceLength() {
        return files.pieceLength();
    }

    public Sha1Hash infoHash() {
        return infoHash;
    }

    /**
     * Adds a tracker to announce to. The local swarm needs none; the list is only kept.
     */
    public void addTracker(String url) {
        synchronized (trackers) {
            trackers.add(url);
        }
    }

    boolean pieceHashMatches(int piece, byte[] data, int length) {
        byte[] digest = sha1(data, 0, length);
        for (int i = 0; i < 20; i++) {
            if (digest[i] != pieceHashes[piece * 20 + i]) {
                return false;
            }
        }
        return true;
    }

    static byte[] sha1(byte[] data, int offset, int length) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-1");
            md.update(data, offset, length);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String text(Map<?, ?> dict, String key) {
        Object v = dict.containsKey(key + ".utf-8") ? dict.get(key + ".utf-8") : dict.get(key);
        return v instanceof byte[] ? new String((byte[]) v, StandardCharsets.UTF_8) : null;
    }

    private static long number(Map<?, ?> dict, String key) {
        Object v = dict.get(key);
        if (!(v instanceof Long)) {
            throw new IllegalArgumentException("missing " + key);
        }
        return (Long) v;
    }
}
