package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

import search.params.TorrentSearchParams;

import java.util.Objects;

import k.b.e1.n_2;
import app.data.realm.movie.h0;
import app.data.realm.movie.z0;

/**
 * Search history item keeps text and binded search query record
 */
public class SearchHistoryItem extends h0 implements Parcelable, z0 {

    public Long id;
    public String text;
    public Boolean pinned;
    public SearchQueryRecord query;

    public static final Creator<SearchHistoryItem> CREATOR = new Creator<SearchHistoryItem>() {
        @Override
        public SearchHistoryItem createFromParcel(Parcel in) {
            return new SearchHistoryItem(in);
        }

        @Override
        public SearchHistoryItem[] newArray(int size) {
            return new SearchHistoryItem[size];
        }
    };

    /**
     * Reads only text, then query, matching writeToParcel; id and pinned are not parcelled and
     * stay null after reading.
     */
    public SearchHistoryItem(Parcel in){
        if (this instanceof n_2) {
            ((n_2) this).O();
        }
        String tmpText = in.readString();
        // A parcel carrying null text or a null query fails here with NullPointerException.
        this.setText(Objects.requireNonNull(tmpText));
        SearchQueryRecord tmpQuery = in.readParcelable(TorrentSearchParams.class.getClassLoader());
        this.setQuery(Objects.requireNonNull(tmpQuery));
    }

    public SearchHistoryItem(Long id, String text, SearchQueryRecord query){
        super();
        // Proxy instances get their object context injected before and after the values are set
        boolean isProxy = this instanceof n_2;
        if (isProxy) {
            ((n_2) this).O();
        }
        this.setId(id);
        // Items built through this constructor always start pinned.
        this.setPinned(true);
        this.setText(text);
        this.setQuery(query);
        if (isProxy) {
            ((n_2) this).O();
        }
    }

    public SearchHistoryItem() {
        super();
        if (this instanceof n_2) {
            ((n_2) this).O();
        }
    }

    public void setId(Long id) {
        this.id = id;
    }

    @Override
    public Long I() {
        return id;
    }

    @Override
    public String F() {
        return text;
    }

    public void setText(String source) {
        this.text = source;
    }

    @Override
    public SearchQueryRecord G() {
        return query;
    }

    public void setQuery(SearchQueryRecord record) {
        this.query = record;
    }

    @Override
    public Boolean m() {
        return pinned;
    }

    public void setPinned(Boolean pinned) {
        this.pinned = pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Write order is text, then query, taken through the getters; the Parcel constructor reads
        // them back in the same order.
        parcel.writeString(F());
        parcel.writeParcelable(G(), i);
    }
}
