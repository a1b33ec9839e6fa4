/*
 * Carries two scroll offsets and a transition position through a Parcel as three ints, written and
 * read in a fixed order. The Creator rebuilds each instance through the private reading
 * constructor, and a new instance holds zeros until a caller sets the fields.
 */
package app.movies.data;

import android.os.Parcel;

/**
 * Playback position, duration and buffer, sent as three ints.
 */
public class ScrollStateParcelable extends BaseParcelable {
    public int scrollX;
    public int scrollY;
    public int transitionPosition;

    public ScrollStateParcelable() {
    }

    /**
     * Reads in the same order writeToParcel writes: scrollX, scrollY, transitionPosition. Changing one order
     * without the other mixes the fields up.
     */
    private ScrollStateParcelable(Parcel in) {
        scrollX = in.readInt();
        scrollY = in.readInt();
        transitionPosition = in.readInt();
    }

    @Override
    public int describeContents() {
        // Only plain ints are written, so there are no special contents to flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(scrollX);
        dest.writeInt(scrollY);
        dest.writeInt(transitionPosition);
    }

    public static final Creator<ScrollStateParcelable> CREATOR = new Creator<ScrollStateParcelable>() {
        @Override
        public ScrollStateParcelable createFromParcel(Parcel in) {
            return new ScrollStateParcelable(in);
        }

        @Override
        public ScrollStateParcelable[] newArray(int size) {
            return new ScrollStateParcelable[size];
        }
    };
}
