package com.frostwire.jlibtorrent.swig;

import java.util.Arrays;

/**
 * Stand-in for jlibtorrent's swig {@code sha1_hash}: a 20-byte SHA-1 digest, here held on the
 * Java heap.
 */
public class sha1_hash {

    private final byte[] bytes;

    public sha1_hash(byte_vector s) {
        byte[] b = s.bytes();
        if (b.length != 20) {
            throw new IllegalArgumentException("sha1_hash needs 20 bytes");
        }
        this.bytes = b;
    }

    /**
     * The hash of the digest's bytes (31 * h + b over the 20 bytes), as the library computes it.
     */
    public int hash_code() {
        return Arrays.hashCode(bytes);
    }
}
