package com.frostwire.jlibtorrent.swig;

import com.frostwire.jlibtorrent.TorrentInfo;

/**
 * Stand-in for jlibtorrent's swig {@code torrent_info}: the torrent read from a decoded bencoded
 * buffer. The pure-Java {@link TorrentInfo} does the reading; when the buffer is no valid torrent,
 * ec is set instead.
 */
public class torrent_info {

    private static final String PREFIX = "Can't decode data: ";

    private final TorrentInfo info;

    public torrent_info(bdecode_node torrent_file, error_code ec) {
        TorrentInfo ti = null;
        try {
            if (torrent_file.buffer == null) {
                throw new IllegalArgumentException("not a dictionary");
            }
            ti = TorrentInfo.bdecode(torrent_file.buffer);
        } catch (IllegalArgumentException e) {
            String m = String.valueOf(e.getMessage());
            // Every failure gets the value -1 here; libtorrent sets one of its own error codes
            // instead, such as torrent_is_no_dict.
            ec.set(-1, m.startsWith(PREFIX) ? m.substring(PREFIX.length()) : m);
        }
        this.info = ti;
    }

    /**
     * Not in the real library: hands the read torrent to {@link TorrentInfo#TorrentInfo(torrent_info)},
     * which is in another package (the real one keeps a native pointer instead).
     */
    public TorrentInfo decoded() {
        return info;
    }
}
