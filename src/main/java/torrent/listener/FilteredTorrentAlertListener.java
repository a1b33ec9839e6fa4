package torrent.listener;

import com.frostwire.jlibtorrent.Sha1Hash;
import com.frostwire.jlibtorrent.alerts.TorrentAlert;
import com.frostwire.jlibtorrent.TorrentHandle;

import com.frostwire.jlibtorrent.alerts.Alert;

import common.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards only the alerts of torrents whose info hash is in {@link #hashes}.
 */
public abstract class FilteredTorrentAlertListener implements com.frostwire.jlibtorrent.AlertListener {

	/**
	 * Only alerts for these hashes pass; an empty list forwards nothing.
	 */
	public List<Sha1Hash> hashes = new ArrayList<>();

	@Override
	public void alert(Alert<?> alert) {

		TorrentHandle th = ((TorrentAlert<?>) alert).handle();
		// Alerts for null or invalid handles are dropped before any hash lookup.
		if (th == null || !th.isValid()) {
			return;
		}

		Sha1Hash hash = th.infoHash();
		boolean found = false;
		for (Sha1Hash sha1Hash : hashes) {
			if (sha1Hash.equals(hash)) {
				found = true;
				break;
			}
		}

		if (!found) {
			return;
		}

		// A failing handler is logged and swallowed, so nothing propagates to the caller.
		try {
			onFilteredAlert(alert);
		}
		catch (Throwable e) {
			AppLogger.log("error", "FilteredTorrentAlertLis", "Error on " + alert.type() + ".");
		}
	}

	public abstract void onFilteredAlert(Alert<?> alert);

}
