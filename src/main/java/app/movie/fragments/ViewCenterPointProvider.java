/*
 * Targets the showcase hint at the on-screen center of the details fragment's poster play overlay,
 * measured each time the point is requested so it follows layout changes.
 */
package app.movie.fragments;

import android.graphics.Point;

public final class ViewCenterPointProvider implements com.github.amlcurran.showcaseview.targets.Target {
    public final MovieDetailsFragment fragment;

    public ViewCenterPointProvider(MovieDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final Point getPoint() {
        MovieDetailsFragment fragment = this.fragment;
        int[] parentLocation = new int[2];
        fragment.posterPlayOverlay.getLocationOnScreen(parentLocation);
        return new Point(parentLocation[0] + (fragment.posterPlayOverlay.getWidth() / 2),
                parentLocation[1] + (fragment.posterPlayOverlay.getHeight() / 2));
    }
}
