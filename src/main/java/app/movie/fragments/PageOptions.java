/*
 * Carries a page's options through a Parcel, so they can be written out and rebuilt later.
 * writeToParcel and the Parcel constructor handle the fields in one fixed order, and CREATOR is
 * how Android rebuilds single instances and arrays.
 */
package app.movie.fragments;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Plain holder of per-page flags, an extra value and a layout id, with Java defaults.
 * Parcelable so ParentSupportFragment can save it with the fragment's state.
 */
public class PageOptions implements Parcelable {
    public boolean hasMenu;
    public boolean cancelable;
    public boolean handlesHome;
    public Object extra;
    public int layoutRes;

    public PageOptions() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: three flag bytes, the extra value, then the
     * layout id; changing only one side misreads every later field.
     */
    protected PageOptions(Parcel in) {
        hasMenu = in.readByte() != 0;
        cancelable = in.readByte() != 0;
        handlesHome = in.readByte() != 0;
        // extra must be a type Parcel.writeValue supports, or writing throws.
        extra = in.readValue(PageOptions.class.getClassLoader());
        layoutRes = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte((byte) (hasMenu ? 1 : 0));
        dest.writeByte((byte) (cancelable ? 1 : 0));
        dest.writeByte((byte) (handlesHome ? 1 : 0));
        dest.writeValue(extra);
        dest.writeInt(layoutRes);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageOptions> CREATOR = new Creator<PageOptions>() {
        @Override
        public PageOptions createFromParcel(Parcel in) {
            return new PageOptions(in);
        }

        @Override
        public PageOptions[] newArray(int size) {
            return new PageOptions[size];
        }
    };
}
