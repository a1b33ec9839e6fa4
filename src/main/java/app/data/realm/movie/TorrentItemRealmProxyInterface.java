/*
 * Getters only, for a torrent's stored download state; the flags and the seed count are primitives
 * and so cannot be null.
 */
package app.data.realm.movie;

/**
 * The accessors of a TorrentItem that Realm's generated proxy (TorrentRealmProxy) reads, one for
 * each stored column.
 */
public interface TorrentItemRealmProxyInterface {

    boolean realmGet$finished();

    boolean realmGet$cached();

    String realmGet$hash();

    int realmGet$seeds();

    String realmGet$url();
}
