/*
 * Gson target for a YouTube video snippet object, mapping publishedAt, channelId, title,
 * description, thumbnails, channelTitle and localized onto fields that have getters only. It is
 * Parcelable so it can travel inside a YouTubeVideoItemBean. The thumbnails and localized info are
 * written as Parcelables of their own, so those classes must implement Parcelable too.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoSnippetBean implements Parcelable
{
    @SerializedName("publishedAt") private String publishedAt;
    @SerializedName("channelId") private String channelId;
    @SerializedName("title") private String title;
    @SerializedName("description") private String description;
    @SerializedName("thumbnails") private YouTubeVideoThumbnailsBean thumbnails;
    @SerializedName("channelTitle") private String channelTitle;
    @SerializedName("localized") private YouTubeVideoLocalizedInfo localizedInfo;

    public static final Creator<VideoSnippetBean> CREATOR = new Creator<VideoSnippetBean>()
    {
        @Override
        public VideoSnippetBean createFromParcel(Parcel in)
        {
            return new VideoSnippetBean(in);
        }

        @Override
        public VideoSnippetBean[] newArray(int size)
        {
            return new VideoSnippetBean[size];
        }
    };

    public VideoSnippetBean()
    {
    }

    /**
     * Reads back in the order writeToParcel writes: four strings, the thumbnails, channelTitle,
     * then the localized info. Because channelTitle sits between the two nested objects, moving it
     * on one side only breaks every read after it.
     */
    public VideoSnippetBean(Parcel in)
    {
        publishedAt = in.readString();
        channelId = in.readString();
        title = in.readString();
        description = in.readString();
        // Each nested object is resolved with its own class's loader; a null written for a missing
        // JSON key reads back as null.
        thumbnails = in.
                readParcelable(YouTubeVideoThumbnailsBean.class.getClassLoader());
        channelTitle = in.readString();
        localizedInfo = in.
                readParcelable(YouTubeVideoLocalizedInfo.class.getClassLoader());
    }

    public String getChannelId()
    {
        return channelId;
    }

    public String getChannelTitle()
    {
        return channelTitle;
    }

    public String getDescription()
    {
        return description;
    }

    public YouTubeVideoLocalizedInfo getLocalizedInfo()
    {
        return localizedInfo;
    }

    public String getPublishedAt()
    {
        return publishedAt;
    }

    public YouTubeVideoThumbnailsBean getThumbnails()
    {
        return thumbnails;
    }

    public String getTitle()
    {
        return title;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Fields are written in the order the Parcel constructor reads them, and flags are passed on
     * to both nested objects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(publishedAt);
        dest.writeString(channelId);
        dest.writeString(title);
        dest.writeString(description);
        dest.writeParcelable(thumbnails, flags);
        dest.writeString(channelTitle);
        dest.writeParcelable(localizedInfo, flags);
    }
}
