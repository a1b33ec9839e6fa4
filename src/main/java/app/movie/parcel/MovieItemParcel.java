/*
 * Wraps one MovieItemBean so it can pass through a Parcel. writeToParcel writes the bean as a
 * nested Parcelable. The Parcel constructor, reached through CREATOR, reads it back, so both sides
 * must stay in the same order and format.
 */
package app.movie.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

public class MovieItemParcel implements Parcelable {

    public MovieItemParcel() {}

     public MovieItemParcel(Parcel in) {
        // The bean's class loader lets the framework find MovieItemBean when rebuilding it; a null
        // bean that was written comes back as null.
        movieItem = in.readParcelable(MovieItemBean.class.getClassLoader());
    }

    public MovieItemBean movieItem;

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MovieItemParcel> CREATOR = new Creator<MovieItemParcel>() {
        @Override
        public MovieItemParcel createFromParcel(Parcel in) {
            return new MovieItemParcel(in);
        }

        @Override
        public MovieItemParcel[] newArray(int size) {
            return new MovieItemParcel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(movieItem, flags);
    }
}
