package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

import search.params.TorrentSearchParams;

import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;

import java.util.Objects;

/**
 * Search request holding the visible positions of the row it came from, a title and search params; the listings api is not parcelled
 */
public class SearchRequest implements Parcelable {

    public int firstVisiblePosition;
    public int lastVisiblePosition;
    public String title;
    public TorrentSearchParams query;
    public MovieListingsApi listingsApi;

    public static final Creator<SearchRequest> CREATOR = new Creator<SearchRequest>() {
        @Override
        public SearchRequest createFromParcel(Parcel in) {
            return new SearchRequest(in);
        }

        @Override
        public SearchRequest[] newArray(int size) {
            return new SearchRequest[size];
        }
    };

    /**
     * Reads must follow writeToParcel's order: firstVisiblePosition, lastVisiblePosition, title, query. listingsApi is
     * never read, so it is null after unparcelling.
     */
    public SearchRequest(Parcel in) {
        firstVisiblePosition = in.readInt();
        lastVisiblePosition = in.readInt();
        title = in.readString();
        // Throws NullPointerException when a null query was written, so a request needs a non-null
        // query before it is parcelled.
        query = Objects.requireNonNull(in.readParcelable(TorrentSearchParams.class.getClassLoader()));
    }

    public SearchRequest(int firstVisiblePosition, int lastVisiblePosition, String title, TorrentSearchParams query, MovieListingsApi listingsApi) {
        this.firstVisiblePosition = firstVisiblePosition;
        this.lastVisiblePosition = lastVisiblePosition;
        this.title = title;
        this.query = query;
        this.listingsApi = listingsApi;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Field order here defines the layout that the Parcel constructor reads.
        parcel.writeInt(firstVisiblePosition);
        parcel.writeInt(lastVisiblePosition);
        parcel.writeString(title);
        parcel.writeParcelable(query, flags);
    }
}
