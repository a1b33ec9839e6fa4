/*
 * A response that holds the video items read from the JSON key "items"; the list is a public field
 * and is also returned by its getter.
 */
package com.jalrazo.yify.controller.data.api.response.api;

import com.jalrazo.yify.controller.data.api.response.beans.YouTubeVideoItemBean;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class YouTubeVideoDetailsApi {
    @SerializedName("items")
    public ArrayList<YouTubeVideoItemBean> videoItems;

    public ArrayList<YouTubeVideoItemBean> getVideoItems() {
        return videoItems;
    }
}
