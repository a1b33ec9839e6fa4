// Stands in for Realm Java's public API (io.realm.OrderedRealmCollectionChangeListener).
package io.realm;

/**
 * Told about the changes of a RealmResults on the looper of the thread that added it: once with
 * State.INITIAL, then with State.UPDATE after each committed write that changed the results.
 */
public interface OrderedRealmCollectionChangeListener<T> {

    void onChange(T t, OrderedCollectionChangeSet changeSet);
}
