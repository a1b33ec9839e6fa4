/*
 * Enumerates ten page kinds as plain constants with no fields or methods.
 */
package app.movie.pages;

public enum PageType {

    MOVIES_MULTIPLE_ROWS_PAGE,
    MOVIES_LISTINGS_PAGE,
    MOVIE_DETAILS_PAGE,
    SEARCH_PAGE,
    PLAYER_PAGE,
    DOWNLOAD_OPTIONS_PAGE,
    DOWNLOAD_PAGE,
    IMAGE_SLIDER_PAGE,
    APP_PREFERENCE_PAGE,
    ROW_REARRANGE_PAGE
    ;

}
