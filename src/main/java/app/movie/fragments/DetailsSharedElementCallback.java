/*
 * Answers a shared-element transition by pointing the requested poster and title names at the
 * details fragment's posterImage and titleText. Each matched view first gets the requested name as
 * its transition name, so it pairs with the view of that name on the other screen; any other name
 * is left out of sharedElements.
 */
package app.movie.fragments;

import android.view.View;

import com.jalrazo.yify.R;

import java.util.List;
import java.util.Map;

public class DetailsSharedElementCallback extends androidx.core.app.SharedElementCallback {

    public final MovieDetailsFragment detailsFragment;

    public DetailsSharedElementCallback(MovieDetailsFragment detailsFragment) {
        this.detailsFragment = detailsFragment;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        String moviePosterTransition = detailsFragment.getString(R.string.transitionName_moviePoster);
        String movieTitleTransition = detailsFragment.getString(R.string.transitionName_movieTitle);
        for (String name : names) {
            // The poster name matches ignoring case, while the title name must match exactly.
            if (name.equalsIgnoreCase(moviePosterTransition)) {
                detailsFragment.posterImage.setTransitionName(name);
                sharedElements.put(name, detailsFragment.posterImage);
            } else if (name.equals(movieTitleTransition)) {
                detailsFragment.titleText.setTransitionName(name);
                sharedElements.put(name, detailsFragment.titleText);
            }
        }
    }
}
