package app.movie.fragments;

import app.movies.ui.rows.ScreenshotViewHolder;

public final class ScreenshotPageSelectedListener implements ScreenshotViewHolder.ScreenshotListener {
    public final ScreenshotsFragment adapter;
    public final ScreenshotViewHolder holder;

    public ScreenshotPageSelectedListener(ScreenshotsFragment screenshotsFragment,
                                          ScreenshotViewHolder screenshotViewHolder) {
        this.adapter = screenshotsFragment;
        this.holder = screenshotViewHolder;
    }

    public final void onPositionChanged(int newPageIndex) {
        ScreenshotsFragment g = this.adapter;
        ScreenshotViewHolder vh = this.holder;
        // Only the selected page counts. The listener clears itself so it reports once, and
        // getAndSet lets at most one holder start the transition.
        if (newPageIndex == g.selection.pageIndex) {
            vh.listener = null;
            if (g.transitionScheduled.getAndSet(false)) {
                g.startPostponedEnterTransition();
            }
        }
    }
}
