/*
 * Parcelable video state with one label string; CREATOR rebuilds it through the Parcel
 * constructor, which reads back what writeToParcel writes.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public class VideoState extends MediaState {
    public static final Parcelable.Creator<VideoState> CREATOR = new Creator<VideoState>() {
        @Override
        public VideoState createFromParcel(Parcel source) {
            return new VideoState(source);
        }

        @Override
        public VideoState[] newArray(int size) {
            return new VideoState[size];
        }
    };
    public String label;

    public VideoState(Builder builder) {
    }

    public VideoState() {
    }

    public VideoState(Parcel source) {
        label = source.readString();
    }

    public static class Builder {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only label is written, so any new field needs a matching read in the Parcel constructor,
        // in the same order.
        dest.writeString(label);
    }
}
