package app.download.cache.db;

import app.movie.search.SearchHistoryItem;

import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import app.data.realm.movie.f0;
import app.data.realm.movie.m0;
import app.data.realm.movie.z;

/**
 * Seeds the default categories on first run, when no SearchHistoryItem rows are stored.
 */
public final class SeedCategoriesTransaction implements z.a {
    public final DownloadDatabase db;

    public SeedCategoriesTransaction(final DownloadDatabase db) {
        this.db = db;
    }

    @Override
    public final void a(final z realm) {
        DownloadDatabase database = db;
        // Queries through the database's own realm, not the realm passed in.
        z dbRealm = database.realm;
        dbRealm.e();
        DescriptorOrdering ordering = new DescriptorOrdering();
        TableQuery query;
        if (!f0.class.isAssignableFrom(SearchHistoryItem.class)) {
            query = null;
        } else {
            Table table = dbRealm.w.d(SearchHistoryItem.class).c_3;
            long nativeWhere = table.nativeWhere(table.m);
            query = new TableQuery(table.n, table, nativeWhere);
        }
        dbRealm.e();
        OsSharedRealm sharedRealm = dbRealm.q;
        int resultsFlag = OsResults.u;
        query.a();
        long nativeCreateResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), query.n, ordering.m);
        OsResults results = new OsResults(sharedRealm, query.m, nativeCreateResults);
        m0<SearchHistoryItem> categories = new m0<>(dbRealm, results, SearchHistoryItem.class);
        categories.k();
        // Seed the default categories when none are stored yet
        if (categories.isEmpty()) {
            // If a transaction is already open, categories are written directly. Otherwise
            // InitTransaction opens one, so the writes never happen outside a transaction.
            if (database.realm.F()) {
                database.populateCategories();
            } else {
                database.realm.U(new InitTransaction(database));
            }
        }
    }
}
