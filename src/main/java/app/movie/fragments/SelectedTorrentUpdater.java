/*
 * Realm listener that keeps the fragment's torrent tracking in step with a live list of movie
 * items. On the initial result it creates or clears the fragment's callback and status lists and
 * tracks every item that has a selected torrent. On later updates it untracks deleted indexes,
 * then tracks inserted ones.
 */
package app.movie.fragments;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentStatus;

import java.util.ArrayList;
import java.util.List;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.RealmResults;

public final class SelectedTorrentUpdater implements OrderedRealmCollectionChangeListener<RealmResults<MovieItemBean>> {
	public final AllDownloadsFragment fragment;

	public SelectedTorrentUpdater(AllDownloadsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onChange(RealmResults<MovieItemBean> results, OrderedCollectionChangeSet changes) {
		AllDownloadsFragment fragment = this.fragment;
		// Compared by ordinal: in Realm's State enum 0 is INITIAL and 1 is UPDATE, and any other
		// state, such as ERROR, changes nothing.
		int state = changes.getState().ordinal();

		if (state == 0) {
			//rebuild the tracked torrents from every result
			List<AllDownloadsFragment.TorrentStatusCallback> statusCallbacks = fragment.callbacks;
			if (statusCallbacks == null) {
				fragment.callbacks = new ArrayList<>();
			} else {
				statusCallbacks.clear();
			}

			List<TorrentStatus> torrentStatuses = fragment.statuses;
			if (torrentStatuses == null) {
				fragment.statuses = new ArrayList<>();
			} else {
				torrentStatuses.clear();
			}

			int size = results.size();
			for (int index = 0; index < size; index++) {
				MovieItemBean bean = results.get(index);
				// An item is skipped when it, its selected torrent or that torrent's torrent is
				// null, so its index gets no callback.
				if (bean != null && bean.getSelectedTorrent() != null
						&& bean.getSelectedTorrent().getTorrent() != null) {
					fragment.trackTorrent(index, bean.getSelectedTorrent());
				}
			}
		} else if (state == 1) {
			// Indexes from getDeletions() are untracked before the indexes from getInsertions() are tracked; keep this
			// order.
			for (int index : changes.getDeletions()) {
				fragment.removeTorrentCallback(index);
			}

			for (int index : changes.getInsertions()) {
				// Insertion indexes refer to the new results, so get reads the inserted item
				// itself.
				MovieItemBean bean = results.get(index);
				if (bean != null && bean.getSelectedTorrent() != null
						&& bean.getSelectedTorrent().getTorrent() != null) {
					fragment.trackTorrent(index, bean.getSelectedTorrent());
				}
			}
		}
	}
}
