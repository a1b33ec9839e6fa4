package app.movies.task;

import android.content.Context;

import com.jalrazo.yify.controller.data.api.response.api.MovieDetailsApi;

import java.util.ArrayList;

import app.movies.models.DataLoader;
import app.movies.models.LoaderType;
import app.movies.models.RetrofitLoader;
import search.params.SearchOptions;

/**
 * <p>
 * Loads the details of a movie and reports back
 * to its designated response listener.
 */
public class MovieDetailsTask extends PoolTask< MovieDetailsApi, SearchOptions >
{
    /** Service Requester **/
    public RetrofitLoader< MovieDetailsApi > request;

    /** Flag to skip reloading data **/
    public boolean loaded= false;

    @Override
    public void reset()
    {
        super.reset();
        // After reset the task must not be initialized or executed again, because both use
        // fetcher.
        fetcher = null;
    }

    @Override
    public void cancel()
    {
        // Stop receiving results from the loader
        if (null != fetcher)
        {
            // This removes the registration that the constructor added.
            final ArrayList<DataLoader.ResultListener< MovieDetailsApi >> listeners= fetcher.listeners;
            if (null != listeners) { listeners.remove( this ); }
        }
    }

    /**
     * This must run before execute, which writes to request.
     */
    @Override
    public void initPool()
    {
        // Create retrofit API loader
        request = (RetrofitLoader) fetcher.createLoader( context, LoaderType.RETROFIT_2_0 );
    }

    /**
     * The service is set before fetcher.execute() so that the loader sends the current params.
     */
    @Override
    public void execute()
    {
        // Will not reload data on redundant task calls
        if (loaded) { return; }

        // Pass-on params to service
        request.service= new MovieDetailsRequest( params );

        // Execute (and notify ("this")) when done
        fetcher.execute();
    }

    @Override
    public void processResponse( MovieDetailsApi response )
    {
        // Only a status of "ok", in any letter case, marks the task loaded. A null or failed
        // response leaves it false, so the next execute tries again.
        loaded= response != null
                &&  null != response.getStatus()
                &&  response.getStatus().equalsIgnoreCase( "ok" );
    }

    public MovieDetailsTask( Context context, PoolType poolType, Integer capacity )
    {
        super( context, poolType );
    }
}
