/*
 * Hosts a movie listings fragment whose identity is its page type plus its state tag, used as a
 * filter. Loaded results go straight to the fragment's onMoviesLoaded. onData also keeps each
 * answer in ListingsInfo by page number, so onRefresh can replay the pages in ascending order.
 * Page events drive the fragment's exit preparation, its restore and shared-transition flags, and
 * the toolbar animation. sharedViews and attachFragment exchange shared-element views with
 * neighbouring pages.
 */
package app.movie.pages;

import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;

import app.movie.fragments.MovieListingsFragment;
import app.movie.fragments.PageOptions;
import app.movie.search.SearchRequest;
import app.movies.models.LoadErrorType;
import app.player.details.ListingsInfo;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;

public class MovieListingsPage extends BasePage {

    public MovieListingsFragment fragment;

    public MovieListingsPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public int getMenuRes() {
        return R.menu.menu_movies_listings;
    }

    /**
     * Returns null when the page has no state; equals treats two null filters as a match.
     */
    public final String getFilter() {
        if(pageState != null)
            return pageState.stateTag;

        return null;
    }

    @Override
    public boolean onBack() {
        // The fragment handles the back press before the back-stack entry is popped.
        fragment.handleBackPress();
        activity.getSupportFragmentManager().popBackStack();
        viewState = ViewState.INACTIVE;
        return true;
    }

    @Override
    public void onPageEvent(final PageType event) {
        // The fragment prepares for exit on every event, whether or not the page is visible.
        fragment.prepareForExit(event);
        if(visible)
            switch (event.ordinal()) {
                case 2:
                    animateToolbar(true, true);
                    break;
                default:
                    animateToolbar(true, false);
                    break;
            }
    }

    @Override
    public void onPageEventEnd(PageType event) {
        // Ordinal 0 marks a state restore with a pending shared transition, and ordinal 3 only the
        // pending transition, leaving isRestoringState as it was. Any other event clears the
        // restore flag.
        switch (event.ordinal()) {
            case 0:
                fragment.isRestoringState = true;
                fragment.isSharedTransitionPending.set(true);
                break;
            case 3:
                fragment.isSharedTransitionPending.set(true);
                break;
            default:
                fragment.isRestoringState = false;
                break;
        }
        // While the page is visible, only ordinal 0 calls animateToolbar(true, true); every other
        // event calls animateToolbar(false, false).
        if(visible)
            switch (event.ordinal()) {
                case 0:
                    animateToolbar(true, true);
                    break;
                default:
                    animateToolbar(false, false);
                    break;
            }
    }

    @Override
    public boolean equals(final Object objectToCompare) {
        boolean result = false;

        if (objectToCompare instanceof MovieListingsPage) {
            MovieListingsPage anotherPage = (MovieListingsPage) objectToCompare;
            if (this.hashCode() == objectToCompare.hashCode()) {
                result = this.pageType == anotherPage.pageType;
                // Two null filters match. A null filter here against a non-null one fails, and two
                // non-null filters are compared ignoring case.
                result = result && ( (this.getFilter() == null && anotherPage.getFilter() == null ) || ( this.getFilter() != null && this.getFilter().equalsIgnoreCase(anotherPage.getFilter())));
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        int result = 1;
        int multiplier = 31;
        result = multiplier * result + ((this.pageType == null) ? 0 : this.pageType.hashCode());
        // A missing state or tag adds 0, so the page hashes on its type alone: a null type and a
        // null tag give 31*(31*1+0)+0 = 961.
        result = multiplier * result + ((this.pageState == null || this.pageState.stateTag == null) ? 0 : this.pageState.stateTag.hashCode());
        return result;
    }

    @Override
    public boolean isRefreshable() {
        return false;
    }

    @Override
    public void onData(Object data) {
        ListingsInfo listingsInfo = (ListingsInfo)info;
        MovieListingsApi response = (MovieListingsApi)data;

        // The array is created on first use so that pages can build up across calls.
        if (listingsInfo.listings == null) {
            listingsInfo.listings = new SparseArray<>();
        }
        // An answer without listings (the API's error status) keeps no page.
        if (response.getMovieListingsBean() == null) {
            return;
        }
        // Keyed by page number, so a second answer for the same page replaces the first one.
        int pageNumber = (int)response.getMovieListingsBean().getPageNumber();
        listingsInfo.listings.put(pageNumber, response);
    }

    @Override
    public void onRefresh() {

        ListingsInfo listingsInfo = (ListingsInfo)info;
        int listingsCount = listingsInfo.listings.size();

        // SparseArray keeps its keys sorted, so valueAt replays pages 1, 2, 3 in that order
        // whatever order they arrived in.
        for (int i = 0; i < listingsCount; i++) {
            // Replayed in page order under the fragment's own pool id, which onMoviesLoaded takes.
            Integer poolId = ((SearchRequest) fragment.savedState.extra).query.requestId;
            MovieListingsApi listingApi = listingsInfo.listings.valueAt(i);
            fragment.onMoviesLoaded(poolId, listingApi);
        }
    }

    @Override
    public void onError(Integer error, LoadErrorType loadingError) {
        // The error type and its pool id are passed to the fragment to display.
        fragment.showError(loadingError, error);
    }

    @Override
    public void onLoaded(Integer loaded, Object data) {
        fragment.onMoviesLoaded(loaded, data);
    }

    @Override
    public PageViews sharedViews(PageType event) {
        // The fragment decides which views to share for the next page, and its map is returned as
        // is.
        Map<String, View> sharedViews = fragment.buildSharedElementMap(event);
        PageViews views = new PageViews();
        views.views = sharedViews;
        return views;
    }

    @Override
    public void createFragment() {
        fragment = new MovieListingsFragment();
        fragment.lifecycleListener = this;
        fragment.host = this;

        PageState state = this.pageState;
        boolean hasMenu = state.hasMenu;
        String tag = state.stateTag;
        Parcelable extraParcelable = state.extraParcelable;

        PageOptions options = new PageOptions();
        options.layoutRes = R.layout.fragment_movie_listings;
        options.hasMenu = hasMenu;
        options.handlesHome = false;
        options.cancelable = false;
        options.extra = extraParcelable;

        fragment.savedState = options;
    }

    @Override
    public void attachFragment() {
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setReorderingAllowed(true);

        // Add previous fragment's shared views to current transaction
        PageViews previousSharedViews = pageState.views;
        if (previousSharedViews != null
                && previousSharedViews.views != null) {

            common.util.AppLogger.log("debug", "Transitions", MovieListingsPage.class.getSimpleName() + " Previous Fragment Shared Views Size " + previousSharedViews.views);

            for (Map.Entry<String, View> view : previousSharedViews.views.entrySet()) {
                common.util.AppLogger.log("debug", "Transitions", MovieListingsPage.class.getSimpleName() + " Previous Fragment Shared View: " + view.getKey() + " for " + view.getValue());
                transaction.addSharedElement(view.getValue(), view.getKey());
            }
        }

        int id = pageState.containerId;

        transaction.replace(id, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void setRefreshEnabled(boolean refreshEnabled) {
        // Refresh can be toggled only once the fragment and its swipe layout exist; calls made
        // before that are ignored.
        if(fragment != null && fragment.swipeRefreshLayout != null)
            fragment.swipeRefreshLayout.setEnabled(refreshEnabled);
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);

        if(visible) {
            clearMenu();
            // The rearrange-rows item leaves the toggled set before the menu refresh, so that item
            // shows untoggled.
            if(getSearchMenuController() != null)
                getSearchMenuController().toggledItemIds.remove((Integer) R.id.action_rearrange_rows);
            refreshMenu();
        }
    }
}
