package com.frostwire.jlibtorrent.swig;

/**
 * Stand-in for jlibtorrent's swig {@code bdecode_node}: the root of a decoded bencoded buffer.
 * bdecode only checks the bencoding (integers, byte strings, lists, dictionaries, no trailing data)
 * and keeps the bytes; {@link torrent_info} reads the torrent out of them.
 */
public class bdecode_node {

    /**
     * libtorrent's bdecode_errors value for any malformed input.
     */
    private static final int ERROR = -1;

    byte[] buffer;

    public bdecode_node() {
    }

    /**
     * Returns 0 and fills o when the buffer holds one well-formed bencoded value; otherwise
     * returns -1 and sets ec.
     */
    public static int bdecode(byte_vector buffer, bdecode_node o, error_code ec) {
        byte[] data = buffer.bytes();
        try {
            int end = skip(data, 0, 0);
            if (end != data.length) {
                throw new IllegalArgumentException("trailing data after bencoded value");
            }
        } catch (IllegalArgumentException e) {
            // Every failure stores -1 with a message here, whereas libtorrent's bdecode sets a
            // distinct bdecode_errors code per failure, such as expected_digit or unexpected_eof.
            ec.set(ERROR, e.getMessage());
            return ERROR;
        }
        // The node keeps its own copy of the bytes, so later changes to the byte_vector do not
        // reach it; a libtorrent node points into the caller's buffer, which must outlive it.
        o.buffer = data;
        ec.clear();
        return 0;
    }

    /**
     * The position just past the bencoded value that starts at pos.
     */
    private static int skip(byte[] data, int pos, int depth) {
        if (depth > 100) {
            throw new IllegalArgumentException("depth exceeded");
        }
        if (pos >= data.length) {
            throw new IllegalArgumentException("unexpected end of file in bencoded string");
        }
        byte c = data[pos];
        if (c == 'i') {
            int end = find(data, pos + 1, (byte) 'e');
            parseLong(data, pos + 1, end);
            return end + 1;
        } else if (c == 'l' || c == 'd') {
            pos++;
            boolean key = c == 'd';
            while (pos < data.length && data[pos] != 'e') {
                if (key && (data[pos] < '0' || data[pos] > '9')) {
                    throw new IllegalArgumentException("expected string in bencoded string");
                }
                pos = skip(data, pos, depth + 1);
                key = c == 'd' && !key;
            }
            if (pos >= data.length) {
                throw new IllegalArgumentException("unexpected end of file in bencoded string");
            }
            if (c == 'd' && !key) {
                throw new IllegalArgumentException("expected value (list, dict, int or string) in bencoded string");
            }
            return pos + 1;
        } else if (c >= '0' && c <= '9') {
            int colon = find(data, pos, (byte) ':');
            long len = parseLong(data, pos, colon);
            if (len < 0 || len > data.length - colon - 1) {
                throw new IllegalArgumentException("unexpected end of file in bencoded string");
            }
            return colon + 1 + (int) len;
        }
        throw new IllegalArgumentException("expected value (list, dict, int or string) in bencoded string");
    }

    private static int find(byte[] data, int from, byte b) {
        for (int i = from; i < data.length; i++) {
            if (data[i] == b) {
                return i;
            }
        }
        throw new IllegalArgumentException("unexpected end of file in bencoded string");
    }

    private static long parseLong(byte[] data, int from, int to) {
        try {
            return Long.parseLong(new String(data, from, to - from, java.nio.charset.StandardCharsets.US_ASCII));
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("expected digit in bencoded string");
        }
    }
}
