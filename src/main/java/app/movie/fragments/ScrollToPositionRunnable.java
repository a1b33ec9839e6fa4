/*
 * Runnable that scrolls the details fragment's screenshot list to the remembered page index, doing
 * nothing when no screenshot state has been recorded.
 */
package app.movie.fragments;

import app.movie.search.ResultPage;

public final class ScrollToPositionRunnable implements Runnable {
    public final MovieDetailsFragment fragment;

    public ScrollToPositionRunnable(MovieDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MovieDetailsFragment fragment = this.fragment;
        ResultPage state = fragment.screenshotState;
        if (state != null) {
            fragment.screenshotList.scrollToPosition(state.pageIndex);
        }
    }
}
