/*
 * Loader kinds; createLoader maps them by declared order, so reordering changes loaders.
 */
package app.movies.models;

public enum LoaderType {
    RETROFIT_2_0,
    HTTP_URL_CONNECTION,
    REALM
}
