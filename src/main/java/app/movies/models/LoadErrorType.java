/*
 * Error kinds that DataLoader passes to each listener's onError.
 */
package app.movies.models;

public enum LoadErrorType {
    UNKNOWN,
    NO_CONTENT
}
