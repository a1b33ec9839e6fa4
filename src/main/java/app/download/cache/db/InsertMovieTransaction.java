/*
 * Write transaction that stores the one movie given at construction. It refuses to run outside a
 * transaction or with a null movie.
 */
package app.download.cache.db;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import io.realm.Realm;

public final class InsertMovieTransaction implements Realm.Transaction {
    public final MovieItemBean movie;

    public InsertMovieTransaction(final MovieItemBean movie) {
        this.movie = movie;
    }

    @Override
    public final void execute(final Realm realm) {
        if (!realm.isInTransaction()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (movie != null) {
            // insert copies the object into Realm and returns no managed copy, so later edits to
            // movie are not saved.
            realm.insert(movie);
        } else {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
    }
}
