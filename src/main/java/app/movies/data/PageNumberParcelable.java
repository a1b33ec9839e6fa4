/*
 * Carries one page number through a Parcel as a single int. The Creator rebuilds it through the
 * private reading constructor.
 */
package app.movies.data;

import android.os.Parcel;

public class PageNumberParcelable extends BaseParcelable {
    /**
     * New instances start at 1. A parceled instance keeps whatever value was written.
     */
    public int pageNumber = 1;

    public PageNumberParcelable() {
    }

    private PageNumberParcelable(Parcel in) {
        // This reads the single int that writeToParcel writes, so the two must change together.
        pageNumber = in.readInt();
    }

    @Override
    public int describeContents() {
        // Only a plain int is written and no file descriptors, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageNumber);
    }

    public static final Creator<PageNumberParcelable> CREATOR = new Creator<PageNumberParcelable>() {
        @Override
        public PageNumberParcelable createFromParcel(Parcel in) {
            return new PageNumberParcelable(in);
        }

        @Override
        public PageNumberParcelable[] newArray(int size) {
            // newArray returns an array of nulls for the framework to fill.
            return new PageNumberParcelable[size];
        }
    };
}
