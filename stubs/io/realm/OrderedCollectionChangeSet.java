// Stands in for Realm Java's public API (io.realm.OrderedCollectionChangeSet).
package io.realm;

/**
 * What changed in an ordered collection between two notifications. Deletion indices refer to the
 * previous contents, insertion and change indices to the new contents; a moved object is reported
 * as a deletion and an insertion.
 */
public interface OrderedCollectionChangeSet {

    enum State {
        /** First notification: the collection holds its initial contents. */
        INITIAL,
        /** The collection changed after a write. */
        UPDATE,
        /** The collection could not be evaluated. */
        ERROR
    }

    /**
     * Realm's interface also gives these indices as ranges and has getError; neither exists here.
     */
    State getState();

    int[] getDeletions();

    int[] getInsertions();

    int[] getChanges();
}
