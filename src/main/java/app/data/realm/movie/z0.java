package app.data.realm.movie;

import app.movie.search.SearchQueryRecord;

/**
 * The accessors of a SearchHistoryItem that Realm's generated proxy reads: I() order, F() text,
 * G() query, m() visible.
 */
public interface z0 {

    Long I();

    String F();

    SearchQueryRecord G();

    Boolean m();
}
