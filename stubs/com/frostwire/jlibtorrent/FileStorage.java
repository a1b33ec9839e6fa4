package com.frostwire.jlibtorrent;

/**
 * Stand-in for jlibtorrent's {@code FileStorage}: the file list of a torrent (paths relative to the
 * save folder, sizes, offsets in the torrent's byte stream) and its piece layout.
 */
public final class FileStorage {

    final String name;
    final String[] paths;
    final long[] sizes;
    final long[] offsets;
    final int pieceLength;
    final int numPieces;
    final long totalSize;

    FileStorage(String name, String[] paths, long[] sizes, int pieceLength) {
        this.name = name;
        this.paths = paths;
        this.sizes = sizes;
        this.pieceLength = pieceLength;
        this.offsets = new long[sizes.length];
        long total = 0;
        for (int i = 0; i < sizes.length; i++) {
            offsets[i] = total;
            total += sizes[i];
        }
        this.totalSize = total;
        this.numPieces = (int) ((total + pieceLength - 1) / pieceLength);
    }

    public int numFiles() {
        return paths.length;
    }

    public int numPieces() {
        return numPieces;
    }

    public int pieceLength() {
        return pieceLength;
    }

    /**
     * Path of the file relative to the save folder; a multi-file torrent's files sit in a folder
     * named after the torrent.
     */
    public String filePath(int index) {
        return paths[index];
    }

    public String fileName(int index) {
        String p = paths[index];
        return p.substring(p.lastIndexOf('/') + 1);
    }

    public long fileSize(int index) {
        return sizes[index];
    }

    public long fileOffset(int index) {
        return offsets[index];
    }

    int pieceSize(int piece) {
        return piece == numPieces - 1 ? (int) (totalSize - (long) piece * pieceLength) : pieceLength;
    }
}
