// Stands in for Realm Java's public API (io.realm.RealmMigration): the app's schema upgrade step.
package io.realm;

/**
 * Called by Realm.getInstance when the stored schema version is older than the configuration's.
 * Implementations should override equals and hashCode so that equal configurations compare equal.
 */
public interface RealmMigration {

    void migrate(DynamicRealm realm, long oldVersion, long newVersion);
}
