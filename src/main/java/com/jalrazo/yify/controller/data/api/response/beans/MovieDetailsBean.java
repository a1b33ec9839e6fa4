/*
 * Holds the single movie item read from the JSON key "movie", with a getter and a setter that
 * replaces it.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import com.google.gson.annotations.SerializedName;

public class MovieDetailsBean {
    @SerializedName("movie")
    private MovieItemBean movieItemBean;

    public MovieItemBean getMovieItemBean () {
        return movieItemBean;
    }

    public void setMovieItemBean(MovieItemBean movieItemBean) {
        this.movieItemBean = movieItemBean;
    }
}
