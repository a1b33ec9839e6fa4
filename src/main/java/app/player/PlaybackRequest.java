/*
 * A Parcelable description of one playback (media source, title, stream kind and auto-play flag)
 * together with an abstract base for typed builders.
 */
package app.player;

import android.os.Parcel;
import android.os.Parcelable;

import app.media.MediaState;
import app.media.type.MediaKind;

public class PlaybackRequest implements Parcelable
{
    public MediaState source;
    public String        title;
    public MediaKind streamType;
    public boolean autoPlay = false;

    public PlaybackRequest()
    {
    }

    public PlaybackRequest(Parcel parcel)
    {
        this.source = parcel.readParcelable(MediaState.class.getClassLoader());
        this.title = parcel.readString();
        // Fields are read in the order writeToParcel writes them, and the kind is restored by
        // ordinal, so reordering MediaKind constants changes what stored parcels mean.
        this.streamType = MediaKind.values()[parcel.readInt()];
        this.autoPlay = parcel.readByte() != 0;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(this.source, 0);
        dest.writeString(this.title);
        // streamType must be non-null here, since ordinal() is called on it.
        dest.writeInt(this.streamType.ordinal());
        // The flag is written as 1 or 0 and read back as true for any non-zero byte.
        dest.writeByte((byte) (this.autoPlay ? 1 : 0));
    }

    public static final Creator<PlaybackRequest> CREATOR = new Creator<PlaybackRequest>()
    {
        @Override
        public PlaybackRequest createFromParcel(Parcel source)
        {
            return new PlaybackRequest(source);
        }

        @Override
        public PlaybackRequest[] newArray(int size)
        {
            return new PlaybackRequest[size];
        }
    };

    public static abstract class PlaybackRequestBuilder<ChildItem extends PlaybackRequest, ChildBuilderType extends PlaybackRequestBuilder>
    {
        public MediaState source;
        public String title;
        public MediaKind streamType;
        public boolean autoPlay = false;
        public ChildItem item;
        public ChildBuilderType self;

        public PlaybackRequestBuilder(Class<ChildBuilderType> clz, ChildItem item)
        {
            // clz.cast throws ClassCastException unless clz is this builder's own class, which is
            // what makes self safe for subclasses to return.
            this.self = clz.cast(this);
            this.item = item;
        }

        public abstract ChildItem build();
    }
}
