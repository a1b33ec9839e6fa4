/*
 * A data-free Parcelable: nothing is written or read, so parceling keeps no state and CREATOR just
 * builds a new empty instance.
 */
package app.movies.data;

import android.os.Parcel;

public class EmptyStateParcelable extends BaseParcelable {
    public EmptyStateParcelable() {
    }

    public EmptyStateParcelable(Parcel in) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    /**
     * Must stay public static final and named CREATOR, because Parcel finds it by that name when
     * unparceling.
     */
    public static final Creator<EmptyStateParcelable> CREATOR = new Creator<EmptyStateParcelable>() {
        @Override
        public EmptyStateParcelable createFromParcel(Parcel in) {
            return new EmptyStateParcelable(in);
        }

        @Override
        public EmptyStateParcelable[] newArray(int size) {
            return new EmptyStateParcelable[size];
        }
    };
}
