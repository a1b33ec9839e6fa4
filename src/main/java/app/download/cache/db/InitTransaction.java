package app.download.cache.db;

import app.data.realm.movie.z;

/**
 * Wraps populateCategories so that its writes run inside a write transaction.
 */
public final class InitTransaction implements z.a {
    public final DownloadDatabase db;

    public InitTransaction(final DownloadDatabase db) {
        this.db = db;
    }

    @Override
    public final void a(final z realm) {
        db.populateCategories();
    }
}
