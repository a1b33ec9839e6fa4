/*
 * Per-holder callback: when a page reports the fragment's selected page index, it detaches itself
 * and may start the fragment's postponed enter transition.
 */
package app.movie.fragments;

import app.movies.ui.rows.ScreenshotViewHolder;

public final class ScreenshotPageSelectedListener implements ScreenshotViewHolder.ScreenshotListener {
    public final ScreenshotsFragment fragment;
    public final ScreenshotViewHolder holder;

    public ScreenshotPageSelectedListener(ScreenshotsFragment screenshotsFragment,
                                          ScreenshotViewHolder screenshotViewHolder) {
        this.fragment = screenshotsFragment;
        this.holder = screenshotViewHolder;
    }

    public final void onPositionChanged(int newPageIndex) {
        ScreenshotsFragment fragment = this.fragment;
        ScreenshotViewHolder vh = this.holder;
        if (newPageIndex == fragment.selection.pageIndex) {
            vh.listener = null;
            // getAndSet(false) lets only the first matching holder start the transition; later
            // matches find the flag already cleared.
            if (fragment.transitionScheduled.getAndSet(false)) {
                fragment.startPostponedEnterTransition();
            }
        }
    }
}
