/*
 * Carries one page of search results across parcels: a cursor string, a page index and a list of
 * ScreenItemData, written and read back in the same fixed order.
 */
package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import screen.item.ScreenItemData;

public class ResultPage implements Parcelable {

    public String cursor;
    public int pageIndex;
    /**
     * List items
     */
    public List<ScreenItemData> items;

    public static final Creator<ResultPage> CREATOR = new Creator<ResultPage>() {
        @Override
        public ResultPage createFromParcel(Parcel in) {
            return new ResultPage(in);
        }

        @Override
        public ResultPage[] newArray(int size) {
            return new ResultPage[size];
        }
    };

    public ResultPage(){}

    /**
     * Reads must match writeToParcel's order: cursor, pageIndex, then the typed list.
     */
    public ResultPage(Parcel in){
        this.cursor = in.readString();
        this.pageIndex = in.readInt();
        // A null items list written by writeTypedList comes back as null here, not as an empty
        // list.
        this.items = in.createTypedArrayList(ScreenItemData.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cursor);
        dest.writeInt(pageIndex);
        dest.writeTypedList(items);
    }
}
