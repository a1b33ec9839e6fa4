/*
 * Gson target for the thumbnails object of a YouTube snippet, holding one
 * YouTubeVideoThumbnailBean per size key: default, medium, high, standard and maxres. Gson leaves
 * a field null when its key is absent, and the Parcel round trip keeps that null, so any of the
 * five getters can return null.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class YouTubeVideoThumbnailsBean implements Parcelable
{
    /**
     * The JSON key default is a Java keyword and cannot name a field, so this mapping depends on
     * the annotation.
     */
    @SerializedName("default") private YouTubeVideoThumbnailBean defaultThumbnail;
    @SerializedName("medium") private YouTubeVideoThumbnailBean mediumThumbnail;
    @SerializedName("high") private YouTubeVideoThumbnailBean highThumbnail;
    @SerializedName("standard") private YouTubeVideoThumbnailBean standardThumbnail;
    @SerializedName("maxres") private YouTubeVideoThumbnailBean maxResolutionThumbnail;

    public static final Creator<YouTubeVideoThumbnailsBean> CREATOR = new Creator<YouTubeVideoThumbnailsBean>()
    {
        @Override
        public YouTubeVideoThumbnailsBean createFromParcel(Parcel in)
        {
            return new YouTubeVideoThumbnailsBean(in);
        }

        @Override
        public YouTubeVideoThumbnailsBean[] newArray(int size)
        {
            return new YouTubeVideoThumbnailsBean[size];
        }
    };

    public YouTubeVideoThumbnailsBean()
    {
    }

    /**
     * Reads the five thumbnails in the fixed order default, medium, high, standard, maxres that
     * writeToParcel uses. All five share one type, so swapping two on one side would not fail; it
     * would mislabel the sizes without any error.
     */
    public YouTubeVideoThumbnailsBean(Parcel in)
    {
        defaultThumbnail = in.readParcelable(YouTubeVideoThumbnailBean.class.getClassLoader());
        mediumThumbnail = in.readParcelable(YouTubeVideoThumbnailBean.class.getClassLoader());
        highThumbnail = in.readParcelable(YouTubeVideoThumbnailBean.class.getClassLoader());
        standardThumbnail = in.readParcelable(YouTubeVideoThumbnailBean.class.getClassLoader());
        maxResolutionThumbnail = in.readParcelable(YouTubeVideoThumbnailBean.class.getClassLoader());
    }

    public YouTubeVideoThumbnailBean getDefaultThumbnail()
    {
        return defaultThumbnail;
    }

    public YouTubeVideoThumbnailBean getHighThumbnail()
    {
        return highThumbnail;
    }

    public YouTubeVideoThumbnailBean getMaxResolutionThumbnail()
    {
        return maxResolutionThumbnail;
    }

    public YouTubeVideoThumbnailBean getMediumThumbnail()
    {
        return mediumThumbnail;
    }

    public YouTubeVideoThumbnailBean getStandardThumbnail()
    {
        return standardThumbnail;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    /**
     * Each writeParcelable also records the nested object's class name, or a null marker when that
     * size is missing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeParcelable(defaultThumbnail, flags);
        dest.writeParcelable(mediumThumbnail, flags);
        dest.writeParcelable(highThumbnail, flags);
        dest.writeParcelable(standardThumbnail, flags);
        dest.writeParcelable(maxResolutionThumbnail, flags);
    }
}
