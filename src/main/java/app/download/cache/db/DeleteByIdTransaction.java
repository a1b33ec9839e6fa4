/*
 * A Realm transaction that deletes each stored MovieItemBean whose id equals the movie id given at
 * construction. When nothing matches, the database is left unchanged.
 */
package app.download.cache.db;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import io.realm.Realm;
import io.realm.RealmResults;

public final class DeleteByIdTransaction implements Realm.Transaction {
    public final int movieId;

    public DeleteByIdTransaction(final int movieId) {
        this.movieId = movieId;
    }

    @Override
    public final void execute(final Realm realm) {
        // Restrict the query to rows whose "id" matches
        RealmResults<MovieItemBean> movies = realm.where(MovieItemBean.class).equalTo("id", movieId).findAll();
        movies.load();
        // Remove every matching row
        if (movies.size() > 0) {
            movies.deleteAllFromRealm();
        }
    }
}
