/*
 * Gives the showcase hint a target at the on-screen center of a row's item view, measured again on
 * each getPoint call.
 */
package app.movie.fragments;

import android.graphics.Point;
import android.view.View;

import app.movies.ui.rows.RowVisibilityViewHolder;

public final class HolderCenterPointProvider implements com.github.amlcurran.showcaseview.targets.Target {
    public final RowVisibilityViewHolder holder;

    public HolderCenterPointProvider(RowVisibilityViewHolder rowVisibilityViewHolder) {
        this.holder = rowVisibilityViewHolder;
    }

    @Override
    public final Point getPoint() {
        int[] parentLocation = new int[2];
        View parentView = holder.itemView;
        parentView.getLocationOnScreen(parentLocation);
        // Screen position plus half the size; a 300x80 view at (10, 200) yields (160, 240).
        return new Point(parentLocation[0] + (parentView.getWidth() / 2), parentLocation[1] + (parentView.getHeight() / 2));
    }
}
