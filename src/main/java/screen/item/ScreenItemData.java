/*
 * A screen item with a title and URL that can be passed through a Parcel. The default constructor
 * marks it as a screenshot. CREATOR rebuilds it using the parcel constructor.
 */
package screen.item;

import android.os.Parcel;
import android.os.Parcelable;

public class ScreenItemData extends ScreenItem {
    public static final Parcelable.Creator<ScreenItemData> CREATOR = new Parcelable.Creator<ScreenItemData>() {
        @Override
        public ScreenItemData createFromParcel(Parcel parcel) {
            return new ScreenItemData(parcel);
        }

        @Override
        public ScreenItemData[] newArray(int size) {
            return new ScreenItemData[size];
        }
    };
    public String title;
    public String url;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The ordinal is written first because ScreenItem's parcel constructor reads it first.
        // Title and url follow in the same order the parcel constructor reads them. A null type
        // throws here.
        parcel.writeInt(this.type.ordinal());
        parcel.writeString(this.title);
        parcel.writeString(this.url);
    }

    public ScreenItemData() {
        this.type = ItemType.SCREEN_ITEM_SCREEN_SHOT;
    }

    public ScreenItemData(Parcel parcel) {
        super(parcel);
        this.title = parcel.readString();
        this.url = parcel.readString();
    }
}
