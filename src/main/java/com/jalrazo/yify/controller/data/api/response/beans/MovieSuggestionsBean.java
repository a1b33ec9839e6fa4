/*
 * Gson target for a JSON object with movie_count and a movies array; the two getters return the
 * stored count and the stored list itself, not a copy.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MovieSuggestionsBean
{
    @SerializedName("movie_count") private int movieCount;
    @SerializedName("movies") private ArrayList<MovieItemBean> movieItemBeans;

    public int getMovieCount()
    {
        return movieCount;
    }

    public ArrayList<MovieItemBean> getMovieItemsList()
    {
        return movieItemBeans;
    }
}
