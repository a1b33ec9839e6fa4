package app.download.cache.db;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import io.realm.RealmFieldType;
import io.realm.internal.OsResults;
import io.realm.internal.OsSharedRealm;
import io.realm.internal.Table;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;

import app.data.realm.movie.f0;
import app.data.realm.movie.j0;
import app.data.realm.movie.m0;
import app.data.realm.movie.z;

/**
 * Deletes every stored movie whose "id" equals movieId. It must run as a write-transaction body.
 */
public final class DeleteByIdTransaction implements z.a {
    public final int movieId;

    public DeleteByIdTransaction(final int movieId) {
        this.movieId = movieId;
    }

    @Override
    public final void a(final z realm) {
        int id = movieId;
        realm.e();
        DescriptorOrdering ordering = new DescriptorOrdering();
        // Only the model branch builds a schema and a query, and every step below uses both.
        boolean notModel = !f0.class.isAssignableFrom(MovieItemBean.class);
        j0 schema = null;
        TableQuery query;
        if (notModel) {
            query = null;
        } else {
            schema = realm.w.d(MovieItemBean.class);
            Table table = schema.c_3;
            long nativeWhere = table.nativeWhere(table.m);
            query = new TableQuery(table.n, table, nativeWhere);
        }
        Integer value = id;
        realm.e();
        // Restrict the query to rows whose "id" matches
        k.b.e1.u.c descriptor = schema.h("id", RealmFieldType.INTEGER);
        if (value == null) {
            long[] columnKeys = descriptor.d();
            long[] tablePointers = descriptor.e();
            query.nativeIsNull(query.n, columnKeys, tablePointers);
            query.o = false;
        } else {
            long[] columnKeys = descriptor.d();
            long[] tablePointers = descriptor.e();
            long idValue = value.intValue();
            query.nativeEqual(query.n, columnKeys, tablePointers, idValue);
            query.o = false;
        }
        realm.e();
        OsSharedRealm sharedRealm = realm.q;
        int resultsFlag = OsResults.u;
        query.a();
        long nativeCreateResults = OsResults.nativeCreateResults(sharedRealm.getNativePtr(), query.n, ordering.m);
        OsResults results = new OsResults(sharedRealm, query.m, nativeCreateResults);
        m0<MovieItemBean> movies = new m0<>(realm, results, MovieItemBean.class);
        movies.k();
        movies.m.e();
        // Remove every matching row
        if (movies.size() > 0) {
            OsResults.nativeClear(movies.p.m);
        }
    }
}
