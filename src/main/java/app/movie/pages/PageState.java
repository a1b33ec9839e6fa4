package app.movie.pages;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

/**
 * Parcelable state of a page.
 */
public class PageState implements Parcelable {

    public int pageIndex;
    public boolean isVisible, isLoading, isSelected, isEmpty, isDirty;
    public String stateTag;
    public Parcelable extraParcelable;
    /**
     * Not written to the parcel, so it is null after a round trip.
     */
    public PageViews sharedElements;

    public PageState(Parcel in) {
        pageIndex = in.readInt();
        isVisible = in.readByte() != 0;
        isLoading = in.readByte() != 0;
        isSelected = in.readByte() != 0;
        isEmpty = in.readByte() != 0;
        isDirty = in.readByte() != 0;
        stateTag = in.readString();
        // A flag of 1 means a class name and a parcelable follow.
        boolean writeParcelable = in.readInt() == 1;
        if (writeParcelable) {
            String objectClazzName = in.readString();
            Objects.requireNonNull(objectClazzName);
            ClassLoader cl;
            try {
                cl = Class.forName(objectClazzName).getClassLoader();
            } catch (ClassNotFoundException e){
                g.r.m_2.o("error", "ClassLoaderHelper", e.getMessage());
                cl = null;
            }
            extraParcelable = in.readParcelable(cl);
        }
    }

    /**
     * Leaves pageIndex at 0, every flag false and every reference null.
     */
    public PageState() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(pageIndex);
        dest.writeByte((byte) (isVisible ? 1 : 0));
        dest.writeByte((byte) (isLoading ? 1 : 0));
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isEmpty ? 1 : 0));
        dest.writeByte((byte) (isDirty ? 1 : 0));
        dest.writeString(stateTag);
        dest.writeInt(extraParcelable == null ? 0 : 1);
        if(extraParcelable != null){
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
