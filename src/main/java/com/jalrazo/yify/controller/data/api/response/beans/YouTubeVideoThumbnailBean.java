/*
 * Holds the url of one thumbnail. Gson sets it from the JSON key "url", and the Parcel form is
 * that single string, written by writeToParcel and read back by the Parcel constructor.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One thumbnail size of a YouTube video snippet, decoded by Gson and able to cross a Parcel.
 */
public class YouTubeVideoThumbnailBean implements Parcelable
{
    @SerializedName("url") private String url;

    public static final Creator<YouTubeVideoThumbnailBean> CREATOR = new Creator<YouTubeVideoThumbnailBean>()
    {
        @Override
        public YouTubeVideoThumbnailBean createFromParcel(Parcel in)
        {
            return new YouTubeVideoThumbnailBean(in);
        }

        @Override
        public YouTubeVideoThumbnailBean[] newArray(int size)
        {
            return new YouTubeVideoThumbnailBean[size];
        }
    };

    public YouTubeVideoThumbnailBean()
    {
    }

    public YouTubeVideoThumbnailBean(Parcel in)
    {
        // Reads the single string writeToParcel wrote; a null survives the trip.
        url = in.readString();
    }

    public String getUrl()
    {
        // Null until Gson or a Parcel has set it.
        return url;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeString(url);
    }
}
