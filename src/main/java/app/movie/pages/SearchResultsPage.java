/*
 * Adds identity-based equality and hashing on top of MovieListingsPage, and inherits everything
 * else.
 */
package app.movie.pages;

import androidx.fragment.app.FragmentActivity;

/**
 * Page that shows the results grid of a search. It is a listings page whose extras are the
 * SearchRequest the toolbar's search dispatched; the MovieListingsFragment loads its query.
 * <p>
 * Every search opens its own page: two search pages are equal only when they are the same page, so
 * a new search is never refused as a copy of a stacked one, and each keeps its own results.
 */
public class SearchResultsPage extends MovieListingsPage {

    public SearchResultsPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public boolean equals(final Object objectToCompare) {
        return this == objectToCompare;
    }

    @Override
    public int hashCode() {
        // identityHashCode pairs with the identity equals, so equal pages always share a hash.
        return System.identityHashCode(this);
    }
}
