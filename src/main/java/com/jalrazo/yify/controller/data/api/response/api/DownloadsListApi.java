/*
 * Holds a list of movie items in the torrents field, which can be read and replaced through a
 * plain getter and setter.
 */
package com.jalrazo.yify.controller.data.api.response.api;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import java.util.List;

public class DownloadsListApi {
    public List<MovieItemBean> torrents;

    public List<MovieItemBean> getTorrents() {
        return torrents;
    }

    public void setTorrents(List<MovieItemBean> torrents) {
        this.torrents = torrents;
    }
}
