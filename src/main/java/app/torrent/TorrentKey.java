package app.torrent;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Key identifying a torrent inside internal collections.
 *
 * <p>Equality of keys is decided only by source and location, but not by other
 *  attributes.</p>
 *
 * @see TransferMode
 */
public class TorrentKey implements Parcelable {
    // ----------------------------------

    public int storageModeIndex = TransferMode.SAVE_TO_FILE.ordinal();
    public boolean enabled = true;
    public boolean dirty;
    /**
     * Where the torrent is read from: a magnet link, an http(s) URL or a .torrent file path.
     */
    public String source;
    /**
     * Directory path where the torrent files are found.
     */
    public String location;
    // ----------------------------------

    public TorrentKey() {
    }

    /**
     * Reads fields in the order writeToParcel writes them: source, location, mode index, enabled
     * flag.
     */
    public TorrentKey(Parcel in) {
        this.source = in.readString();
        this.location = in.readString();
        this.storageModeIndex = in.readInt();
        this.enabled = in.readByte() != 0;
    }

    /**
     * Returns the Transfer Mode which represent the handling chosen
     * to process the content of this torrent.
     *
     * @see TransferMode
     * @return TransferMode
     */
    public TransferMode getStorageMode() {
        // Throws if storageModeIndex is outside the TransferMode ordinals.
        return TransferMode.values()[storageModeIndex];
    }

    // ----------------------------------

    @Override
    public boolean equals(Object object) {
        // Keys are equal when the hashes of their "source location" strings match. Storage mode,
        // enabled and dirty are ignored.
        return object instanceof TorrentKey &&
                this.hashCode() == object.hashCode();
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        // A null source or location shows as "null", so hashing never fails. For example, source "a"
        // and location "/d" give "a /d".
        return source + " " + location;
    }

    // ----------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must keep the order of the Parcel constructor. dirty is not written, so it is false
        // after unparceling.
        dest.writeString(this.source);
        dest.writeString(this.location);
        dest.writeInt(storageModeIndex);
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    // ----------------------------------

    public static final Creator<TorrentKey> CREATOR = new Creator<TorrentKey>() {
        @Override
        public TorrentKey createFromParcel(Parcel in) {
            return new TorrentKey(in);
        }

        @Override
        public TorrentKey[] newArray(int size) {
            return new TorrentKey[size];
        }
    };
}
