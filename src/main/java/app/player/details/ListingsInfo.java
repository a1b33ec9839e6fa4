/*
 * Holds listing responses keyed by int; it counts as loaded only when that array is non-null and
 * non-empty.
 */
package app.player.details;

import android.util.SparseArray;

import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;

public class ListingsInfo extends InfoBase {
    public SparseArray<MovieListingsApi> listings;

    @Override
    public boolean hasData() {
        return listings != null && listings.size() > 0 ;
    }
}
