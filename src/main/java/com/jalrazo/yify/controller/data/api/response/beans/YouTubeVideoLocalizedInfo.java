/*
 * Holds a video's localized title and description. Gson fills the two fields from JSON keys of the
 * same names, and the Parcel form writes and reads them as two strings in a fixed order.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The localized title and description of a YouTube video snippet, decoded by Gson and able to
 * cross a Parcel.
 */
public class YouTubeVideoLocalizedInfo implements Parcelable
{
    /**
     * Null when the JSON omits the key; readString and writeString carry a null through a Parcel.
     */
    @SerializedName("title") private String title;
    @SerializedName("description") private String description;

    public static final Creator<YouTubeVideoLocalizedInfo> CREATOR = new Creator<YouTubeVideoLocalizedInfo>()
    {
        @Override
        public YouTubeVideoLocalizedInfo createFromParcel(Parcel in)
        {
            return new YouTubeVideoLocalizedInfo(in);
        }

        @Override
        public YouTubeVideoLocalizedInfo[] newArray(int size)
        {
            return new YouTubeVideoLocalizedInfo[size];
        }
    };

    /**
     * Used when no Parcel is involved; both fields start null.
     */
    public YouTubeVideoLocalizedInfo()
    {
    }

    /**
     * Mirrors writeToParcel: title, then description.
     */
    public YouTubeVideoLocalizedInfo(Parcel in)
    {
        title = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // The order must match the Parcel constructor, or title and description swap on the way
        // back.
        dest.writeString(title);
        dest.writeString(description);
    }
}
