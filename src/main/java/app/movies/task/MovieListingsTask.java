/*
 * Fetches movie listings over Retrofit and filters them before they reach the listener. The
 * constructor registers the task as a result listener of its own DataLoader. initPool asks that
 * loader for a Retrofit loader, and execute installs a new MovieListingsRequest and starts the
 * fetch. Results come back through PoolTask's onSuccess or onError, and deliver calls
 * processResponse to filter the movies in place. There is no loaded flag, so every execute fetches
 * again.
 */
package app.movies.task;

import android.content.Context;

import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.MovieListingsBean;

import java.util.ArrayList;

import filter.MovieFilter;
import app.movies.models.DataLoader;
import app.movies.models.LoaderType;
import app.movies.models.RetrofitLoader;
import search.params.TorrentSearchParams;

/**
 * <p>
 * Loads the movie listings and reports back
 * to its designated response listener.
 */
public class MovieListingsTask extends PoolTask< MovieListingsApi, TorrentSearchParams>
{
    /** Service Requester **/
    public RetrofitLoader< MovieListingsApi > request;

    @Override
    public void reset()
    {
        super.reset();
        // After this, cancel finds no fetcher and does nothing.
        fetcher = null;
    }

    @Override
    public void cancel()
    {
        // Stop receiving results from the loader
        if (null != fetcher)
        {
            final ArrayList<DataLoader.ResultListener< MovieListingsApi >> listeners= fetcher.listeners;
            if (null != listeners) { listeners.remove( this ); }
        }
    }

    @Override
    public void initPool()
    {
        // Create retrofit API loader
        request = (RetrofitLoader) fetcher.createLoader( context, LoaderType.RETROFIT_2_0 );
    }

    @Override
    public void execute()
    {
        // Pass-on params to service
        request.service= new MovieListingsRequest( params );

        // Execute (and notify ("this")) when done
        fetcher.execute();
    }

    @Override
    public void processResponse( MovieListingsApi response )
    {
        // A null response, listings bean or movie list leaves the response unchanged. Otherwise
        // the filtered list replaces the original inside the same bean, which deliver then
        // dispatches.
        if (null != response)
        {
            final MovieListingsBean movies = response.getMovieListingsBean();

            if (null != movies)
            {
                final ArrayList<MovieItemBean> value= movies.getMoviesList();

                if (null != value)
                {
                    movies.setMoviesList( (ArrayList) MovieFilter.filterMovies( value ) );
                }
            }
        }
    }

    public MovieListingsTask( Context context, PoolType poolType, Integer capacity )
    {
        super( context, poolType );
    }
}
