/*
 * Builds and caches the list of filtered movies from the Remote Config value "filtered_movies".
 * That value is a JSON object whose "movies" array holds objects with an integer "id" and an
 * optional "name". The first call parses the value and sets loaded. Later calls return the same
 * list without reading Remote Config again, even if parsing failed.
 */
package app.config;

import filter.model.FilteredMovieInfo;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class FilteredMoviesConfig {
    public boolean loaded;
    public ArrayList<FilteredMovieInfo> movies;

    public final List<FilteredMovieInfo> getFilteredMovies() {

        if (loaded) {
            return movies;
        }

        movies = new ArrayList<FilteredMovieInfo>();

        try {
            String filteredMoviesStr = FirebaseRemoteConfig.getInstance().getValue("filtered_movies").asString();

            JSONObject filteredMoviesJson = new JSONObject(filteredMoviesStr);
            JSONArray filteredMoviesJsonArray = filteredMoviesJson.getJSONArray("movies");

            int size = filteredMoviesJsonArray.length();
            for(int i=0; i<size; i++) {
                try {
                    JSONObject filteredMovieInfoJson = filteredMoviesJsonArray.getJSONObject(i);

                    if (movies != null) {
                        // optString gives "" when the name is absent. A missing or non-integer id
                        // throws and skips only this entry.
                        movies.add(new FilteredMovieInfo(filteredMovieInfoJson.getInt("id"), filteredMovieInfoJson.optString("name", "")));
                    }
                } catch (JSONException ex) {
                    AppLogger.log("error", "FilteredMovies", "Unable to parse Filtered Movies item at "+i);
                }
            }
        } catch (JSONException ex) {
            AppLogger.log("error", "FilteredMovies", "Unable to Filtered Movies information");
        }

        // Set even after an outer parse error, so from then on callers get an empty list.
        loaded = true;

        return movies;
    }
}
