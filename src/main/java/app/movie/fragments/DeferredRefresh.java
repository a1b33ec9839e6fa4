package app.movie.fragments;

public final class DeferredRefresh implements Runnable {
	public final AllDownloadsFragment fragment;

	public DeferredRefresh(AllDownloadsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		AllDownloadsFragment fragment = this.fragment;

		// Does nothing unless the adapter exists and getActivity() is non-null.
		if (null != fragment.adapter
				&& null != fragment.getActivity()) {
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
