/*
 * Gson target for one YouTube video resource, holding its kind, etag, id and nested snippet. It is
 * Parcelable so the whole item, snippet included, can be bundled and rebuilt.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YouTubeVideoItemBean implements Parcelable
{
    @SerializedName("kind") private String kind;
    @SerializedName("etag") private String eTag;
    @SerializedName("id") private String id;
    @SerializedName("snippet") private VideoSnippetBean snippet;

    public static final Creator<YouTubeVideoItemBean> CREATOR = new Creator<YouTubeVideoItemBean>()
    {
        @Override
        public YouTubeVideoItemBean createFromParcel(Parcel in)
        {
            return new YouTubeVideoItemBean(in);
        }

        @Override
        public YouTubeVideoItemBean[] newArray(int size)
        {
            return new YouTubeVideoItemBean[size];
        }
    };

    public YouTubeVideoItemBean()
    {
    }

    /**
     * Reads three strings and then the snippet, matching the order in writeToParcel. The snippet's
     * class loader lets the Parcel resolve VideoSnippetBean, which in turn reads its own nested
     * thumbnails and localized info.
     */
    public YouTubeVideoItemBean(Parcel in)
    {
        kind = in.readString();
        eTag = in.readString();
        id = in.readString();
        snippet = in.
                readParcelable(VideoSnippetBean.class.getClassLoader());
    }

    public String getETag()
    {
        return eTag;
    }

    public String getId()
    {
        return id;
    }

    public String getKind()
    {
        return kind;
    }

    public VideoSnippetBean getSnippet()
    {
        return snippet;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Flags flow down to the snippet and from there to its nested objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(kind);
        dest.writeString(eTag);
        dest.writeString(id);
        dest.writeParcelable(snippet, flags);
    }
}
