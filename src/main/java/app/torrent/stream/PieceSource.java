package app.torrent.stream;

/**
 * Tells whether the piece holding a byte offset is ready, and gives the piece length in bytes.
 */
public interface PieceSource {
    boolean isPieceReady(long offset);

    int getPieceLength();
}
