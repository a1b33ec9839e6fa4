/*
 * Moves the screenshot shared-element transition name to the page the pager settles on, so the
 * return transition uses the page being viewed.
 */
package app.movie.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.R;

import app.movies.ui.rows.ScreenshotViewHolder;

public class ScreenshotScrollListener extends RecyclerView.OnScrollListener {
    public final ScreenshotsFragment fragment;

    public ScreenshotScrollListener(ScreenshotsFragment screenshotsFragment) {
        this.fragment = screenshotsFragment;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Only the idle state acts; the dragging and settling states pass through.
            case RecyclerView.SCROLL_STATE_IDLE:
                ScreenshotsFragment f = fragment;
                ScreenshotViewHolder vh = (ScreenshotViewHolder)f.screenshotsList.findViewHolderForAdapterPosition(f.selection.pageIndex);
                if (vh != null) {
                    // The name is cleared from the previously selected page first, so two pages do
                    // not carry it at once.
                    vh.photoView.setTransitionName(null);
                }
                f = fragment;
                View snapView = f.snapHelper.findSnapView(f.lm);
                if (snapView != null) {
                    f = fragment;
                    // The snapped view's adapter position becomes the new selection, which the
                    // adapter's bind and the page listeners also read.
                    f.selection.pageIndex = f.lm.getPosition(snapView);
                    f = fragment;
                    vh = (ScreenshotViewHolder)f.screenshotsList.findViewHolderForAdapterPosition(f.selection.pageIndex);
                    if (vh != null) {
                        vh.photoView.setTransitionName(fragment.getString(R.string.transitionName_screenshot));
                    }
                }
        }
    }
}
