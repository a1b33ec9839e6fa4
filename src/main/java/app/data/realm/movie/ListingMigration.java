/*
 * Adds the listing types to a realm whose stored schema version is older than the one being
 * opened. onMigrationNeeded wraps the shared realm in a k.b.h_2 and acts only when the old version
 * is 1. It then passes the names row_listing and listings_pool_params, each with its field names
 * and Java types, to the schema in the wrapper's w field, and hands the pool-params entry to
 * row_listing under the name params. Any other old version returns without changes, and newVersion
 * is never read.
 */
package app.data.realm.movie;

import app.download.cache.db.DownloadDatabaseMigration;
import io.realm.internal.OsSharedRealm;

import java.util.Objects;

public class ListingMigration implements OsSharedRealm.MigrationCallback
{
    public final DownloadDatabaseMigration migration;

    public ListingMigration(DownloadDatabaseMigration migration) {
        this.migration = migration;
    }

    @Override
    public void onMigrationNeeded(OsSharedRealm realm, long oldVersion, long newVersion) {
        DownloadDatabaseMigration migration = this.migration;
        // Wraps the same shared realm that the migration was called with; its w field supplies the
        // schema used below.
        k.b.h_2 dynamicRealm = new k.b.h_2(realm);

        // Throws NullPointerException when the injected migration is null, before any schema call
        // is made.
        Objects.requireNonNull(migration);
        // Version 1 has no listing tables yet: create the listing row and its pool parameters
        if ((int) oldVersion == 1) {
            k.b.n0 schema = dynamicRealm.w;
            schema.b("row_listing")
                .a("order", Long.class)
                .a("title", String.class)
                .a("visible", Boolean.class)
                .b("title")
                .c("params", schema.b("listings_pool_params")
                    .a("requestId", Long.class)
                    .a("pool_type", Long.class)
                    .a("url", String.class)
                    .a("limit", Long.class)
                    .a("page", Long.class)
                    .a("quality", Long.class)
                    .a("minimum_rating", Long.class)
                    .a("query_item", String.class)
                    .a("genre", Long.class)
                    .a("sort", Long.class)
                    .a("order", Long.class)
                    .a("rotten_tomatoes_rating", Boolean.class)
                    .b("requestId"));
        }
    }
}
