/*
 * Removes from a movie list every movie whose id appears in the remotely configured filter list.
 * The order of the kept movies is preserved. An empty input yields an empty list.
 */
package filter;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import app.config.RemoteConfig;

import filter.model.FilteredMovieInfo;

import java.util.ArrayList;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class MovieFilter {
    public static final List<MovieItemBean> filterMovies(List<MovieItemBean> list) {
        Intrinsics.checkNotNullParameter(list, "movies");
        ArrayList kept = new ArrayList();
        for (MovieItemBean movie : list) {
            RemoteConfig instance = RemoteConfig.requireInstance();
            Intrinsics.checkNotNullExpressionValue(instance, "RemoteConfig.requireInstance()");
            List<FilteredMovieInfo> filtered = instance.filteredMovies.getFilteredMovies();
            boolean keep = false;
            // Matching uses the movie id only, because FilteredMovieInfo.equals ignores the name.
            // For example, movie 42 is dropped when the filter list holds FilteredMovieInfo(42,
            // "Any"). A null filter list keeps every movie.
            if (!(filtered != null ? filtered.contains(new FilteredMovieInfo(movie.getId(), null, 2)) : false)) {
                keep = true;
            }
            if (keep) {
                kept.add(movie);
            }
        }
        return kept;
    }
}
