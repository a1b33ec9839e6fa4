package app.movie.fragments;

import app.movie.search.SearchHistoryItem;

public final class PositionSwapListener implements io.realm.Realm.Transaction {
    public final RearrangeFragment adapter;
    public final SearchHistoryItem sourceMovie;
    public final SearchHistoryItem targetMovie;

    public PositionSwapListener(RearrangeFragment adapter, SearchHistoryItem obj, SearchHistoryItem obj2) {
        this.adapter = adapter;
        this.sourceMovie = obj;
        this.targetMovie = obj2;
    }

    // ReorderableRealmAdapter passes its callbacks, which lead to the fragment.
    public PositionSwapListener(MovieFragmentCallbacks callbacks, SearchHistoryItem obj, SearchHistoryItem obj2) {
        this(callbacks.fragment, obj, obj2);
    }

    @Override
    public final void execute(io.realm.Realm realm) {
        RearrangeFragment adapter = this.adapter;
        SearchHistoryItem sourceMovie = this.sourceMovie;
        SearchHistoryItem targetMovie = this.targetMovie;
        // Read before the loops, because the loop that reaches the source's slot also rewrites the
        // source's order.
        long pos = sourceMovie.getOrder();
        // Rows between the two slots shift one step, then target takes the source's old order.
        // Source 5, target 2: orders 3, 4, 5 become 2, 3, 4 and target gets 5.
        if (targetMovie.getOrder() < sourceMovie.getOrder()) {
            for (int i = targetMovie.getOrder().intValue() + 1; i <= sourceMovie.getOrder(); i++) {
                adapter.movies.get(i).setOrder((long) (i - 1));
            }
        } else {
            // Source 2, target 5: orders 4, 3, 2 become 5, 4, 3 and target gets 2.
            for (int i2 = targetMovie.getOrder().intValue() - 1; i2 >= sourceMovie.getOrder(); i2--) {
                adapter.movies.get(i2).setOrder((long) (i2 + 1));
            }
        }
        targetMovie.setOrder(pos);
    }
}
