package app.movies.data;

import android.os.Parcel;

/**
 * Playback position, duration and buffer, sent as three ints.
 */
public class ProgressParcelable extends BaseParcelable {
    public int position;
    public int duration;
    public int buffer;

    public ProgressParcelable() {
    }

    /**
     * Reads in the same order writeToParcel writes: position, duration, buffer. Changing one order
     * without the other mixes the fields up.
     */
    private ProgressParcelable(Parcel in) {
        position = in.readInt();
        duration = in.readInt();
        buffer = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(position);
        dest.writeInt(duration);
        dest.writeInt(buffer);
    }

    public static final Creator<ProgressParcelable> CREATOR = new Creator<ProgressParcelable>() {
        @Override
        public ProgressParcelable createFromParcel(Parcel in) {
            return new ProgressParcelable(in);
        }

        @Override
        public ProgressParcelable[] newArray(int size) {
            return new ProgressParcelable[size];
        }
    };
}
