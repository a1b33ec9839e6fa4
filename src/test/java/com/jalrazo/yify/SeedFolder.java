/*
 * Builds the files the torrent engine seeds from. create makes a fresh temporary folder, writes
 * the media files into it, copies the three .torrent files from the test resources and points the
 * localswarm.seeds property at it. writeFiles makes the bytes deterministically, so they always
 * match the stored torrents' piece hashes. wav and mkv build media byte by byte, and element, uint
 * and concat assemble EBML elements for mkv.
 */
package com.jalrazo.yify;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

/**
 * The local swarm's seed folder for the torrent engine stand-in (system property
 * {@code localswarm.seeds}): the .torrent of movie 101's 720p release, made with mktorrent and kept
 * in the test resources, plus the two files it describes, a short movie (a PCM WAV of a tone, which
 * ExoPlayer reads whatever the file's name; Robolectric has no video decoder) and its .srt subtitles,
 * written here at run time (the same bytes every time, so the torrent's piece hashes match them).
 * The movie API stand-in serves the .torrent at the URL movies.json gives that release.
 *
 * <p>To remake the torrent: {@code java src/test/java/com/jalrazo/yify/SeedFolder.java DIR}, then
 * {@code mktorrent -l 15 -o 101-720p.torrent "DIR/Orbit Line (2010) [720p]"}.</p>
 */
public final class SeedFolder {

    public static final String TORRENT = "101-720p.torrent";
    public static final String NAME = "Orbit Line (2010) [720p]";
    public static final String VIDEO = NAME + "/Orbit.Line.2010.720p.mp4";
    public static final String SUBTITLES = NAME + "/Orbit.Line.2010.720p.srt";
    /**
     * This is the whole file size including the 44-byte WAV header, which leaves (300_000 - 44) /
     * 2 = 149_978 samples, about 18.7 s at 8 kHz.
     */
    public static final int VIDEO_SIZE = 300_000;
    /** Movie 103's 720p release: one 11 min 5 s movie, 8-bit PCM at 4 kHz ({@code mktorrent -o 103-720p.torrent "DIR/Second Spring (2012) [720p]"}). */
    public static final String LONG_TORRENT = "103-720p.torrent";
    public static final String LONG_NAME = "Second Spring (2012) [720p]";
    public static final String LONG_VIDEO = LONG_NAME + "/Second.Spring.2012.720p.mp4";
    /** Movie 104's 720p release: a 30 s movie with video only, no .srt ({@code mktorrent -l 15 -o 104-720p.torrent "DIR/Night Courier (2013) [720p]"}). */
    public static final String VIDEO_TORRENT = "104-720p.torrent";
    public static final String VIDEO_ONLY = "Night Courier (2013) [720p]/Night.Courier.2013.720p.mkv";

    public static void main(String[] args) throws IOException {
        // args[0] is the target folder, as used by the remake command in the class comment.
        writeFiles(new File(args[0]));
    }

    /** Makes a seed folder in a new temporary folder and points the engine at it. */
    public static File create() throws IOException {
        // Each call makes a new folder, so seed files never carry over from an earlier run.
        File seeds = Files.createTempDirectory("seeds").toFile();
        writeFiles(seeds);
        for (String name : new String[] {TORRENT, LONG_TORRENT, VIDEO_TORRENT}) {
            // The torrents come from /seeds/ on the test classpath and replace any file of the
            // same name.
            try (InputStream torrent = SeedFolder.class.getResourceAsStream("/seeds/" + name)) {
                Files.copy(torrent, new File(seeds, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        // The property is set only after every file is in place.
        System.setProperty("localswarm.seeds", seeds.getPath());
        return seeds;
    }

    public static void writeFiles(File seeds) throws IOException {
        byte[] video = wav(VIDEO_SIZE, 8000, 16);
        StringBuilder srt = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            srt.append(i).append("\n00:00:").append(String.format("%02d", i)).append(",000 --> 00:00:")
                    .append(String.format("%02d", i)).append(",900\nLine ").append(i).append(" of Orbit Line.\n\n");
        }
        write(new File(seeds, VIDEO), video);
        write(new File(seeds, SUBTITLES), srt.toString().getBytes(StandardCharsets.UTF_8));
        // There are 4000 × 665 one-byte samples after the 44-byte header. At 4000 Hz that is 665
        // s, which is 11 min 5 s.
        write(new File(seeds, LONG_VIDEO), wav(44 + 4000 * 665, 4000, 8));
        // This makes 30 s at two frames a second, so 60 blocks of 4000 filler bytes each.
        write(new File(seeds, VIDEO_ONLY), mkv(30, 4000));
    }

    /** A mono PCM WAV of a 440 Hz tone, {@code size} bytes long (about 18 s for 300 000 at 8 kHz, 16 bits). */
    private static byte[] wav(int size, int rate, int bits) {
        // RIFF stores its numbers little-endian.
        ByteBuffer wav = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size field counts everything after itself, so it is the total size minus the 8
        // bytes already written.
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(size - 8).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        // The fmt chunk is 16 bytes long and uses format 1 (PCM) with one channel. It gives the
        // byte rate as rate × bits / 8 and the block size as bits / 8, so 8000 Hz at 16 bits gives
        // 16000 bytes a second and 2 bytes a sample.
        wav.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * bits / 8).putShort((short) (bits / 8)).putShort((short) bits);
        // The data chunk holds everything after the 44-byte header.
        wav.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size - 44);
        // The loop stops when fewer bytes remain than one sample needs. For 16 bits and an odd
        // remainder, the last byte would stay zero.
        for (int i = 0; wav.remaining() >= bits / 8; i++) {
            double tone = Math.sin(2 * Math.PI * 440 * i / rate);
            if (bits == 8) {
                // 8-bit PCM is unsigned around 128, so the tone swings from 96 to 160. 16-bit PCM
                // is signed, with an amplitude of 8000.
                wav.put((byte) (128 + 32 * tone));
            } else {
                wav.putShort((short) (8000 * tone));
            }
        }
        return wav.array();
    }

    /**
     * A Matroska movie of {@code seconds} s with one video track only: VP8 at 2 frames a second,
     * each frame a key frame of {@code frameSize} filler bytes (Robolectric has no VP8 decoder; a
     * test's pass-through codec stands in for one, and only frame timing matters to the player).
     */
    public static byte[] mkv(int seconds, int frameSize) {
        ByteArrayOutputStream clusters = new ByteArrayOutputStream();
        for (int second = 0; second < seconds; second++) {
            ByteArrayOutputStream blocks = new ByteArrayOutputStream();
            // Each cluster starts with an element holding second × 1000 as an 8-byte value, then
            // holds two blocks.
            write(blocks, element(0xE7, uint(second * 1000L)));
            // There are two frames a second, at offsets 0 and 500 ms.
            for (int frame = 0; frame < 2; frame++) {
                // Track 1, the time from the cluster's in ms, the key frame flag, the frame.
                byte[] block = ByteBuffer.allocate(4 + frameSize).put((byte) 0x81).putShort((short) (frame * 500))
                        .put((byte) 0x80).array();
                write(blocks, element(0xA3, block));
            }
            write(clusters, element(0x1F43B675, blocks.toByteArray()));
        }
        byte[] video = concat(element(0xB0, uint(64)), element(0xBA, uint(36)));
        byte[] track = concat(element(0xD7, uint(1)), element(0x73C5, uint(1)), element(0x83, uint(1)),
                element(0x86, "V_VP8".getBytes(StandardCharsets.US_ASCII)), element(0xE0, video));
        // Besides 1_000_000, the info holds seconds × 1000.0 as an 8-byte double, for example
        // 30000.0 for 30 s.
        byte[] info = concat(element(0x2AD7B1, uint(1_000_000)),
                element(0x4489, ByteBuffer.allocate(8).putDouble(seconds * 1000.0).array()));
        // The segment holds the info, then one element wrapping the single track entry, then every
        // cluster in time order.
        byte[] segment = concat(element(0x1549A966, info), element(0x1654AE6B, element(0xAE, track)), clusters.toByteArray());
        byte[] header = concat(element(0x4286, uint(1)), element(0x42F7, uint(1)), element(0x42F2, uint(4)),
                element(0x42F3, uint(8)), element(0x4282, "matroska".getBytes(StandardCharsets.US_ASCII)),
                element(0x4287, uint(2)), element(0x4285, uint(2)));
        return concat(element(0x1A45DFA3, header), element(0x18538067, segment));
    }

    /** An EBML element: its id's bytes, its size as an 8-byte vint, then the data. */
    private static byte[] element(int id, byte[] data) {
        // The buffer holds up to 4 id bytes, 8 size bytes and the data. Unused room is trimmed at
        // the end.
        ByteBuffer element = ByteBuffer.allocate(4 + 8 + data.length);
        // Leading zero bytes of the id are dropped, so 0xE7 takes one byte and 0x1A45DFA3 takes
        // four. The whole shifted value is tested, so a zero byte after the first non-zero one is
        // kept.
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) {
                element.put((byte) (id >>> shift));
            }
        }
        // The top byte 0x01 marks an 8-byte vint, and the other 7 bytes hold the length. For
        // example, 9 bytes of data gives 01 00 00 00 00 00 00 09.
        element.putLong(0x0100_0000_0000_0000L | data.length).put(data);
        return Arrays.copyOf(element.array(), element.position());
    }

    private static byte[] uint(long value) {
        // The value is always 8 bytes, big-endian (the ByteBuffer default), so 1 becomes seven
        // zero bytes and then 01.
        return ByteBuffer.allocate(8).putLong(value).array();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) {
            write(out, part);
        }
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, byte[] data) {
        out.write(data, 0, data.length);
    }

    private static void write(File file, byte[] data) throws IOException {
        // The release folder, such as NAME, is created before the file is written into it.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
    }
}
