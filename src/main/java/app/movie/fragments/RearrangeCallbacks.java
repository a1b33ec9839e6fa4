/*
 * Abstract holder of the fragment for the rearrange screen's reorder callbacks; the
 * ReorderCallbacks methods come from subclasses, and PositionSwapTransaction's second constructor
 * reads fragment from here.
 */
package app.movie.fragments;

import app.movie.search.SearchHistoryItem;
import app.movies.ui.rows.RowVisibilityViewHolder;
import app.ui.adapters.ReorderableRealmAdapter;

/**
 * The rearrange screen's adapter callbacks. Keeps the owning fragment, so a drop can reach its
 * Realm results.
 */
public abstract class RearrangeCallbacks
        implements ReorderableRealmAdapter.ReorderCallbacks<RowVisibilityViewHolder, SearchHistoryItem> {

    public final RearrangeFragment fragment;

    public RearrangeCallbacks(RearrangeFragment fragment) {
        this.fragment = fragment;
    }
}
