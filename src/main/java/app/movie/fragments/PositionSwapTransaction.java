/*
 * Renumbers the order values of search history rows inside one Realm transaction when a row is
 * dragged from one slot to another. The fragment's movies list is indexed directly by order value,
 * so the list must be sorted by order with each order equal to its position. Only the rows between
 * the two slots and the target are rewritten.
 */
package app.movie.fragments;

import app.movie.search.SearchHistoryItem;

public final class PositionSwapTransaction implements io.realm.Realm.Transaction {
    public final RearrangeFragment fragment;
    public final SearchHistoryItem sourceMovie;
    public final SearchHistoryItem targetMovie;

    public PositionSwapTransaction(RearrangeFragment fragment, SearchHistoryItem sourceMovie, SearchHistoryItem targetMovie) {
        this.fragment = fragment;
        this.sourceMovie = sourceMovie;
        this.targetMovie = targetMovie;
    }

    // ReorderableRealmAdapter passes its callbacks, which lead to the fragment.
    public PositionSwapTransaction(RearrangeCallbacks callbacks, SearchHistoryItem sourceMovie, SearchHistoryItem targetMovie) {
        this(callbacks.fragment, sourceMovie, targetMovie);
    }

    @Override
    public final void execute(io.realm.Realm realm) {
        RearrangeFragment fragment = this.fragment;
        SearchHistoryItem sourceMovie = this.sourceMovie;
        SearchHistoryItem targetMovie = this.targetMovie;
        // Read before the loops, because the loop that reaches the source's slot also rewrites the
        // source's order.
        long pos = sourceMovie.getOrder();
        // Rows between the two slots shift one step, then target takes the source's old order.
        // Source 5, target 2: orders 3, 4, 5 become 2, 3, 4 and target gets 5.
        if (targetMovie.getOrder() < sourceMovie.getOrder()) {
            for (int i = targetMovie.getOrder().intValue() + 1; i <= sourceMovie.getOrder(); i++) {
                // movies.get(i) uses order i as a list index, which is why orders must match list
                // positions.
                fragment.movies.get(i).setOrder((long) (i - 1));
            }
        } else {
            // Source 2, target 5: orders 4, 3, 2 become 5, 4, 3 and target gets 2.
            for (int i = targetMovie.getOrder().intValue() - 1; i >= sourceMovie.getOrder(); i--) {
                fragment.movies.get(i).setOrder((long) (i + 1));
            }
        }
        // When both rows share an order, neither loop runs a step and the target is set to its own
        // order.
        targetMovie.setOrder(pos);
    }
}
