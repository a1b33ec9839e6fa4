package app.movies.task;

import com.jalrazo.yify.controller.data.api.response.api.DownloadsListApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import java.util.ArrayList;

import app.movies.models.LoadErrorType;
import k.b.e1.q_2;
import app.data.realm.movie.m0;
import app.data.realm.movie.u;
import app.data.realm.movie.v;
import app.data.realm.movie.w;

// Change listener for the stored downloads query
public final class DownloadsListSubscriber implements v {

    // Parent Task
    public final DownloadsListTask task;

    // Constructor
    public DownloadsListSubscriber( DownloadsListTask task )
    {
        this.task = task;
    }

    @Override
    public final void a( Object movies, u changes )
    {
        // Build response API
        //
        final PoolTask            task    = this.task;
        // The query result arrives as an Object and must be an m0, or the cast throws
        // ClassCastException.
        final w                   results = (m0) movies;
        final DownloadsListApi response= new DownloadsListApi();
        final ArrayList<MovieItemBean> items   = new ArrayList<>();
        response.setTorrents(items);

        // Construct result type from table query
        //
        boolean notify = false;
        // The change set must be a q_2, whose o field tells initial results, updates and errors
        // apart.
        q_2 set = q_2.class.cast( changes );

        if (set.o == u.b.INITIAL) {

            // Initial results: take all of them
            //
            items.addAll( results );
            notify = true;

        } else if (set.o == u.b.UPDATE) {

            // Case changes to data snapshot detected
            //
            final int[] insertedIndices = set.e();

            // Only inserted positions are copied. A non-null but empty index array still delivers
            // an empty response.
            if (insertedIndices != null) {
                for (int position : insertedIndices) {
                    final MovieItemBean item = (MovieItemBean) results.get( position );
                    items.add( position, item );
                }
                notify = true;
            }

        } else if (set.o == u.b.ERROR) {
            // The error is reported and the empty response is still delivered afterwards.
            task.onError(LoadErrorType.UNKNOWN);
            notify = true;
        }

        // Deliver response
        //
        if (notify) {
            task.deliver( response );
        }
    }
}
