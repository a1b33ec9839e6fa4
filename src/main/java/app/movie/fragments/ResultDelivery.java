/*
 * Runnable that tells the fragment's adapter the item at the callback's index changed, passing the
 * bundle as a payload for a partial rebind.
 */
package app.movie.fragments;

import android.os.Bundle;

public final class ResultDelivery implements Runnable {
	public final Bundle resultBundle;
	public final AllDownloadsFragment.TorrentStatusCallback listener;

	public ResultDelivery(AllDownloadsFragment.TorrentStatusCallback listener, Bundle resultBundle) {
		this.listener = listener;
		this.resultBundle = resultBundle;
	}

	@Override
	public final void run() {
		AllDownloadsFragment.TorrentStatusCallback listener = this.listener;
		listener.outer.adapter.notifyItemChanged(
				listener.index,
				resultBundle
		);
	}
}
