package com.frostwire.jlibtorrent.swig;

import java.util.Arrays;

/**
 * Stand-in for jlibtorrent's swig {@code byte_vector} (a native std::vector&lt;int8_t&gt;): a
 * growable array of bytes, here held on the Java heap.
 */
public class byte_vector {

    private byte[] data = new byte[64];
    private int size;

    public byte_vector() {
    }

    public void push_back(byte x) {
        if (size == data.length) {
            data = Arrays.copyOf(data, data.length * 2);
        }
        data[size++] = x;
    }

    public void clear() {
        size = 0;
    }

    byte[] bytes() {
        return Arrays.copyOf(data, size);
    }
}
