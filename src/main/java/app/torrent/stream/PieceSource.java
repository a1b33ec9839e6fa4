package app.torrent.stream;

/**
 * Looks up piece readiness by byte offset and gives the piece length in bytes.
 */
public interface PieceSource {
    boolean isPieceReady(long offset);

    int getPieceLength();
}
