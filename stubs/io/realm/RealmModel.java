// Stands in for Realm Java's public API (io.realm.RealmModel): the marker of every model class a
// Realm can store.
package io.realm;

/**
 * Marker interface of the classes a Realm stores. The stand-in reads and writes their declared
 * fields by reflection.
 */
public interface RealmModel {
}
