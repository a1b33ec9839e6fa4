/*
 * Transaction run by the DownloadDatabase constructor that seeds the default categories only when
 * no SearchHistoryItem is stored yet, so reopening a seeded file writes nothing.
 */
package app.download.cache.db;

import app.movie.search.SearchHistoryItem;

import io.realm.Realm;
import io.realm.RealmResults;

public final class SeedCategoriesTransaction implements Realm.Transaction {
    public final DownloadDatabase db;

    public SeedCategoriesTransaction(final DownloadDatabase db) {
        this.db = db;
    }

    @Override
    public final void execute(final Realm realm) {
        DownloadDatabase database = db;
        RealmResults<SearchHistoryItem> categories = database.realm.where(SearchHistoryItem.class).findAll();
        categories.load();
        // Seed the default categories when none are stored yet
        if (categories.isEmpty()) {
            // Inside the constructor's write, database.realm is already in a transaction, so
            // populateCategories runs directly without starting a nested one.
            if (database.realm.isInTransaction()) {
                database.populateCategories();
            } else {
                database.realm.executeTransaction(new InitTransaction(database));
            }
        }
    }
}
