/*
 * A response wrapper that adds the movie details read from the JSON key "data" to YifyApi's status
 * fields.
 */
package com.jalrazo.yify.controller.data.api.response.api;

import com.jalrazo.yify.controller.data.api.response.beans.MovieDetailsBean;

import com.google.gson.annotations.SerializedName;

public class MovieDetailsApi extends YifyApi {
    @SerializedName("data")
    private MovieDetailsBean movieDetailsBean;

    public MovieDetailsBean getMovieDetailsBean () {
        return movieDetailsBean;
    }
}
