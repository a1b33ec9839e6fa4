package com.frostwire.jlibtorrent;

import com.frostwire.jlibtorrent.swig.byte_vector;
import com.frostwire.jlibtorrent.swig.sha1_hash;

import java.util.Arrays;

/**
 * Stand-in for jlibtorrent's {@code Sha1Hash} (a 20-byte SHA-1 digest, such as a torrent's
 * info-hash). Pure Java: it wraps the digest bytes instead of the native {@code sha1_hash}.
 */
public final class Sha1Hash {

    private final byte[] bytes;

    public Sha1Hash(byte[] bytes) {
        if (bytes == null || bytes.length != 20) {
            throw new IllegalArgumentException("bytes array must be of length 20");
        }
        this.bytes = bytes.clone();
    }

    public Sha1Hash(String hex) {
        this(hexToBytes(hex));
    }

    /**
     * The digest as the swig sha1_hash.
     */
    public sha1_hash swig() {
        // Each call builds a new sha1_hash from the digest bytes, unlike jlibtorrent, which
        // returns the one native object it wraps.
        byte_vector v = new byte_vector();
        for (byte b : bytes) {
            v.push_back(b);
        }
        return new sha1_hash(v);
    }

    public String toHex() {
        StringBuilder sb = new StringBuilder(40);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    @Override
    public String toString() {
        return toHex();
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Sha1Hash && Arrays.equals(bytes, ((Sha1Hash) obj).bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    private static byte[] hexToBytes(String hex) {
        if (hex == null || hex.length() != 40) {
            throw new IllegalArgumentException("hex string must be of length 40");
        }
        byte[] b = new byte[20];
        for (int i = 0; i < 20; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new IllegalArgumentException("invalid hex string: " + hex);
            }
            b[i] = (byte) ((hi << 4) | lo);
        }
        return b;
    }
}
