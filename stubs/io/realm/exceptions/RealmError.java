// Stands in for Realm Java's public API (io.realm.exceptions.RealmError).
package io.realm.exceptions;

/**
 * Unrecoverable error of a Realm.
 */
public class RealmError extends Error {

    public RealmError(String detailMessage) {
        super(detailMessage);
    }
}
