package app.torrent.service;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.service.TorrentDownloadService;

import app.config.FilteredMoviesConfig;
import app.config.RemoteConfig;
import common.util.AppLogger;
import app.torrent.util.TorrentUtils;
import filter.model.FilteredMovieInfo;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

import java.util.List;

/**
 * Starts downloads for query results. It acts only on the initial result set and on insertions,
 * and logs and ignores errors.
 */
public final class TorrentQueryObserver implements OrderedRealmCollectionChangeListener<RealmResults<MovieItemBean>> {

    public final TorrentDownloadService.ServiceBinder binder;

    public TorrentQueryObserver(TorrentDownloadService.ServiceBinder binder) {
        this.binder = binder;
    }

    @Override
    public final void onChange(RealmResults<MovieItemBean> objects, OrderedCollectionChangeSet changeSet) {
        OrderedCollectionChangeSet.State state = changeSet.getState();
        if (state == OrderedCollectionChangeSet.State.ERROR) {
            AppLogger.log("error", "TorrentDownloadService", "Error occurred while querying content.");
            return;
        }
        switch (state) {
            // Starts a download for each row unless its torrent is cached or the movie id is
            // in the remote filter list. A null filter list filters nothing.
            case INITIAL: {
                // On the first result set, movies in the filter list are skipped
                int size = objects.size();
                for (int i = 0; i < size; i++) {
                    MovieItemBean bean = objects.get(i);
                    FilteredMoviesConfig filteredMovies = RemoteConfig.requireInstance().filteredMovies;
                    FilteredMovieInfo movieInfo = new FilteredMovieInfo(bean.getId());
                    List<FilteredMovieInfo> list = filteredMovies.getFilteredMovies();
                    boolean filtered = list != null && list.contains(movieInfo);
                    if (!bean.getSelectedTorrent().getTorrent().realmGet$cached() && !filtered) {
                        binder.startDownload(TorrentUtils.toTorrentKey(bean.getSelectedTorrent().getTorrent()));
                    }
                }
                break;
            }
            case UPDATE: {
                // Only inserted rows are considered, skipping movies in the filter list as on the
                // first result set. Modifications and deletions start nothing.
                int[] insertions = changeSet.getInsertions();
                if (insertions != null) {
                    for (int index : insertions) {
                        MovieItemBean bean = objects.get(index);
                        List<FilteredMovieInfo> list = RemoteConfig.requireInstance().filteredMovies.getFilteredMovies();
                        if (!bean.getSelectedTorrent().getTorrent().realmGet$cached() && (list == null || !list.contains(new FilteredMovieInfo(bean.getId())))) {
                            binder.startDownload(TorrentUtils.toTorrentKey(bean.getSelectedTorrent().getTorrent()));
                        }
                    }
                }
                break;
            }
        }
    }
}
