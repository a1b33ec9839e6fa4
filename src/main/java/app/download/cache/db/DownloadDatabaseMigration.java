/*
 * Upgrades the download database schema when Realm opens it at an older version. Every instance
 * compares equal, so any two instances are interchangeable wherever migrations are compared.
 */
package app.download.cache.db;

import io.realm.DynamicRealm;
import io.realm.RealmMigration;
import io.realm.RealmSchema;

/**
 * All instances are equal to each other and share one hash code.
 */
public class DownloadDatabaseMigration implements RealmMigration {

    /**
     * Builds the listing tables when a realm is opened with an older schema version.
     */
    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
        // Version 1 has no listing tables yet: create the listing row and its pool parameters
        if ((int) oldVersion == 1) {
            // Only a stored version of exactly 1 is changed; other old versions run no step, and
            // newVersion is not read.
            RealmSchema schema = realm.getSchema();
            // The nested schema.create runs first as an argument, so listings_pool_params exists
            // before row_listing links to it through params. Each table gets a primary key, title
            // and requestId, so a repeated key cannot be stored twice.
            schema.create("row_listing")
                .addField("order", Long.class)
                .addField("title", String.class)
                .addField("visible", Boolean.class)
                .addPrimaryKey("title")
                .addRealmObjectField("params", schema.create("listings_pool_params")
                    .addField("requestId", Long.class)
                    .addField("pool_type", Long.class)
                    .addField("url", String.class)
                    .addField("limit", Long.class)
                    .addField("page", Long.class)
                    .addField("quality", Long.class)
                    .addField("minimum_rating", Long.class)
                    .addField("query_item", String.class)
                    .addField("genre", Long.class)
                    .addField("sort", Long.class)
                    .addField("order", Long.class)
                    .addField("rotten_tomatoes_rating", Boolean.class)
                    .addPrimaryKey("requestId"));
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null)
            return false;
        // A class test alone decides equality, since instances hold no fields to compare.
        return obj instanceof DownloadDatabaseMigration;
    }

    @Override
    public int hashCode() {
        // A class-wide hash matches equals: every instance gives the same value.
        return DownloadDatabaseMigration.class.hashCode();
    }
}
