/*
 * Declares one Retrofit GET call that loads YouTube video details, with the full URL given per
 * call and the part, id and key query parameters appended to it.
 */
package com.jalrazo.yify.controller.data.api.response.interfaces;

import androidx.annotation.Keep;

import com.jalrazo.yify.controller.data.api.response.api.YouTubeVideoDetailsApi;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * YouTube Data API calls for getting trailer details.
 */

public interface YouTubeRetrofitApiInterface {

    /**
     * videoIds goes out as a single id parameter, URL-encoded but otherwise unchanged.
     */
    @Keep
    @GET
    Call<YouTubeVideoDetailsApi> getYouTubeVideoDetails(
            @retrofit2.http.Header(value = "Cache-Control") String cache_control,
            @retrofit2.http.Url String urlString,
            @retrofit2.http.Query("part") String part,
            @retrofit2.http.Query("id") String videoIds,
            @retrofit2.http.Query("key") String apiKey
    );

}
