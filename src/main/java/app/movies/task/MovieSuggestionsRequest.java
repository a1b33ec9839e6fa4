package app.movies.task;

import com.jalrazo.yify.controller.data.api.response.interfaces.YifyRetrofitApiInterface;

import app.movies.models.RetrofitLoader;
import search.params.ListSearchParams;
import retrofit2.Call;
import retrofit2.Retrofit;

// Retrofit call for the movie suggestions
public final class MovieSuggestionsRequest implements RetrofitLoader.RetrofitService {

    // Search Params
    public final ListSearchParams params;

    // Constructor
    public MovieSuggestionsRequest( ListSearchParams params )
    {
        this.params = params;
    }

    @Override
    public final Call call(Retrofit retrofit )
    {
        // Create Retrofit Interface
        final YifyRetrofitApiInterface apiCall =
                retrofit.create(YifyRetrofitApiInterface.class);

        // Only apiUrl and movieId are sent. "no-cache" asks for a fresh response each time.
        return apiCall.getMovieSuggestionsApi(
                "no-cache",
                params.apiUrl,
                params.movieId
        );
    }
}
