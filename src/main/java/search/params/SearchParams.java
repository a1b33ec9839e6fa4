package search.params;

import android.os.Parcel;

import app.movies.task.PoolType;

/**
 * Common criteria. Subclasses that parcel themselves write these three fields before their own.
 */
public abstract class SearchParams {

    public Integer maxResults;
    public PoolType source;
    public String keyword;

    public SearchParams() {
    }

    /**
     * Reads in the order writeToParcel writes: maxResults, source ordinal, keyword.
     */
    public SearchParams(Parcel parcel) {
        maxResults = parcel.readInt();
        source = PoolType.values()[parcel.readInt()];
        keyword = parcel.readString();
    }

    public void writeToParcel(Parcel parcel, int flags) {
        // Unboxes maxResults and dereferences source, so both must be set before parcelling.
        parcel.writeInt(this.maxResults);
        parcel.writeInt(this.source.ordinal());
        parcel.writeString(this.keyword);
    }

    /**
     * Self-typed builder. Setters return ChildBuilder so chained calls keep the subclass type.
     */
    public static abstract class SearchParamsBuilder<ChildBuilder extends SearchParamsBuilder<ChildBuilder, ChildPoolParams>, ChildPoolParams extends SearchParams> {

        public ChildBuilder self;
        public ChildPoolParams params;

        public SearchParamsBuilder(Class<ChildBuilder> builderClass, ChildPoolParams params) {
            // cast throws ClassCastException unless this builder is an instance of builderClass.
            self = builderClass.cast(this);
            this.params = params;
        }

        public ChildBuilder setSource(PoolType source) {
            this.params.source = source;
            return this.self;
        }

        public ChildBuilder setMaxResults(Integer maxResults) {
            params.maxResults = maxResults;
            return this.self;
        }
    }
}
