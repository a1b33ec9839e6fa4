/*
 * Targets the showcase hint at the center of the toolbar's fourth child view, looked up from the
 * fragment's activity each time the point is requested.
 */
package app.movie.fragments;

import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import com.jalrazo.yify.R;

public final class ToolbarChildPointProvider implements com.github.amlcurran.showcaseview.targets.Target {
    public final MultipleRowsFragment fragment;

    public ToolbarChildPointProvider(MultipleRowsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Point getPoint() {
        int[] parentLocation = new int[2];
        // Index 3 counts from zero; the lookup depends on the toolbar's children staying in a
        // fixed order.
        View downloadButton = ((ViewGroup) fragment.getActivity().findViewById(R.id.toolbar)).getChildAt(3);
        downloadButton.getLocationOnScreen(parentLocation);
        return new Point(parentLocation[0] + (downloadButton.getWidth() / 2), parentLocation[1] + (downloadButton.getHeight() / 2));
    }
}
