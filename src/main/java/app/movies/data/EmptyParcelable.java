/*
 * A Parcelable that carries no data. writeToParcel writes nothing and the Parcel constructor reads
 * nothing, so a round trip through CREATOR gives a fresh instance with the same empty state.
 */
package app.movies.data;

import android.os.Parcel;

public class EmptyParcelable extends BaseParcelable {
    public EmptyParcelable() {
    }

    public EmptyParcelable(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcel looks this field up by name to rebuild instances, so it must stay public, static and
     * called CREATOR.
     */
    public static final Creator<EmptyParcelable> CREATOR = new Creator<EmptyParcelable>() {
        @Override
        public EmptyParcelable createFromParcel(Parcel in) {
            return new EmptyParcelable(in);
        }

        @Override
        public EmptyParcelable[] newArray(int size) {
            return new EmptyParcelable[size];
        }
    };
}
