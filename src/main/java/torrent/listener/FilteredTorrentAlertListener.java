package torrent.listener;

import com.frostwire.jlibtorrent.swig.sha1_hash;
import com.frostwire.jlibtorrent.swig.torrent_alert;
import com.frostwire.jlibtorrent.swig.torrent_handle;

import e.e.a.r.o5;

import util.log.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards only the alerts of torrents whose info hash is in {@link #hashes}.
 */
public abstract class FilteredTorrentAlertListener implements e.e.a.b {

	/**
	 * Only alerts for these hashes pass; an empty list forwards nothing.
	 */
	public List<sha1_hash> hashes = new ArrayList<>();

	@Override
	public void a(e.e.a.r.a<?> alert) {

		torrent_handle th = ((torrent_alert) ((o5) alert).a_4).getHandle();
		// Alerts for null or invalid handles are dropped before any hash lookup.
		if (th == null || !th.is_valid()) {
			return;
		}

		sha1_hash hash = th.info_hash();
		boolean found = false;
		for (sha1_hash sha1Hash : hashes) {
			if (sha1Hash.hash_code() == hash.hash_code()) {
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
			AppLogger.log("error", "FilteredTorrentAlertLis", "Error on " + alert.b + ".");
		}
	}

	public abstract void onFilteredAlert(e.e.a.r.a<?> alert);

}
