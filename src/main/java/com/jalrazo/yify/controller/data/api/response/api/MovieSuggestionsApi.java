/*
 * A response wrapper that holds YifyApi's status fields plus the movie suggestions read from the
 * JSON key "data", exposed only through a getter.
 */
package com.jalrazo.yify.controller.data.api.response.api;

import com.jalrazo.yify.controller.data.api.response.beans.MovieSuggestionsBean;

import com.google.gson.annotations.SerializedName;

public class MovieSuggestionsApi extends YifyApi {
    @SerializedName("data")
    private MovieSuggestionsBean movieSuggestionsBean;

    public MovieSuggestionsBean getMovieSuggestionsBean () {
        return movieSuggestionsBean;
    }
}
