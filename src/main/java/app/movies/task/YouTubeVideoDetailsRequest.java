/*
 * Builds the Retrofit call for a YouTube video's details from QueryParams. YouTubeVideoDetailsTask
 * installs it as its loader's service.
 */
package app.movies.task;

import com.jalrazo.yify.controller.data.api.response.interfaces.YouTubeRetrofitApiInterface;

import app.config.AppSettings;
import app.movies.models.RetrofitLoader;
import search.params.QueryParams;
import retrofit2.Call;
import retrofit2.Retrofit;

// Retrofit call for the details of a YouTube video
public final class YouTubeVideoDetailsRequest implements RetrofitLoader.RetrofitService {

    // Search Params
    public final QueryParams params;

    // Constructor
    public YouTubeVideoDetailsRequest( QueryParams params )
    {
        this.params = params;
    }

    @Override
    public final Call call(Retrofit retrofit )
    {
        // Create Retrofit Interface
        final YouTubeRetrofitApiInterface apiCall = retrofit.create(YouTubeRetrofitApiInterface.class);

        // The cache-control value lets a cached response be reused for a day (max-age of 86400
        // seconds). AppSettings.hashKey is sent as the last argument.
        return apiCall.getYouTubeVideoDetails(
                "public, max-age=86400",
                params.apiUrl,
                params.part,
                params.videoId,
                AppSettings.hashKey
        );
    }
}
