/*
 * Schedules an insert on the downloads database and reports true to the task's listener. initPool
 * must run before execute, because execute casts the pool handle to DownloadDatabase to reach its
 * Realm instance.
 */
package app.movies.task;

import android.content.Context;

import app.download.cache.db.DatabaseHandle;
import app.download.cache.db.DownloadDatabase;
import app.download.cache.db.InsertMovieTransaction;
import search.params.SimpleSearchParams;

/**
 * <p>
 * Stores a movie in the downloads database.
 */
public class AddMovieToDownloadTask extends PoolTask<Boolean, SimpleSearchParams>
{
    // Database pool
    public DatabaseHandle pool;

    @Override
    public void initPool()
    {
        // The handle comes from DownloadDatabase.getInstance, using the context set by the
        // constructor.
        pool = DownloadDatabase.getInstance( context );
    }

    @Override
    public void execute()
    {
        // Run the insert transaction on the database
        DownloadDatabase.class.cast( pool ).realm.executeTransactionAsync( new InsertMovieTransaction( null ) );

        // deliver
        deliver( true );
    }

    @Override
    public void cancel()
    {
    }

    /**
     * Does nothing, so deliver passes the true value on unchanged.
     */
    @Override
    public void processResponse( Boolean response )
    {

    }

    public AddMovieToDownloadTask( Context context, PoolType poolType, Integer capacity )
    {
        super( context, poolType );
    }
}
