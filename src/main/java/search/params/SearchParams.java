/*
 * Holds the request fields shared by every search parameter type and provides the generic builder
 * that subclasses extend. The builder's self field lets the base setters return the concrete
 * subclass builder, so calls chain without casts. The Parcel constructor and writeToParcel handle
 * the base fields in one fixed order, so subclasses call super first and then add their own
 * fields.
 */
package search.params;

import android.os.Parcel;

import app.movies.task.PoolType;

public abstract class SearchParams {

    public Integer requestId;
    public PoolType source;
    public String apiUrl;

    public SearchParams() {
    }

    /**
     * Reads in the order writeToParcel writes: requestId, source ordinal, apiUrl.
     */
    public SearchParams(Parcel parcel) {
        requestId = parcel.readInt();
        source = PoolType.values()[parcel.readInt()];
        apiUrl = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Unboxes requestId and dereferences source, so both must be set before parcelling.
        parcel.writeInt(this.requestId);
        parcel.writeInt(this.source.ordinal());
        parcel.writeString(this.apiUrl);
    }

    public static abstract class SearchParamsBuilder<ChildBuilder extends SearchParamsBuilder<ChildBuilder, ChildPoolParams>, ChildPoolParams extends SearchParams> {

        public ChildBuilder self;
        public ChildPoolParams params;

        public SearchParamsBuilder(Class<ChildBuilder> builderClass, ChildPoolParams params) {
            // Class.cast throws ClassCastException unless this builder is an instance of
            // builderClass, so subclasses pass their own class token, as
            // TorrentSearchParamsBuilder.create() does.
            self = builderClass.cast(this);
            this.params = params;
        }

        public ChildBuilder setSource(PoolType source) {
            this.params.source = source;
            return this.self;
        }

        public ChildBuilder setRequestId(Integer requestId) {
            params.requestId = requestId;
            return this.self;
        }
    }
}
