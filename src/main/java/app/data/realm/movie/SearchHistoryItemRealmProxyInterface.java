/*
 * Getters only; every value is boxed and may be null, and query links to a SearchQueryRecord row.
 */
package app.data.realm.movie;

import app.movie.search.SearchQueryRecord;

/**
 * The accessors of a SearchHistoryItem that Realm's generated proxy reads, one for each stored
 * column.
 */
public interface SearchHistoryItemRealmProxyInterface {

    Long realmGet$order();

    String realmGet$text();

    SearchQueryRecord realmGet$query();

    Boolean realmGet$visible();
}
