/*
 * Write transaction that sets the pinned flag of one category. The category has to be a managed
 * object of the Realm that runs the transaction.
 */
package app.download.cache.db;

import app.movie.search.SearchHistoryItem;

import io.realm.Realm;

public final class SetFlagTransaction implements Realm.Transaction {
    public final SearchHistoryItem category;
    public final Boolean flag;

    public SetFlagTransaction(final SearchHistoryItem category, final Boolean flag) {
        this.category = category;
        this.flag = flag;
    }

    @Override
    public final void execute(final Realm realm) {
        category.setPinned(flag);
    }
}
