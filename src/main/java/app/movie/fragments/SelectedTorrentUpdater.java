package app.movie.fragments;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentStatus;

import java.util.ArrayList;
import java.util.List;

import app.data.realm.movie.m0;

/**
 * Keeps the fragment's tracked torrents in step with changes to the result set.
 */
public final class SelectedTorrentUpdater implements k.b.v {
	public final AllDownloadsFragment fragment;

	public SelectedTorrentUpdater(AllDownloadsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void a(Object sender, k.b.u changeSet) {
		AllDownloadsFragment fragment = this.fragment;
		k.b.w results = (m0) sender;
		k.b.e1.q_2 changes = (k.b.e1.q_2) changeSet;
		// Ordinal 0 rebuilds all tracking and ordinal 1 applies only the listed indexes; any other
		// value changes nothing.
		int state = changes.o.ordinal();

		if (state == 0) {
			//rebuild the tracked torrents from every result
			List<AllDownloadsFragment.TorrentStatusCallback> statusCallbacks = fragment.statusCallbacks;
			// Existing lists are cleared in place rather than replaced.
			if (statusCallbacks == null) {
				fragment.statusCallbacks = new ArrayList<>();
			} else {
				statusCallbacks.clear();
			}

			List<TorrentStatus> torrentStatuses = fragment.torrentStatuses;
			if (torrentStatuses == null) {
				fragment.torrentStatuses = new ArrayList<>();
			} else {
				torrentStatuses.clear();
			}

			int size = results.size();
			for (int index = 0; index < size; index++) {
				MovieItemBean bean = (MovieItemBean) results.get(index);
				// Entries without a selected torrent, or whose selected torrent has none, are
				// skipped. The index passed is the entry's position in results.
				if (bean != null && bean.getSelectedTorrent() != null
						&& bean.getSelectedTorrent().getTorrent() != null) {
					fragment.trackTorrent(index, bean.getSelectedTorrent());
				}
			}
		} else if (state == 1) {
			// Indexes from c() are untracked before the indexes from e() are tracked; keep this
			// order.
			for (int index : changes.c()) {
				fragment.untrackTorrent(index);
			}

			for (int index : changes.e()) {
				MovieItemBean bean = (MovieItemBean) results.get(index);
				if (bean != null && bean.getSelectedTorrent() != null
						&& bean.getSelectedTorrent().getTorrent() != null) {
					fragment.trackTorrent(index, bean.getSelectedTorrent());
				}
			}
		}
	}
}
