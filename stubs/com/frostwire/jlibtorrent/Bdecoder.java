package com.frostwire.jlibtorrent;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of the jlibtorrent stand-in (no counterpart in the public API; libtorrent's bdecode does
 * this natively). Decodes bencoded data: integers become Long, byte strings byte[], lists
 * List&lt;Object&gt; and dictionaries Map&lt;String,Object&gt; (keys read as UTF-8). It also
 * remembers where the top-level "info" value starts and ends, because a torrent's info-hash is
 * the SHA-1 of exactly those bytes.
 */
final class Bdecoder {

    private final byte[] data;
    private int pos;
    int infoStart = -1;
    int infoEnd = -1;

    private Bdecoder(byte[] data) {
        this.data = data;
    }

    static Bdecoder decode(byte[] data, Object[] root) {
        Bdecoder d = new Bdecoder(data);
        root[0] = d.value(0);
        if (d.pos != data.length) {
            throw new IllegalArgumentException("trailing data after bencoded value");
        }
        return d;
    }

    /**
     * Nesting depth is only used to find the top-level "info" key and is never limited here,
     * unlike libtorrent's bdecode, which fails once its depth limit (100 by default) is passed;
     * very deep lists or dictionaries here simply recurse further.
     */
    private Object value(int depth) {
        if (pos >= data.length) {
            throw new IllegalArgumentException("unexpected end of data");
        }
        byte c = data[pos];
        if (c == 'i') {
            pos++;
            long v = number('e');
            return v;
        } else if (c == 'l') {
            pos++;
            List<Object> list = new ArrayList<>();
            while (peek() != 'e') {
                list.add(value(depth + 1));
            }
            pos++;
            return list;
        } else if (c == 'd') {
            pos++;
            Map<String, Object> dict = new LinkedHashMap<>();
            while (peek() != 'e') {
                String key = new String(string(), StandardCharsets.UTF_8);
                int start = pos;
                dict.put(key, value(depth + 1));
                if (depth == 0 && key.equals("info")) {
                    infoStart = start;
                    infoEnd = pos;
                }
            }
            pos++;
            return dict;
        } else if (c >= '0' && c <= '9') {
            return string();
        }
        throw new IllegalArgumentException("unexpected character '" + (char) c + "' at " + pos);
    }

    private byte[] string() {
        long len = number(':');
        if (len < 0 || pos + len > data.length) {
            throw new IllegalArgumentException("string length out of range at " + pos);
        }
        byte[] s = new byte[(int) len];
        System.arraycopy(data, pos, s, 0, (int) len);
        pos += (int) len;
        return s;
    }

    private long number(char end) {
        int start = pos;
        while (peek() != end) {
            pos++;
        }
        String digits = new String(data, start, pos - start, StandardCharsets.US_ASCII);
        pos++;
        try {
            return Long.parseLong(digits);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("invalid number '" + digits + "'");
        }
    }

    private byte peek() {
        if (pos >= data.length) {
            throw new IllegalArgumentException("unexpected end of data");
        }
        return data[pos];
    }
}
