/*
 * Parcelable image state whose only data is a label, flattened as a single string.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageState extends MediaState {
    public String label;

    public ImageState() {
    }

    public ImageState(Parcel source) {
        // Mirrors writeToParcel; a new field needs a matching write and read in the same order, or
        // later values are read from the wrong place.
        this.label = source.readString();
    }

    public static final Parcelable.Creator<ImageState> CREATOR = new Parcelable.Creator<ImageState>() {
        public ImageState createFromParcel(Parcel source) {
            return new ImageState(source);
        }

        public ImageState[] newArray(int size) {
            return new ImageState[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.label);
    }
}
