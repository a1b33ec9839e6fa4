/*
 * Parcels a selected torrent item with an integer priority that defaults to 3 for a new instance.
 * writeToParcel writes the torrent and then the priority, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order.
 */
package app.torrent.parcel;

import android.os.Parcel;
import android.os.Parcelable;

import app.media.MediaState;
import app.torrent.service.TorrentItem;

/**
 * Holds a torrent together with its priority.
 */

public class TorrentSelection extends MediaState {

    public TorrentSelection() {}

    /**
     * Reads must keep the order used by writeToParcel, or the fields would be misread.
     */
    public TorrentSelection(Parcel parcel) {
        torrent = parcel.readParcelable(TorrentItem.class.getClassLoader());
        priority = parcel.readInt();
    }

    public static final Parcelable.Creator<TorrentSelection> CREATOR = new Parcelable.Creator<TorrentSelection>() {
        @Override
        public TorrentSelection createFromParcel(Parcel in) {
            return new TorrentSelection(in);
        }

        @Override
        public TorrentSelection[] newArray(int size) {
            return new TorrentSelection[size];
        }
    };

    public int priority = 3;
    public TorrentItem torrent;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(torrent, 0);
        dest.writeInt(priority);
    }

}
