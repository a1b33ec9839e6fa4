package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

import search.params.TorrentSearchParams;

import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;

import java.util.Objects;

/**
 * Search request holding page, keyword and search params; the listings api is not parcelled
 */
public class SearchRequest implements Parcelable {

    public int page;
    public int pageSize;
    public String keyword;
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
     * Reads must follow writeToParcel's order: page, pageSize, keyword, query. listingsApi is
     * never read, so it is null after unparcelling.
     */
    public SearchRequest(Parcel in) {
        page = in.readInt();
        pageSize = in.readInt();
        keyword = in.readString();
        // Throws NullPointerException when a null query was written, so a request needs a non-null
        // query before it is parcelled.
        query = Objects.requireNonNull(in.readParcelable(TorrentSearchParams.class.getClassLoader()));
    }

    public SearchRequest(int page, int pageSize, String keyword, TorrentSearchParams query, MovieListingsApi listingsApi) {
        this.page = page;
        this.pageSize = pageSize;
        this.keyword = keyword;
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
        parcel.writeInt(page);
        parcel.writeInt(pageSize);
        parcel.writeString(keyword);
        parcel.writeParcelable(query, flags);
    }
}
