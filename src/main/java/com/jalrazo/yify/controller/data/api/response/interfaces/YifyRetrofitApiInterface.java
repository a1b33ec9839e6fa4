/*
 * Declares Retrofit GET calls for movie listings, for suggestions based on one movie, and for one
 * movie's details. Each call returns a Call that the caller executes or enqueues. The full request
 * URL is passed through @Url on every call, so the Retrofit base URL is overridden each time. A
 * Cache-Control header value and query parameters are added to that URL.
 */
package com.jalrazo.yify.controller.data.api.response.interfaces;

import androidx.annotation.Keep;

import com.jalrazo.yify.controller.data.api.response.api.MovieDetailsApi;
import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;
import com.jalrazo.yify.controller.data.api.response.api.MovieSuggestionsApi;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * Yify API calls.
 */
public interface YifyRetrofitApiInterface {

    /**
     * Every int and boolean query is primitive, so it is always sent. A String query such as
     * quality, query_term, genre, sort_by or order_by is left out of the URL when passed null. For
     * example, limit 20 and page 2 add limit=20&page=2.
     */
    @Keep
    @GET
    Call<MovieListingsApi> getMoviesListings(
            @retrofit2.http.Header(value = "Cache-Control") String cache_control,
            @retrofit2.http.Url String urlString,
            @retrofit2.http.Query("limit") int limit,
            @retrofit2.http.Query("page") int page,
            @retrofit2.http.Query("quality") String quality,
            @retrofit2.http.Query("minimum_rating") int minimum_rating,
            @retrofit2.http.Query("query_term") String query_term,
            @retrofit2.http.Query("genre") String genre,
            @retrofit2.http.Query("sort_by") String sort_by,
            @retrofit2.http.Query("order_by") String order_by,
            @retrofit2.http.Query("with_rt_ratings") boolean with_rt_ratings
    );

    /**
     * Only movie_id is sent besides the header and the URL.
     */
    @Keep
    @GET
    Call<MovieSuggestionsApi> getMovieSuggestionsApi(
            @retrofit2.http.Header(value = "Cache-Control") String cache_control,
            @retrofit2.http.Url String urlString,
            @retrofit2.http.Query("movie_id") int movieId);

    /**
     * Both booleans are always sent as true or false, so with_images and with_cast cannot be left
     * out of the request.
     */
    @Keep
    @GET
    Call<MovieDetailsApi> getMoviesDetails(
            @retrofit2.http.Header(value = "Cache-Control") String cache_control,
            @retrofit2.http.Url String urlString,
            @retrofit2.http.Query("movie_id") int movieId,
            @retrofit2.http.Query("with_images") boolean with_images,
            @retrofit2.http.Query("with_cast") boolean with_cast
    );

}
