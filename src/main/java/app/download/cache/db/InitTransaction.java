/*
 * A write transaction that seeds the default categories through populateCategories, which writes
 * through the database's own realm and not the one passed in.
 */
package app.download.cache.db;

import io.realm.Realm;

public final class InitTransaction implements Realm.Transaction {
    public final DownloadDatabase db;

    public InitTransaction(final DownloadDatabase db) {
        this.db = db;
    }

    @Override
    public final void execute(final Realm realm) {
        db.populateCategories();
    }
}
