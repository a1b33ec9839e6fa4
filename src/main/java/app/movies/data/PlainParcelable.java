/*
 * A Parcelable with no fields: parceling writes and reads nothing, so CREATOR's output carries
 * only what the no-argument constructor sets.
 */
package app.movies.data;

import android.os.Parcel;

public class PlainParcelable extends BaseParcelable {
    /**
     * Private so that from outside this class only the no-argument constructor can be called;
     * CREATOR uses this one.
     */
    private PlainParcelable(Parcel in) {
    }

    public PlainParcelable() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

    }

    public static final Creator<PlainParcelable> CREATOR = new Creator<PlainParcelable>() {
        @Override
        public PlainParcelable createFromParcel(Parcel in) {
            return new PlainParcelable(in);
        }

        @Override
        public PlainParcelable[] newArray(int size) {
            return new PlainParcelable[size];
        }
    };
}
