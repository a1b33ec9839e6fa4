/*
 * Holds one page of movie listings as Gson reads it from JSON: the total movie count, the page
 * limit, the page number and the movies on that page. It is parceled in the order total, limit,
 * page number, movies, and each movie goes through MovieItemBean.CREATOR.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class MovieListingsBean implements Parcelable {

    @SerializedName ("movie_count")
    private long                   totalMovieListings;

    @SerializedName ("limit")
    private long                   pageLimit;

    @SerializedName ("page_number")
    private long                   pageNumber;

    @SerializedName ("movies")
    private ArrayList<MovieItemBean> moviesList;

    public MovieListingsBean() {
    }

    /**
     * Reads the three longs and then the typed list, in the same order writeToParcel writes them;
     * changing either side alone breaks decoding.
     */
    public MovieListingsBean(final Parcel parcel_) {
        this.totalMovieListings = parcel_.readLong();
        this.pageLimit = parcel_.readLong();
        this.pageNumber = parcel_.readLong();

        // Fields start null and nothing runs before this check, so a new list is always created
        // here for readTypedList to fill.
        if (moviesList == null) {
            moviesList = new ArrayList<>();
        }
        parcel_.readTypedList(moviesList, MovieItemBean.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public ArrayList<MovieItemBean> getMoviesList() {
        return moviesList;
    }

    public long getPageLimit() {
        return pageLimit;
    }

    public long getPageNumber() {
        return pageNumber;
    }

    public long getTotalMovieListings() {
        return totalMovieListings;
    }

    /**
     * Stores the given list by reference, so later changes the caller makes to it show up in
     * getMoviesList.
     */
    public void setMoviesList(final ArrayList<MovieItemBean> moviesList_) {
        moviesList = moviesList_;
    }

    public void setPageNumber(final long pageNumber_) {
        pageNumber = pageNumber_;
    }

    @Override
    public void writeToParcel(Parcel dest_, int flags_) {
        dest_.writeLong(this.getTotalMovieListings());
        dest_.writeLong(this.getPageLimit());
        dest_.writeLong(this.getPageNumber());
        // Writes each movie through MovieItemBean.writeToParcel, so the movie field order also
        // shapes this parcel.
        dest_.writeTypedList(this.getMoviesList());
    }

    public static final Parcelable.Creator<MovieListingsBean> CREATOR = new Parcelable.Creator<MovieListingsBean>() {
        @Override
        public MovieListingsBean createFromParcel(Parcel source) {
            return new MovieListingsBean(source);
        }

        @Override
        public MovieListingsBean[] newArray(int size) {
            return new MovieListingsBean[size];
        }
    };

}
