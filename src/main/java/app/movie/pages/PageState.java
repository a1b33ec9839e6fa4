/*
 * Moves a page's container id, five display flags, tag string and one optional nested Parcelable
 * through an Android Parcel. The Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. The views field is never written or read, so it is null after a round
 * trip.
 */
package app.movie.pages;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Parcelable state of a page.
 */
public class PageState implements Parcelable {

    public int containerId;
    public boolean visible, hasMenu, navigationVisible, empty, refreshable;
    public String stateTag;
    public Parcelable extraParcelable;
    public PageViews views;

    public PageState(Parcel in) {
        containerId = in.readInt();
        visible = in.readByte() != 0;
        hasMenu = in.readByte() != 0;
        navigationVisible = in.readByte() != 0;
        empty = in.readByte() != 0;
        refreshable = in.readByte() != 0;
        stateTag = in.readString();
        // Only 1 means a class name and a Parcelable follow, matching the 0 or 1 marker written by
        // writeToParcel.
        boolean writeParcelable = in.readInt() == 1;
        if (writeParcelable) {
            String objectClazzName = in.readString();
            Objects.requireNonNull(objectClazzName);
            ClassLoader cl;
            try {
                // The nested object is read with the class loader of its recorded class name. If
                // that class cannot be found, the error is logged and cl stays null.
                cl = Class.forName(objectClazzName).getClassLoader();
            } catch (ClassNotFoundException e){
                common.util.AppLogger.log("error", "ClassLoaderHelper", e.getMessage());
                cl = null;
            }
            extraParcelable = in.readParcelable(cl);
        }
    }

    /**
     * Leaves containerId at 0, every flag false and every reference null.
     */
    public PageState() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(containerId);
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (hasMenu ? 1 : 0));
        dest.writeByte((byte) (navigationVisible ? 1 : 0));
        dest.writeByte((byte) (empty ? 1 : 0));
        dest.writeByte((byte) (refreshable ? 1 : 0));
        dest.writeString(stateTag);
        // A marker is written even when there is no extra object, so the reader always knows
        // whether more data follows.
        dest.writeInt(extraParcelable == null ? 0 : 1);
        if(extraParcelable != null){
            // The class name goes before the object so the reader can pick its class loader first.
            dest.writeString(extraParcelable.getClass().getName());
            dest.writeParcelable(extraParcelable, flags);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PageState> CREATOR = new Creator<PageState>() {
        @Override
        public PageState createFromParcel(Parcel in) {
            return new PageState(in);
        }

        @Override
        public PageState[] newArray(int size) {
            return new PageState[size];
        }
    };

}
