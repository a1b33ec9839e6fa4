/*
 * A Realm-stored search history entry keyed by its text, holding an order value, a pinned flag
 * kept in the visible field, and a linked SearchQueryRecord. Setters write the fields directly,
 * while getters read through the realmGet$ accessors. Only text and query travel through a parcel.
 * The Parcel constructor leaves order and visible unset, and a missing text or query there throws
 * NullPointerException.
 */
package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

import search.params.TorrentSearchParams;

import java.util.Objects;

import app.data.realm.movie.SearchHistoryItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Search history item keeps text and binded search query record
 */
public class SearchHistoryItem extends RealmObject implements Parcelable, SearchHistoryItemRealmProxyInterface {

    public Long order;
    /**
     * text is the primary key, so it must be unique among stored items.
     */
    @PrimaryKey
    public String text;
    public Boolean visible;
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

    public SearchHistoryItem(Parcel in){
        // As in the other constructors, a proxy instance gets its object context injected before
        // any setter runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        String tmpText = in.readString();
        this.setText(Objects.requireNonNull(tmpText));
        SearchQueryRecord tmpQuery = in.readParcelable(TorrentSearchParams.class.getClassLoader());
        this.setQuery(Objects.requireNonNull(tmpQuery));
    }

    public SearchHistoryItem(Long id, String text, SearchQueryRecord query){
        super();
        // Proxy instances get their object context injected before and after the values are set
        boolean isProxy = this instanceof RealmObjectProxy;
        if (isProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        this.setOrder(id);
        // Every item built with this constructor starts pinned; isPinned reads the same visible
        // field.
        this.setPinned(true);
        this.setText(text);
        this.setQuery(query);
        if (isProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public SearchHistoryItem() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public void setOrder(Long order) {
        this.order = order;
    }

    public Long getOrder() {
        return realmGet$order();
    }

    @Override
    public Long realmGet$order() {
        return order;
    }

    public String getText() {
        return realmGet$text();
    }

    @Override
    public String realmGet$text() {
        return text;
    }

    public void setText(String source) {
        this.text = source;
    }

    public SearchQueryRecord getQuery() {
        return realmGet$query();
    }

    @Override
    public SearchQueryRecord realmGet$query() {
        return query;
    }

    public void setQuery(SearchQueryRecord record) {
        this.query = record;
    }

    /**
     * Returns the boxed visible flag, which is null for items made by the no-arg or Parcel
     * constructors unless setPinned is called.
     */
    public Boolean isPinned() {
        return realmGet$visible();
    }

    @Override
    public Boolean realmGet$visible() {
        return visible;
    }

    public void setPinned(Boolean pinned) {
        this.visible = pinned;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Only text and query are written, in the order the Parcel constructor reads them; order
        // and the pinned flag are dropped.
        parcel.writeString(realmGet$text());
        parcel.writeParcelable(realmGet$query(), flags);
    }
}
