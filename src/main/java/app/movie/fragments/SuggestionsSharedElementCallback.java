/*
 * Answers shared-element name requests with views from a MovieDetailsFragment's screenshot and
 * suggestion lists. The screenshot name maps to the image of the screenshot at
 * screenshotState.pageIndex. The poster and title names map to views of the suggestion at
 * transitionPosition. Each view found first gets the requested name as its transition name and is
 * then put into sharedElements. A missing holder or an unset position only logs an error, leaving
 * that name unmapped.
 */
package app.movie.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.R;

import java.util.List;
import java.util.Map;

import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.ScreenshotImageViewHolder;
import common.util.AppLogger;

public class SuggestionsSharedElementCallback extends androidx.core.app.SharedElementCallback {

    public final MovieDetailsFragment fragment;

    public SuggestionsSharedElementCallback(MovieDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMapSharedElements(List<String> names, Map<String, View> sharedElements) {
        // The three names are read once per call. Each requested name is compared with them
        // ignoring case, and any other name is skipped.
        final String screenshotTransitionName = fragment.getString(R.string.transitionName_screenshot);
        final String moviePosterTransition = fragment.getString(R.string.transitionName_moviePoster);
        final String movieTitleTransition = fragment.getString(R.string.transitionName_movieTitle);

        for (String name : names) {
            if (name.equalsIgnoreCase(screenshotTransitionName)) {
                // The screenshot holder is looked up at screenshotState.pageIndex. When none is
                // found, the error is logged and the name stays out of the map.
                ScreenshotImageViewHolder holder = (ScreenshotImageViewHolder) fragment.screenshotList.findViewHolderForAdapterPosition(fragment.screenshotState.pageIndex);
                // The holder is null when that screenshot row is not laid out, so the name goes
                // unmapped for this transition.
                if (holder != null) {
                    holder.imageView.setTransitionName(name);
                    sharedElements.put(name, holder.imageView);
                } else {
                    AppLogger.log(
                            "error",
                            "Transitions",
                            "Failed to obtain view for screenshot shared transition."
                    );
                }
            } else if (name.equalsIgnoreCase(moviePosterTransition)) {
                // With no selected suggestion there is no row to look up, so continue moves to the
                // next name and leaves the map untouched.
                if (fragment.transitionPosition == RecyclerView.NO_POSITION) {
                    AppLogger.log(
                            "error",
                            "Transitions",
                            "No selected index for suggestions."
                    );
                    continue;
                }

                // findViewHolderForAdapterPosition returns null for a row that is not currently
                // laid out, and that case takes the logging branch below.
                RecyclerView.ViewHolder holder = fragment.suggestionsList.findViewHolderForAdapterPosition(fragment.transitionPosition);

                if (holder != null) {
                    // The cast assumes the suggestions list holds MoviePosterViewHolder rows.
                    MoviePosterViewHolder posterViewHolder = (MoviePosterViewHolder) holder;
                    posterViewHolder.posterImage.setTransitionName(name);
                    sharedElements.put(name, posterViewHolder.posterImage);
                } else {
                    AppLogger.log(
                            "error",
                            "Transitions",
                            new StringBuilder()
                                    .append("Failed to obtain Suggestion Movie Poster for shared transition at ")
                                    .append(fragment.transitionPosition)
                                    .append(".")
                                    .toString()
                    );
                }
            } else if (name.equalsIgnoreCase(movieTitleTransition)) {
                // Same checks and lookup as the poster branch, but here the title view is renamed
                // and mapped.
                if (fragment.transitionPosition == RecyclerView.NO_POSITION) {
                    AppLogger.log(
                            "error",
                            "Transitions",
                            "No selected index for suggestions."
                    );
                    continue;
                }

                // The holder is looked up again rather than shared with the poster branch, so each
                // name is resolved on its own.
                RecyclerView.ViewHolder holder = fragment.suggestionsList.findViewHolderForAdapterPosition(fragment.transitionPosition);
                if (holder != null) {
                    MoviePosterViewHolder posterViewHolder = (MoviePosterViewHolder) holder;
                    posterViewHolder.titleText.setTransitionName(name);
                    sharedElements.put(name, posterViewHolder.titleText);
                } else {
                    AppLogger.log(
                            "error",
                            "Transitions",
                            new StringBuilder()
                                    .append("Failed to obtain Suggestion title for shared transition at ")
                                    .append(fragment.transitionPosition)
                                    .append(".")
                                    .toString()
                    );
                }
            }
        }
    }
}
