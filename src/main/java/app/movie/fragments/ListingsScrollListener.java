/*
 * Turns pull-to-refresh in a MovieListingsFragment on only while its list sits at the very top.
 * After every scroll event it checks the vertical offset, and a resting state change does nothing.
 */
package app.movie.fragments;

import androidx.recyclerview.widget.RecyclerView;

public class ListingsScrollListener extends RecyclerView.OnScrollListener {

    public final MovieListingsFragment listingsFragment;

    public ListingsScrollListener(MovieListingsFragment listingsFragment) {
        super();
        this.listingsFragment = listingsFragment;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Pull to refresh only while scrolled to the top.
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        listingsFragment.setRefreshEnabled(scrollOffset == 0);
    }

    @Override
    public void onScrollStateChanged(RecyclerView rv, int state) {
        //Do nothing.
    }
}
