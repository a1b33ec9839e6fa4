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
    public void onTransitionStart(androidx.transition.Transition transition) {
        fragment.posterPlayOverlay.setVisibility(View.GONE);
    }

    // Clear the shared element names and show the play overlay again.
    @Override
    public void onTransitionCancel(androidx.transition.Transition transition) {
        fragment.posterImage.setTransitionName(null);
        fragment.titleText.setTransitionName(null);
        fragment.posterPlayOverlay.setVisibility(View.VISIBLE);
    }

    /**
     * onTransitionEnd repeats onTransitionCancel, so the names are cleared and the overlay shown whichever of the two is called.
     */
    @Override
    public void onTransitionEnd(androidx.transition.Transition transition) {
        fragment.posterImage.setTransitionName(null);
        fragment.titleText.setTransitionName(null);
        fragment.posterPlayOverlay.setVisibility(View.VISIBLE);
    }
}
