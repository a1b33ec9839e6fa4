/*
 * Getters only, for the stored parameters of one search; the numeric codes are boxed Longs that
 * may be null, and only the query text and genre are strings.
 */
package app.data.realm.movie;

/**
 * The accessors of a SearchQueryRecord that Realm's generated proxy reads, one for each stored
 * column.
 */
public interface SearchQueryRecordRealmProxyInterface {

    Long realmGet$sourceId();

    Long realmGet$scope();

    String realmGet$query();

    Long realmGet$pageSize();

    Long realmGet$pageNumber();

    Long realmGet$quality();

    Long realmGet$minRating();

    String realmGet$genre();

    Long realmGet$category();

    Long realmGet$sortField();

    Long realmGet$sortDirection();

    Boolean realmGet$hasSubtitles();
}
