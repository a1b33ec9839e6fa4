package app.movies.task;

import com.jalrazo.yify.controller.data.api.response.api.DownloadsListApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import java.util.ArrayList;

import app.movies.models.LoadErrorType;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

// Change listener for the stored downloads query
public final class DownloadsListSubscriber implements OrderedRealmCollectionChangeListener {

    // Parent Task
    public final DownloadsListTask task;

    // Constructor
    public DownloadsListSubscriber( DownloadsListTask task )
    {
        this.task = task;
    }

    @Override
    public final void onChange( Object movies, OrderedCollectionChangeSet changes )
    {
        // Build response API
        //
        final PoolTask            task    = this.task;
        // The query result arrives as an Object and must be a RealmResults, or the cast throws
        // ClassCastException.
        final RealmResults        results = (RealmResults) movies;
        final DownloadsListApi response= new DownloadsListApi();
        final ArrayList<MovieItemBean> items   = new ArrayList<>();
        response.setTorrents(items);

        // Construct result type from table query
        //
        boolean notify = false;
        // The change set's state tells initial results, updates and errors apart.
        OrderedCollectionChangeSet set = changes;

        if (set.getState() == OrderedCollectionChangeSet.State.INITIAL) {

            // Initial results: take all of them
            //
            items.addAll( results );
            notify = true;

        } else if (set.getState() == OrderedCollectionChangeSet.State.UPDATE) {

            // Case changes to data snapshot detected
            //
            final int[] insertedIndices = set.getInsertions();

            // Only inserted positions are copied. A non-null but empty index array still delivers
            // an empty response.
            if (insertedIndices != null) {
                for (int position : insertedIndices) {
                    final MovieItemBean item = (MovieItemBean) results.get( position );
                    items.add( item );
                }
                notify = true;
            }

        } else if (set.getState() == OrderedCollectionChangeSet.State.ERROR) {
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
