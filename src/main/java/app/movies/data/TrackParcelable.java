package app.movies.data;

import android.os.Parcel;

public class TrackParcelable extends BaseParcelable {
    /**
     * New instances start at 1. A parceled instance keeps whatever value was written.
     */
    public int selectedTrack = 1;

    public TrackParcelable() {
    }

    private TrackParcelable(Parcel in) {
        selectedTrack = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(selectedTrack);
    }

    public static final Creator<TrackParcelable> CREATOR = new Creator<TrackParcelable>() {
        @Override
        public TrackParcelable createFromParcel(Parcel in) {
            return new TrackParcelable(in);
        }

        @Override
        public TrackParcelable[] newArray(int size) {
            return new TrackParcelable[size];
        }
    };
}
