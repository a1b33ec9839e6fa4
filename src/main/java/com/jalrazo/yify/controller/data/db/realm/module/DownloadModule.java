package com.jalrazo.yify.controller.data.db.realm.module;

import com.jalrazo.yify.controller.data.api.response.beans.ActorBean;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;

import app.torrent.service.TorrentItem;

import io.realm.annotations.RealmModule;

/**
 * All classes in this module.
 */
@RealmModule(classes = {
        ActorBean.class,
        MovieItemBean.class,
        TorrentItemBean.class,
        TorrentItem.class
})
public class DownloadModule {
}
