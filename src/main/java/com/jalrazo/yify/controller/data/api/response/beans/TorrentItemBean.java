/*
 * Holds one torrent entry that Gson decodes from the keys named on its fields, persisted as a
 * Realm object and passed between Android components as a Parcelable. Every public getter reads
 * through a realmGet$ accessor, and the Parcel constructor writes through the realmSet$ setters,
 * so both paths meet at the same accessor pair for each field. writeToParcel and the Parcel
 * constructor form one wire format: they must list the fields in the same order with matching read
 * and write types. The attached TorrentItem is the only instance field without a JSON key, and
 * setTorrent is its only setter outside the realmSet$ family.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import app.torrent.service.TorrentItem;

import io.realm.RealmObject;
import app.data.realm.movie.TorrentItemBeanRealmProxyInterface;

/**
 * Torrent entry from the movie API, stored through Realm and able to cross a Parcel. The interface
 * TorrentItemBeanRealmProxyInterface is implemented through the realmGet$ accessors below.
 */
public class TorrentItemBean extends RealmObject implements Parcelable, TorrentItemBeanRealmProxyInterface
{
    private static final int FALSE = 0;
    private static final int TRUE = 1;

    /**
     * Counts and sizes such as seeds, peers and size_bytes are kept as strings, so callers must
     * parse them before doing arithmetic; uploadDateInUnix is the only numeric field filled from
     * JSON here.
     */
    @SerializedName("url") private String torrentLinkUrl;
    @SerializedName("hash") private String hash;
    @SerializedName("quality") private String quality;
    @SerializedName("type") private String type;
    @SerializedName("seeds") private String seeds;
    @SerializedName("peers") private String peers;
    @SerializedName("size") private String size;
    @SerializedName("size_bytes") private String sizeInBytes;
    @SerializedName("date_uploaded") private String uploadDate;
    @SerializedName("date_uploaded_unix") private long uploadDateInUnix;
    /**
     * Carries no JSON name annotation; it is set by setTorrent or rebuilt from a Parcel, where it
     * travels as a nested Parcelable.
     */
    private TorrentItem torrent;

    /**
     * Android finds this through the public static field named CREATOR when unparceling, so its
     * name and modifiers must stay as they are; newArray only allocates an empty array of the
     * requested length.
     */
    public static final Creator<TorrentItemBean> CREATOR = new Creator<TorrentItemBean>()
    {
        @Override
        public TorrentItemBean createFromParcel(Parcel in)
        {
            return new TorrentItemBean(in);
        }

        @Override
        public TorrentItemBean[] newArray(int size)
        {
            return new TorrentItemBean[size];
        }
    };

    /**
     * Leaves every field at its default, null for strings and 0 for the long, for Gson and Realm
     * to populate.
     */
    public TorrentItemBean()
    {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them: nine strings, then the long,
     * then the nested TorrentItem. Reordering either side, or adding a field to only one side,
     * shifts every later read onto the wrong bytes.
     */
    public TorrentItemBean(Parcel in)
    {
        realmSet$torrentLinkUrl(in.readString());
        realmSet$hash(in.readString());
        realmSet$quality(in.readString());
        realmSet$type(in.readString());
        realmSet$seeds(in.readString());
        realmSet$peers(in.readString());
        realmSet$size(in.readString());
        realmSet$sizeInBytes(in.readString());
        realmSet$uploadDate(in.readString());
        realmSet$uploadDateInUnix(in.readLong());
        // The TorrentItem class loader lets the Parcel resolve the nested object's class; a null
        // torrent written by writeToParcel reads back as null.
        realmSet$torrent(in.readParcelable(TorrentItem.class.getClassLoader()));
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(realmGet$torrentLinkUrl());
        dest.writeString(realmGet$hash());
        dest.writeString(realmGet$quality());
        dest.writeString(realmGet$type());
        dest.writeString(realmGet$seeds());
        dest.writeString(realmGet$peers());
        dest.writeString(realmGet$size());
        dest.writeString(realmGet$sizeInBytes());
        dest.writeString(realmGet$uploadDate());
        dest.writeLong(realmGet$uploadDateInUnix());
        // Flags are forwarded so the nested TorrentItem is written under the same parcel flags as
        // this object.
        dest.writeParcelable(realmGet$torrent(), flags);
    }

    /**
     * Getters delegate to the realmGet$ accessors instead of reading fields, so any override of an
     * accessor also changes what the getter returns; here each accessor simply returns its field.
     */
    public String getHash()
    {
        return realmGet$hash();
    }

    public String getPeers()
    {
        return realmGet$peers();
    }

    public String getQuality()
    {
        return realmGet$quality();
    }

    public String getSeeds()
    {
        return realmGet$seeds();
    }

    public String getSize()
    {
        return realmGet$size();
    }

    public String getSizeInBytes()
    {
        return realmGet$sizeInBytes();
    }

    public TorrentItem getTorrent()
    {
        return realmGet$torrent();
    }

    public String getTorrentLinkUrl()
    {
        return realmGet$torrentLinkUrl();
    }

    public String getType()
    {
        return realmGet$type();
    }

    public String getUploadDate()
    {
        return realmGet$uploadDate();
    }

    public long getUploadDateInUnix()
    {
        return realmGet$uploadDateInUnix();
    }

    @Override
    public String realmGet$hash()
    {
        return hash;
    }

    @Override
    public String realmGet$peers()
    {
        return peers;
    }

    @Override
    public String realmGet$quality()
    {
        return quality;
    }

    @Override
    public String realmGet$seeds()
    {
        return seeds;
    }

    @Override
    public String realmGet$size()
    {
        return size;
    }

    @Override
    public String realmGet$sizeInBytes()
    {
        return sizeInBytes;
    }

    @Override
    public TorrentItem realmGet$torrent()
    {
        return torrent;
    }

    @Override
    public String realmGet$torrentLinkUrl()
    {
        return torrentLinkUrl;
    }

    @Override
    public String realmGet$type()
    {
        return type;
    }

    @Override
    public String realmGet$uploadDate()
    {
        return uploadDate;
    }

    @Override
    public long realmGet$uploadDateInUnix()
    {
        return uploadDateInUnix;
    }

    /**
     * The realmSet$ setters assign without checks and accept null; the Parcel constructor uses
     * them to restore state.
     */
    public void realmSet$hash(String hash)
    {
        this.hash = hash;
    }

    public void realmSet$peers(String peers)
    {
        this.peers = peers;
    }

    public void realmSet$quality(String quality)
    {
        this.quality = quality;
    }

    public void realmSet$seeds(String seeds)
    {
        this.seeds = seeds;
    }

    public void realmSet$size(String size)
    {
        this.size = size;
    }

    public void realmSet$sizeInBytes(String sizeInBytes)
    {
        this.sizeInBytes = sizeInBytes;
    }

    public void realmSet$torrent(TorrentItem torrent)
    {
        this.torrent = torrent;
    }

    public void realmSet$torrentLinkUrl(String torrentLinkUrl)
    {
        this.torrentLinkUrl = torrentLinkUrl;
    }

    public void realmSet$type(String type)
    {
        this.type = type;
    }

    public void realmSet$uploadDate(String uploadDate)
    {
        this.uploadDate = uploadDate;
    }

    public void realmSet$uploadDateInUnix(long uploadDateInUnix)
    {
        this.uploadDateInUnix = uploadDateInUnix;
    }

    /**
     * Attaches a TorrentItem through the same realmSet$ path that the Parcel constructor uses.
     */
    public void setTorrent(TorrentItem torrent)
    {
        realmSet$torrent(torrent);
    }
}
