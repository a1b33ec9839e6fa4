/*
 * Runnable that refreshes the fragment's rows adapter when run, skipping the refresh if the
 * adapter is unset or the fragment has no activity.
 */
package app.movie.fragments;

public final class NotifyAdapterRunnable implements Runnable {
    public final MultipleRowsFragment fragment;

    public NotifyAdapterRunnable(MultipleRowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MultipleRowsFragment fragment = this.fragment;
        if (fragment.rowsAdapter != null && fragment.getActivity() != null) {
            fragment.rowsAdapter.notifyDataSetChanged();
        }
    }
}
