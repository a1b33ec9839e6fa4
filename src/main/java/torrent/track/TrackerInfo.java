/*
 * A plain mutable holder for one tracker url, with no validation.
 */
package torrent.track;

/**
 * Holds only a tracker url, stored exactly as given, null included.
 */
public class TrackerInfo {
    public String url;

    public TrackerInfo(String url) {
        this.url = url;
    }
}
