/*
 * Read accessors for a listing's paging, filter, sort and display values, all boxed so any may be
 * null.
 */
package app.data.realm.movie;

public interface ListingFields {
    Long getLimit();
    Long getPage();
    Long getMinimumRating();
    Long realmGet$quality();
    Long getGenre();
    Long getOrder();
    Long getSort();
    Long getRequestId();
    Long getPoolType();
    Boolean isVisible();
    String getTitle();
    String getUrl();
}
