/*
 * Loads the stored downloads as a live Realm query and delivers each change as a filtered list.
 * execute opens the query and attaches a DownloadsListSubscriber, which builds a DownloadsListApi
 * and calls deliver. deliver then runs processResponse to filter the movies before dispatching
 * them. initPool must run first, so that execute can cast the pool to DownloadDatabase.
 */
package app.movies.task;

import android.content.Context;

import com.jalrazo.yify.controller.data.api.response.api.DownloadsListApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import java.util.ArrayList;

import app.download.cache.db.DatabaseHandle;
import app.download.cache.db.DownloadDatabase;
import filter.MovieFilter;
import io.realm.RealmResults;
import search.params.SearchParams;

/**
 * <p>
 * Loads the stored downloads from the database.
 */
public class DownloadsListTask extends PoolTask<DownloadsListApi, SearchParams>
{
    // Database pool
    public DatabaseHandle pool;

    // Stored downloads query, listened to until cancel
    public RealmResults<MovieItemBean> results;

    @Override
    public void initPool()
    {
        pool = DownloadDatabase.getInstance( context );
    }

    @Override
    public void execute()
    {
        // Query all stored downloads and listen for changes
        if (null != results) { results.removeAllChangeListeners(); }
        // Old listeners are removed first, so repeated execute calls leave only one subscriber, on
        // the newest query.
        results = DownloadDatabase.class.cast( pool ).queryMovies();
        results.addChangeListener
                (new DownloadsListSubscriber( this ));

    }

    @Override
    public void cancel()
    {
        // Stop receiving database changes
        if (null != results) { results.removeAllChangeListeners(); }
    }

    @Override
    public void processResponse( DownloadsListApi response )
    {
        if (null != response)
        {
            final ArrayList<MovieItemBean> movies = (ArrayList) response.getTorrents();

            if (null != movies)
            {
                // The filtered list replaces the original in the same response, so the listener
                // sees only filtered movies. A null response or a null list is passed on as it is.
                response.setTorrents( MovieFilter.filterMovies( movies ) );
            }
        }
    }

    public DownloadsListTask( Context context, PoolType poolType, Integer capacity )
    {
        super( context, poolType );
    }
}
