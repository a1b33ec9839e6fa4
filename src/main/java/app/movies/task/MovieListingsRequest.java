/*
 * Builds the Retrofit call for a page of movie listings from TorrentSearchParams.
 * MovieListingsTask installs it as its loader's service on every execute.
 */
package app.movies.task;

import com.jalrazo.yify.controller.data.api.response.interfaces.YifyRetrofitApiInterface;

import app.movies.models.RetrofitLoader;
import search.params.TorrentSearchParams;
import retrofit2.Call;
import retrofit2.Retrofit;

// Retrofit call for the movie listings
public final class MovieListingsRequest implements RetrofitLoader.RetrofitService {

    // Search Params
    public final TorrentSearchParams params;

    // Constructor
    public MovieListingsRequest( TorrentSearchParams params )
    {
        this.params = params;
    }

    /**
     * Quality, genre, sort field and sort order are sent as their toString text. A null quality
     * sends "All", a null genre sends "all", and unset sorting gives "date_added" in "desc" order.
     * Page size, page, minimum rating, query and withRtRatings pass through as given.
     */
    @Override
    public final Call call(Retrofit retrofit )
    {
        // Create Retrofit Interface
        final YifyRetrofitApiInterface apiCall =
                retrofit.create(YifyRetrofitApiInterface.class);

        // Unset filters fall back to their defaults
        return apiCall.getMoviesListings(
                "no-cache",
                params.apiUrl,
                params.pageSize,
                params.page,
                (null != params.quality)?  params.quality.toString()  : "All",
                params.minRating,
                params.query,
                (null != params.genre  )?  params.genre.toString()    : "all",
                (null != params.sortBy )?  params.sortBy.toString()   : "date_added",
                (null != params.sortOrder)?params.sortOrder.toString(): "desc",
                params.withRtRatings
        );
    }
}
