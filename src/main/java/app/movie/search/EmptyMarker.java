/*
 * A Parcelable with no fields: writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so CREATOR rebuilds a fresh empty instance without consuming any parcel bytes.
 */
package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Empty data marker
 */
public class EmptyMarker implements Parcelable {

    public EmptyMarker() {
    }

    public EmptyMarker(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes no bytes, matching the Parcel constructor, which reads none.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Creator<EmptyMarker> CREATOR = new Creator<EmptyMarker>() {
        @Override
        public EmptyMarker createFromParcel(Parcel in) {
            return new EmptyMarker(in);
        }

        @Override
        public EmptyMarker[] newArray(int size) {
            return new EmptyMarker[size];
        }
    };
}
