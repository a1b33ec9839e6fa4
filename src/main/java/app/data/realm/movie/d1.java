package app.data.realm.movie;

/**
 * The accessors of a TorrentItem that Realm's generated proxy (TorrentRealmProxy) reads:
 * n() finished, r() cached, H() hash, M() seeds, t() url.
 */
public interface d1 {

    boolean n();

    boolean r();

    String H();

    int M();

    String t();
}
