/*
 * Holds one torrent's hash, url, seed count and finished and cached flags as a Realm-stored object
 * that can also be passed through a Parcel. writeToParcel writes hash, url, seeds and finished as
 * a byte, and the Parcel constructor reads the same four in that order. cached is not parcelled,
 * so a copy built from a Parcel has it false. Reads go through the realmGet$ accessors and writes
 * through the setters.
 */
package app.torrent.service;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import app.data.realm.movie.TorrentItemRealmProxyInterface;

public class TorrentItem
        extends RealmObject
        implements Parcelable, TorrentItemRealmProxyInterface {

    public boolean finished;
    public String hash;
    public int seeds;
    public String url;
    public boolean cached;

    /**
     * A fresh item starts with no seeds and marked finished.
     */
    public TorrentItem() {

        setSeeds(0);
        setFinished(true);

    }

    public TorrentItem(Parcel in) {

        setSeeds(0);
        setFinished(true);
        setHash(in.readString());
        setUrl(in.readString());
        setSeeds(in.readInt());
        // Any nonzero byte reads as finished; writeToParcel writes 1 or 0.
        setFinished(in.readByte() != 0);

    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setSeeds(int seeds) {
        this.seeds = seeds;
    }

    public static final Creator<TorrentItem> CREATOR = new Creator<TorrentItem>() {
        @Override
        public TorrentItem createFromParcel(Parcel in) {
            return new TorrentItem(in);
        }

        @Override
        public TorrentItem[] newArray(int size) {
            return new TorrentItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Joins hash and url with one space, printing null for either one that is unset.
        return realmGet$hash() + " " + realmGet$url();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(realmGet$hash());
        dest.writeString(realmGet$url());
        dest.writeInt(realmGet$seeds());
        dest.writeByte((byte) (realmGet$finished() ? 1 : 0));
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The uri the player opens for this torrent: its source (link, magnet or path). The bytes
     * come from the torrent service, which finds the torrent by its key.
     */
    public String getStreamUrl() {
        // Returns the hash field, so the stream uri is whatever string was stored as hash.
        return realmGet$hash();
    }

    @Override
    public boolean realmGet$finished() {
        return finished;
    }

    @Override
    public boolean realmGet$cached() {
        return cached;
    }

    @Override
    public String realmGet$hash() {
        return hash;
    }

    @Override
    public int realmGet$seeds() {
        return seeds;
    }

    @Override
    public String realmGet$url() {
        return url;
    }
}
