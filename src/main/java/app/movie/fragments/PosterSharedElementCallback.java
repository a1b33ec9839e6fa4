/*
 * Supplies the views for shared-element transitions leaving the movie listings for the details
 * page. Android calls onMapSharedElements with the transition names, and the views for the poster
 * name come from the fragment's buildSharedElementMap.
 */
package app.movie.fragments;

import android.view.View;

import app.movie.pages.PageType;

import com.jalrazo.yify.R;

import common.util.AppLogger;

import java.util.List;
import java.util.Map;

public class PosterSharedElementCallback extends androidx.core.app.SharedElementCallback {

    public final MovieListingsFragment fragment;

    public PosterSharedElementCallback(MovieListingsFragment fragment) {
        super();

        this.fragment = fragment;
    }

    /**
     * Only a name equal to the poster transition name, ignoring case, pulls views, and then the
     * whole details map is merged in; any other name is logged and skipped.
     */
    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {

        // iterate thru all the names and add the elements in the order specified by 'names'
        for (String name : names) {

            Map<String, View> map = null;

            if (
                name.equalsIgnoreCase(
                    fragment.getString(R.string.transitionName_moviePoster)
                )
            ) {
                map = fragment.buildSharedElementMap(PageType.MOVIE_DETAILS_PAGE);
            }

            if (map == null) {
                AppLogger.log("warn", "Transitions", "ListFragment No Shared Views found for transition: " + name);
                continue;
            }

            sharedElements.putAll(map);
        }
    }
}
