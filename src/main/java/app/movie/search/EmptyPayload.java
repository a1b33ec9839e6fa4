/*
 * A field-less Parcelable whose parcel form is empty; CREATOR rebuilds a new instance without
 * consuming any bytes, since the Parcel constructor ignores its argument.
 */
package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Empty payload object
 */
public class EmptyPayload implements Parcelable {

    public EmptyPayload() {
    }

    public EmptyPayload(Parcel parcel) {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nothing is written, so the Parcel constructor must read nothing.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }

    public static final Creator<EmptyPayload> CREATOR = new Creator<EmptyPayload>() {
        @Override
        public EmptyPayload createFromParcel(Parcel in) {
            return new EmptyPayload(in);
        }

        @Override
        public EmptyPayload[] newArray(int size) {
            return new EmptyPayload[size];
        }
    };
}
