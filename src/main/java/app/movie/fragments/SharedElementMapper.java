/*
 * Maps the names asked for by a shared-element transition to views from AllDownloadsFragment. Only
 * the movie title name is resolved, using the fragment's views for the movie details page. Every
 * other name is logged as unmatched.
 */
package app.movie.fragments;

import android.view.View;

import com.jalrazo.yify.R;

import java.util.List;
import java.util.Map;

import app.movie.pages.PageType;
import common.util.AppLogger;

public class SharedElementMapper extends androidx.core.app.SharedElementCallback {
    public final AllDownloadsFragment fragment;

    public SharedElementMapper(AllDownloadsFragment detailsFragment) {
        this.fragment = detailsFragment;
    }

    @Override
    public void onMapSharedElements(List<String> sharedElementNames, Map<String, View> sharedElements) {
        String movieTitle = this.fragment.getString (R.string.transitionName_movieTitle);
        for (String name : sharedElementNames) {
            Map<String, View> result = null;
            if (name.equals (movieTitle)){
                result = this.fragment.getSharedElements(PageType.MOVIE_DETAILS_PAGE);
            }

            // A missing match only logs a warning; the map keeps whatever earlier names added.
            if (result == null) {
                AppLogger.log("warn", "Transitions", "AllDownloadsFragment No shared views found for transition: " + name);
            } else {
                sharedElements.putAll(result);
            }
        }
    }

}
