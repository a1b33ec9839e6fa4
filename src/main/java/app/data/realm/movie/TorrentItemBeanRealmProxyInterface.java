/*
 * Getters only, for one torrent offered with a movie; seeds, peers and sizes are stored as
 * strings, only the upload time is a long, and torrent links to a TorrentItem row.
 */
package app.data.realm.movie;

import app.torrent.service.TorrentItem;

/**
 * Accessors the TorrentItemBean proxy implements, one for each stored column.
 */
public interface TorrentItemBeanRealmProxyInterface {
    public String realmGet$hash();
    public String realmGet$peers();
    public String realmGet$quality();
    public String realmGet$seeds();
    public String realmGet$size();
    public String realmGet$sizeInBytes();
    public TorrentItem realmGet$torrent();
    public String realmGet$torrentLinkUrl();
    public String realmGet$type();
    public String realmGet$uploadDate();
    public long realmGet$uploadDateInUnix();
}
