// Stands in for Realm Java's public API (io.realm.DynamicRealm): the untyped view of a Realm that
// a RealmMigration receives.
package io.realm;

/**
 * Given to RealmMigration.migrate while Realm.getInstance upgrades a stored Realm; the migration
 * edits the stored schema through getSchema().
 */
public class DynamicRealm {

    /**
     * Only getSchema exists here; Realm's DynamicRealm also queries and edits objects by class
     * name.
     */
    private final RealmSchema schema;

    DynamicRealm(RealmSchema schema) {
        this.schema = schema;
    }

    public RealmSchema getSchema() {
        return schema;
    }
}
