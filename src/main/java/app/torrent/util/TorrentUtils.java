/*
 * Converts in both directions between the stored TorrentItem and TorrentKey by copying five fields
 * one to one, with no checks or defaults. toTorrentKey reads through the item's realmGet$
 * accessors, and toTorrent writes through its setters and the cached field. A field added to one
 * method therefore has to be added to the other as well.
 */
package app.torrent.util;

import app.torrent.TorrentKey;
import app.torrent.service.TorrentItem;

/**
 * Conversions between a stored torrent (TorrentItem) and the key the torrent service uses.
 */
public final class TorrentUtils {

    /**
     * Private, so this holder of static conversions cannot be instantiated from outside.
     */
    private TorrentUtils() {
    }

    /**
     * The key of a stored torrent. TorrentItem mirrors the key field for field (same parcel
     * layout): its hash, the torrent's source (link, magnet or path), gives the source; its url, the
     * save folder, the location; its seeds the storage mode index; finished is enabled and cached
     * is dirty.
     */
    public static TorrentKey toTorrentKey(TorrentItem item) {
        TorrentKey key = new TorrentKey();
        key.source = item.realmGet$hash();
        key.location = item.realmGet$url();
        key.storageModeIndex = item.realmGet$seeds();
        key.enabled = item.realmGet$finished();
        key.dirty = item.realmGet$cached();
        return key;
    }

    /**
     * The stored form of a key, the inverse of {@link #toTorrentKey(TorrentItem)}.
     */
    public static TorrentItem toTorrent(TorrentKey key) {
        TorrentItem item = new TorrentItem();
        item.setHash(key.source);
        item.setUrl(key.location);
        item.setSeeds(key.storageModeIndex);
        item.setFinished(key.enabled);
        // Written to the field directly, unlike the other four values, which go through setters.
        item.cached = key.dirty;
        return item;
    }
}
