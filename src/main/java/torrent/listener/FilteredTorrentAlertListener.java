/*
 * Base alert listener that passes a torrent alert to onFilteredAlert only when that torrent's info
 * hash matches an entry in hashes. Alerts with a missing or invalid handle are dropped before
 * matching, and any throwable from the subclass is logged by alert type instead of being rethrown.
 */
package torrent.listener;

import com.frostwire.jlibtorrent.swig.sha1_hash;
import com.frostwire.jlibtorrent.swig.torrent_handle;

import com.frostwire.jlibtorrent.alerts.Alert;
import com.frostwire.jlibtorrent.alerts.TorrentAlert;

import common.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards only the alerts of torrents whose info hash is in {@link #hashes}.
 */
public abstract class FilteredTorrentAlertListener implements com.frostwire.jlibtorrent.AlertListener {

	/**
	 * Hashes to accept; the list starts empty, so nothing is forwarded until entries are added.
	 */
	public List<sha1_hash> hashes = new ArrayList<>();

	@Override
	public void alert(Alert<?> alert) {

		// The cast requires every alert delivered here to be a TorrentAlert.
		torrent_handle th = ((TorrentAlert<?>) alert).swig().getHandle();
		if (th == null || !th.is_valid()) {
			return;
		}

		sha1_hash hash = th.info_hash();
		boolean found = false;
		for (sha1_hash sha1Hash : hashes) {
			// Matching compares the hash_code values of the two hashes.
			if (sha1Hash.hash_code() == hash.hash_code()) {
				found = true;
				break;
			}
		}

		if (!found) {
			return;
		}

		try {
			onFilteredAlert(alert);
		}
		catch (Throwable e) {
			AppLogger.log("error", "FilteredTorrentAlertLis", "Error on " + alert.type() + ".");
		}
	}

	public abstract void onFilteredAlert(Alert<?> alert);

}
