/*
 * A Realm record that stores one set of torrent search parameters as boxed numbers and strings,
 * keyed by sourceId. fromParams flattens a TorrentSearchParams into the record, turning enum
 * values into their ordinals. toSearchQuery rebuilds the params by indexing each enum's values()
 * with those ordinals. The same fields also go through a parcel in one fixed order, and sourceId
 * is the only one there that may be null. Both constructors set page size 20, page 1, quality 0
 * and category 0 first.
 */
package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

import app.movies.task.PoolType;
import search.params.TorrentSearchParams;

import app.data.realm.movie.SearchQueryRecordRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

/**
 * Search query for realm database
 */
public class SearchQueryRecord extends RealmObject implements SearchQueryRecordRealmProxyInterface, Parcelable {

    public static final Creator<SearchQueryRecord> CREATOR = new Creator<SearchQueryRecord>() {
        @Override
        public SearchQueryRecord createFromParcel(Parcel in) {
            return new SearchQueryRecord(in);
        }

        @Override
        public SearchQueryRecord[] newArray(int size) {
            return new SearchQueryRecord[size];
        }
    };

    /**
     * fromParams fills this primary key from params.requestId, and toSearchQuery turns it back
     * into an int request id.
     */
    @PrimaryKey
    public Long sourceId;
    /**
     * Ordinal of the PoolType source; toSearchQuery uses it as an index into PoolType.values().
     */
    public Long scope;
    /**
     * Search text
     */
    public String query;
    /**
     * Results per page
     */
    public Long pageSize;
    public Long pageNumber;
    /**
     * quality, category, sortField and sortDirection hold ordinals of TorrentSearchParams.Quality,
     * Genre, SortField and SortOrder respectively.
     */
    public Long quality;
    public Long minRating;
    /**
     * Holds params.apiUrl, not the genre enum; the genre ordinal is kept in category.
     */
    public String genre;
    public Long category;
    public Long sortField;
    public Long sortDirection;
    /**
     * Holds params.withRtRatings and is copied back to it by toSearchQuery.
     */
    public Boolean hasSubtitles;

    public SearchQueryRecord(Parcel in){
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Default paging and filter values
        this.setPageSize(20L);
        this.setPageNumber(1L);
        this.setQuality(0L);
        this.setCategory(0L);
        // sourceId is preceded by a marker byte: 0 means null and nothing follows, while anything
        // else means a long follows. For example, marker 1 followed by the long 42 gives sourceId
        // 42.
        this.setSourceId((in.readByte() == 0) ? null : in.readLong());
        // The remaining reads must follow writeToParcel's order exactly; each one overwrites a
        // default set above.
        this.setScope(in.readLong());
        this.setQuery(in.readString());
        this.setPageSize(in.readLong());
        this.setPageNumber(in.readLong());
        this.setQuality(in.readLong());
        this.setMinRating(in.readLong());
        this.setGenre(in.readString());
        this.setCategory(in.readLong());
        this.setSortField(in.readLong());
        this.setSortDirection(in.readLong());
        // Any nonzero byte reads as true.
        this.setHasSubtitles(in.readByte() != 0);
    }

    /**
     * Only the four defaults below are set. scope, minRating, sortField, sortDirection and
     * hasSubtitles stay null, and writeToParcel unboxes all of them, so it throws
     * NullPointerException until they are set.
     */
    public SearchQueryRecord() {
        super();
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        // Default paging and filter values
        this.setPageSize(20L);
        this.setPageNumber(1L);
        this.setQuality(0L);
        this.setCategory(0L);
    }

    /**
     * Build a search query record from search params object
     *
     * @param params search parameters
     * @return record holding the same values
     */
    public static SearchQueryRecord fromParams(TorrentSearchParams params) {
        // Starts from the constructor's defaults; every field is then overwritten below.
        SearchQueryRecord record = new SearchQueryRecord();

        // params.requestId must be non-null, or unboxing it throws NullPointerException.
        record.setSourceId(params.requestId.longValue());
        // A null source is stored as scope 0, the same value as the first PoolType ordinal.
        record.setScope(params.source != null ? Long.valueOf(params.source.ordinal()) : 0L);
        record.setQuery(params.query);
        record.setPageSize(Long.valueOf(params.pageSize));
        record.setPageNumber(Long.valueOf(params.page));

        // When params.quality is null the lookup uses the text All; if fromString finds no match,
        // quality is stored as 0.
        TorrentSearchParams.Quality quality = TorrentSearchParams.Quality.fromString(
                params.quality != null ? params.quality.toString() : "All");

        record.setQuality(quality != null ? Long.valueOf(quality.ordinal()) : 0L);
        record.setMinRating(Long.valueOf(params.minRating));
        record.setGenre(params.apiUrl);

        TorrentSearchParams.Genre genre = TorrentSearchParams.Genre.fromString(
                params.genre != null ? params.genre.toString() : "all");

        // Same pattern with the default text all; no match stores category 0.
        record.setCategory(genre != null ? Long.valueOf(genre.ordinal()) : 0L);

        TorrentSearchParams.SortField sortField = TorrentSearchParams.SortField.fromString(
                params.sortBy != null ? params.sortBy.toString() : "date_added");

        // Unlike quality and category, an unmatched sort field is stored as -1, and toSearchQuery
        // then throws ArrayIndexOutOfBoundsException on values()[-1].
        record.setSortField(sortField != null ? Long.valueOf(sortField.ordinal()) : -1L);

        TorrentSearchParams.SortOrder sortOrder = TorrentSearchParams.SortOrder.fromString(
                params.sortOrder != null ? params.sortOrder.toString() : "desc");

        // Uses the text desc when sortOrder is null; an unmatched value is also stored as -1.
        record.setSortDirection(sortOrder != null ? Long.valueOf(sortOrder.ordinal()) : -1L);
        record.setHasSubtitles(params.withRtRatings);

        return record;
    }

    /**
     * Convert this record back to search parameters
     *
     * @return search parameters
     */
    public TorrentSearchParams toSearchQuery() {
        // Every field but query, genre and hasSubtitles is unboxed here, so a null sourceId,
        // scope, pageSize, pageNumber, minRating, quality, category, sortField or sortDirection
        // throws NullPointerException. Each ordinal must also lie within its enum's values()
        // range. sourceId is narrowed with intValue, so values beyond the int range wrap.
        TorrentSearchParams.TorrentSearchParamsBuilder builder = TorrentSearchParams.TorrentSearchParamsBuilder.create()
                .setRequestId(realmGet$sourceId().intValue())
                .setSource(PoolType.values()[realmGet$scope().intValue()]);
        builder.params.query = realmGet$query();
        builder.params.pageSize = realmGet$pageSize().intValue();
        builder.params.page = realmGet$pageNumber().intValue();
        builder.params.minRating = realmGet$minRating().intValue();
        builder.params.quality = TorrentSearchParams.Quality.values()[realmGet$quality().intValue()];
        builder.params.apiUrl = realmGet$genre();
        builder.params.genre = TorrentSearchParams.Genre.values()[realmGet$category().intValue()];
        builder.params.sortBy = TorrentSearchParams.SortField.values()[realmGet$sortField().intValue()];
        builder.params.sortOrder = TorrentSearchParams.SortOrder.values()[realmGet$sortDirection().intValue()];
        TorrentSearchParams params = builder.params;
        params.withRtRatings = realmGet$hasSubtitles();
        return params;
    }



    @Override
    public Boolean realmGet$hasSubtitles() {
        return hasSubtitles;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    /**
     * @return category index
     */
    @Override
    public Long realmGet$category() {
        return category;
    }

    public void setCategory(Long category) {
        this.category = category;
    }

    /**
     * @return page size
     */
    @Override
    public Long realmGet$pageSize() {
        return pageSize;
    }

    public void setPageSize(Long pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * @return minimum movie rating
     */
    @Override
    public Long realmGet$minRating() {
        return minRating;
    }

    public void setMinRating(Long rating) {
        this.minRating = rating;
    }

    @Override
    public Long realmGet$sortDirection() {
        return sortDirection;
    }

    public void setSortDirection(Long sortDirection) {
        this.sortDirection = sortDirection;
    }

    public void setPageNumber(Long pageNumber) {
        this.pageNumber = pageNumber;
    }

    /**
     * @return the page number to request
     */
    @Override
    public Long realmGet$pageNumber() {
        return pageNumber;
    }

    public void setScope(Long scope) {
        this.scope = scope;
    }

    /**
     * @return pool type index
     */
    @Override
    public Long realmGet$scope() {
        return scope;
    }

    public void setQuality(Long quality) {
        this.quality = quality;
    }

    @Override
    public Long realmGet$quality() {
        return quality;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setSourceId(Long sourceId) {
        this.sourceId = sourceId;
    }

    /**
     * @return source id
     */
    @Override
    public Long realmGet$sourceId() {
        return sourceId;
    }

    /**
     * @return genre text
     */
    @Override
    public String realmGet$genre() {
        return genre;
    }

    public void setSortField(Long sortField) {
        this.sortField = sortField;
    }

    /**
     * @return sort field index
     */
    @Override
    public Long realmGet$sortField() {
        return sortField;
    }

    public void setHasSubtitles(Boolean hasSubtitles) {
        this.hasSubtitles = hasSubtitles;
    }

    /**
     * @return search text
     */
    @Override
    public String realmGet$query() {
        return query;
    }

    // The model's getters, each read through its accessor.

    public Long getSourceId() {
        return realmGet$sourceId();
    }

    public Long getScope() {
        return realmGet$scope();
    }

    public String getQuery() {
        return realmGet$query();
    }

    public Long getPageSize() {
        return realmGet$pageSize();
    }

    public Long getPageNumber() {
        return realmGet$pageNumber();
    }

    public Long getMinRating() {
        return realmGet$minRating();
    }

    public String getGenre() {
        return realmGet$genre();
    }

    public Long getCategory() {
        return realmGet$category();
    }

    public Long getSortField() {
        return realmGet$sortField();
    }

    public Long getSortDirection() {
        return realmGet$sortDirection();
    }

    public Boolean getHasSubtitles() {
        return realmGet$hasSubtitles();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null sourceId is written as a single 0 byte; otherwise a 1 byte precedes the long,
        // matching the Parcel constructor.
        if (this.realmGet$sourceId() == null) {
            parcel.writeByte((byte) 0);
        } else {
            parcel.writeByte((byte) 1);
            parcel.writeLong(this.realmGet$sourceId());
        }

        // writeLong unboxes each Long, so every field other than sourceId, query and genre must be
        // non-null before parcelling.
        parcel.writeLong(this.realmGet$scope());
        parcel.writeString(this.realmGet$query());
        parcel.writeLong(this.realmGet$pageSize());
        parcel.writeLong(this.realmGet$pageNumber());
        parcel.writeLong(this.realmGet$quality());
        parcel.writeLong(this.realmGet$minRating());
        parcel.writeString(this.realmGet$genre());
        parcel.writeLong(this.realmGet$category());
        parcel.writeLong(this.realmGet$sortField());
        parcel.writeLong(this.realmGet$sortDirection());
        // Unboxing realmGet$hasSubtitles() requires hasSubtitles to be set.
        parcel.writeByte((byte) (realmGet$hasSubtitles() ? 1 : 0));
    }
}
