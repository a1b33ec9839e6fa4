/*
 * Supplies views for shared-element transitions by asking the fragment for a name-to-view map
 * chosen by each requested transition name.
 */
package app.movie.fragments;

import android.view.View;

import com.jalrazo.yify.R;

import app.movie.pages.PageType;
import common.util.AppLogger;

import java.util.List;
import java.util.Map;

public class MovieSharedElementCallback extends androidx.core.app.SharedElementCallback {
	public final MultipleRowsFragment fragment;

	public MovieSharedElementCallback(MultipleRowsFragment fragment) {
		this.fragment = fragment;
	}


	@Override
	public void onMapSharedElements(List<String> names,
	              Map<String, View> sharedElements) {
		Map<String, View> movieTileMap;

		final String sharedMovieTitle = fragment.getString(R.string.transitionName_movieTitle);

		for (String name : names) {
			// A name equal to the movie-title transition name takes the details-page map, and a
			// longer name that only contains it takes the listings-page map.
			if (name.equals(sharedMovieTitle)) {
				movieTileMap = fragment.buildSharedElementMap(PageType.MOVIE_DETAILS_PAGE);
			} else if (name.contains(sharedMovieTitle)) {
				movieTileMap = fragment.buildSharedElementMap(PageType.MOVIES_LISTINGS_PAGE);
			} else {
				movieTileMap = null;
			}

			if (null != movieTileMap) {
				sharedElements.putAll(movieTileMap);
			} else {
				// Names matching neither case, or a null map from the fragment, add nothing to
				// sharedElements and are only logged.
				AppLogger.log("warn", "Transitions", "MultipleRowsFragment No shared Views found for transition: " + name);
			}
		}
	}
}
