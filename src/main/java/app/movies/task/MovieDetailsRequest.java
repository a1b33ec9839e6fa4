/*
 * Builds the Retrofit call for one movie's details from SearchOptions. MovieDetailsTask sets it as
 * its RetrofitLoader's service, and the loader calls call with its Retrofit instance.
 */
package app.movies.task;

import com.jalrazo.yify.controller.data.api.response.interfaces.YifyRetrofitApiInterface;

import app.movies.models.RetrofitLoader;
import search.params.SearchOptions;
import retrofit2.Call;
import retrofit2.Retrofit;

// Retrofit call for the details of a movie
public final class MovieDetailsRequest implements RetrofitLoader.RetrofitService {

    // Search Params
    public final SearchOptions params;

    // Constructor
    public MovieDetailsRequest( SearchOptions params )
    {
        this.params = params;
    }

    @Override
    public final Call call(Retrofit retrofit )
    {
        // Create Retrofit Interface
        final YifyRetrofitApiInterface apiCall = retrofit.create(YifyRetrofitApiInterface.class);

        // The first argument is a cache-control value, and "no-cache" asks for a fresh response.
        // The other fields come straight from params, with no null checks.
        return apiCall.getMoviesDetails(
                "no-cache",
                params.apiUrl,
                params.movieId,
                params.withImages,
                params.withCast
        );
    }
}
