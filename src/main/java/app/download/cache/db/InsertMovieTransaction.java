package app.download.cache.db;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import java.util.HashMap;

import app.data.realm.movie.f0;
import app.data.realm.movie.z;

/**
 * Transaction body that inserts one movie. It must run inside an open write transaction.
 */
public final class InsertMovieTransaction implements z.a {
    public final MovieItemBean movie;

    public InsertMovieTransaction(final MovieItemBean movie) {
        this.movie = movie;
    }

    @Override
    public final void a(final z realm) {
        z realmInst = realm;
        final MovieItemBean realmModel = movie;
        // Checked first, so a call outside a transaction fails before anything is written.
        if (!realmInst.F()) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
        if (realmModel != null) {
            // A fresh map is used for each insert.
            HashMap<f0, Long> map = new HashMap<>();
            realmInst.o.j.h(realmInst, realmModel, map);
        } else {
            throw new IllegalArgumentException("Null object cannot be inserted into Realm.");
        }
    }
}
