package app.torrent.stream;

/**
 * Looks up piece readiness by index and gives the total piece count.
 */
public interface PieceSource {
    boolean isPieceReady(long pieceIndex);

    int getPieceCount();
}
