/*
 * A response wrapper that holds YifyApi's status fields plus the movie listings read from the JSON
 * key "data".
 */
package com.jalrazo.yify.controller.data.api.response.api;

import com.jalrazo.yify.controller.data.api.response.beans.MovieListingsBean;

import com.google.gson.annotations.SerializedName;

public class MovieListingsApi extends YifyApi {
    @SerializedName("data")
    private MovieListingsBean movieListingsBean;

    public MovieListingsBean getMovieListingsBean () {
        return movieListingsBean;
    }

}
