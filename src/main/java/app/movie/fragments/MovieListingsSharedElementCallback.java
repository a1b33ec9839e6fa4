/*
 * Rebuilds the shared-element map for the movie list when a transition maps its views. Each
 * transition name is a base name, either title or poster, followed by an adapter position. The
 * callback parses that position, finds the holder bound there in the fragment's RecyclerView and
 * maps the name to that holder's title text or poster image. Names for rows that are not laid out
 * are dropped.
 */
package app.movie.fragments;

import android.view.View;

import app.movies.ui.rows.MoviePosterViewHolder;

import com.jalrazo.yify.R;

import java.util.List;
import java.util.Map;

public class MovieListingsSharedElementCallback extends androidx.core.app.SharedElementCallback {

    /**
     * Read for its string resources and its moviesRecyclerView each time names are mapped.
     */
    public final MovieListingsFragment fragment;

    public MovieListingsSharedElementCallback(MovieListingsFragment fragment) {
        super();

        this.fragment = fragment;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        String movieTitleTransName = fragment.getString(R.string.transitionName_movieTitle);
        String moviePosterTransName = fragment.getString(R.string.transitionName_moviePoster);

        // iterate thru all the names and add the elements in the order specified by 'names'
        for (String name : names) {
            // Names equal to the base name carry no position and are skipped. Otherwise the text
            // after the base's length is read as an adapter position: base plus "12" gives 12. A
            // non-numeric suffix throws NumberFormatException.
            if (name.contains(movieTitleTransName)) {

                if ( name.equals(movieTitleTransName)) continue;

                int position = Integer.parseInt(name.substring(movieTitleTransName.length()));

                // The cast assumes every holder in this list is a MoviePosterViewHolder.
                MoviePosterViewHolder vh = (MoviePosterViewHolder) fragment.moviesRecyclerView.findViewHolderForAdapterPosition(position);
                // Rows not currently laid out have no holder and are left out of the map.
                if (vh == null) continue;

                // The view is given the exact name so that the map key and the view's transition
                // name agree.
                vh.titleText.setTransitionName(name);
                sharedElements.put(name, vh.titleText);

            }

            else if (name.contains(fragment.getString(R.string.transitionName_moviePoster))
        && !name.equals(moviePosterTransName)) {
                // Poster names take the same path; the bare base name is excluded in the branch
                // test rather than by a continue.
                int position = Integer.parseInt(name.substring(moviePosterTransName.length()));

                MoviePosterViewHolder vh = (MoviePosterViewHolder) fragment.moviesRecyclerView.findViewHolderForAdapterPosition(position);
                if (vh == null) continue;

                vh.posterImage.setTransitionName(name);
                sharedElements.put(name, vh.posterImage);
            }
        }
    }
}
