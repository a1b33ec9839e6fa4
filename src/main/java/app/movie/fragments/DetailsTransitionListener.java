package app.movie.fragments;

import android.view.View;

import app.ui.events.EventCallback;

/**
 * Keeps the poster play overlay hidden while the details transition runs.
 */
public class DetailsTransitionListener implements EventCallback {

    public final MovieDetailsFragment fragment;

    public DetailsTransitionListener(MovieDetailsFragment fragment) {
        this.fragment = fragment;
    }

    // Hide the play overlay while the transition runs.
    @Override
    public void a(g.w.a0 transition) {
        fragment.posterPlayOverlay.setVisibility(View.GONE);
    }

    // Clear the shared element names and show the play overlay again.
    @Override
    public void b(g.w.a0 transition) {
        fragment.posterImage.setTransitionName(null);
        fragment.titleText.setTransitionName(null);
        fragment.posterPlayOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * e repeats b, so the names are cleared and the overlay shown whichever of the two is called.
     */
    @Override
    public void e(g.w.a0 transition) {
        fragment.posterImage.setTransitionName(null);
        fragment.titleText.setTransitionName(null);
        fragment.posterPlayOverlay.setVisibility(View.VISIBLE);
    }
}
