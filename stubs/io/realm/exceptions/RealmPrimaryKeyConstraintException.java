// Stands in for Realm Java's public API (io.realm.exceptions.RealmPrimaryKeyConstraintException).
package io.realm.exceptions;

/**
 * Thrown when an object would be stored with a primary key value its class already holds.
 */
public class RealmPrimaryKeyConstraintException extends RuntimeException {

    public RealmPrimaryKeyConstraintException(String detailMessage) {
        super(detailMessage);
    }
}
