package app.download.cache.db;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import io.realm.Realm;

/**
 * Transaction body that inserts one movie. It must run inside an open write transaction.
 */
public final class InsertMovieTransaction implements Realm.Transaction {
    public final MovieItemBean movie;

    public InsertMovieTransaction(final MovieItemBean movie) {
        this.movie = movie;
    }

    @Override
    public final void execute(final Realm realm) {
        Realm realmInst = realm;
        final MovieItemBean realmModel = movie;
        // Fails outside a transaction, or with IllegalArgumentException for a null movie, before
        // anything is written.
        realmInst.insert(realmModel);
    }
}
