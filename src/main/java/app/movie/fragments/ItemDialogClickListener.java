/*
 * Dialog click listener that hands its view holder to the owner's onItemConfirmed for whichever
 * button was pressed, since the which argument is never read.
 */
package app.movie.fragments;

import android.content.DialogInterface;

import app.movies.ui.rows.DownloadItemViewHolder;

public final class ItemDialogClickListener implements DialogInterface.OnClickListener {
	public final AllDownloadsFragment.ItemActionListener owner;
	public final DownloadItemViewHolder item;
	public final int index;

	public ItemDialogClickListener(AllDownloadsFragment.ItemActionListener owner, DownloadItemViewHolder item, int index) {
		this.owner = owner;
		this.item = item;
		this.index = index;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		owner.onItemConfirmed(item);
	}
}
