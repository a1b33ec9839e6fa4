/*
 * Parcelable audio state whose only data is a label, written and read as one string so it can be
 * put in a Bundle or Intent.
 */
package app.media;

import android.os.Parcel;
import android.os.Parcelable;

public class AudioState extends MediaState {
    public String label;

    public AudioState() {
    }

    public AudioState(Parcel source) {
        // Reads back exactly what writeToParcel writes; any new field needs a matching write and
        // read in the same order.
        this.label = source.readString();
    }

    public static final Parcelable.Creator<AudioState> CREATOR = new Parcelable.Creator<AudioState>() {
        public AudioState createFromParcel(Parcel source) {
            return new AudioState(source);
        }

        public AudioState[] newArray(int size) {
            return new AudioState[size];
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
