package torrent.track;

/**
 * Holds only a track name, stored exactly as given, null included.
 */
public class TrackInfo {
    public String name;

    public TrackInfo(String name) {
        this.name = name;
    }
}
