/*
 * A payload-free Parcelable marker whose identity is its fixed text. toString always returns
 * DOWNLOAD_PAGE_TITLE, and equals accepts any DownloadPageTitle whose toString returns that text.
 * Parcelling writes and reads nothing, so a round trip yields a new instance that still compares
 * equal.
 */
package app.movie.search;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Marker object for the download page title
 */
public class DownloadPageTitle implements Parcelable {

    public static final Creator<DownloadPageTitle> CREATOR = new Creator<DownloadPageTitle>() {
        @Override
        public DownloadPageTitle createFromParcel(Parcel in) {
            return new DownloadPageTitle(in);
        }

        @Override
        public DownloadPageTitle[] newArray(int size) {
            return new DownloadPageTitle[size];
        }
    };


    public DownloadPageTitle(Parcel in) {
    }

    public DownloadPageTitle() {
    }


    @Override
    public boolean equals(Object obj) {
        // Rejects null and other types before obj.toString() is called, so equals never throws on
        // null.
        if(!(obj instanceof DownloadPageTitle)){
            return false;
        }
        return obj.toString().equals("DOWNLOAD_PAGE_TITLE");
    }

    @Override
    public int hashCode() {
        // Follows equals: every instance has the same text.
        return toString().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "DOWNLOAD_PAGE_TITLE";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
    }
}
