/*
 * Page for the multi-row listings screen. createFragment builds a MultipleRowsFragment with
 * options taken from pageState, attachFragment places it in the state's container on the back
 * stack, and onBack pops it. Listing responses arrive by row id through onLoaded, are merged into
 * the fragment's ListingCache and refresh only that row; onError records the error and rebinds the
 * matching visible row. Toolbar and bottom bar changes follow the page events sent by the
 * navigator.
 */
package app.movie.pages;

import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;

import app.common.ListUtils;
import app.movie.fragments.MultipleRowsFragment;
import app.movie.fragments.PageOptions;
import app.movie.search.SearchHistoryItem;
import app.movies.data.ListingCache;
import app.movies.menus.SearchMenuController;
import app.movies.menus.ToolbarSearchController;
import app.movies.models.LoadErrorType;
import app.movies.ui.rows.MovieRowViewHolder;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import java.util.Map;
import java.util.Objects;

/**
 * Page that shows its listings through a MultipleRowsFragment. Two pages are equal when they share
 * a page type and a state tag.
 */
public class MultipleRowsPage extends BasePage {

    /**
     * Null until createFragment runs; onLoaded, onBack and onPageEvent require it.
     */
    public MultipleRowsFragment rowsFragment;
    /**
     * Null when the page has no state or the state has no tag.
     */
    public String getStateTag() {
        PageState state = pageState;
        return state == null ? null : state.stateTag;
    }

    public MultipleRowsPage(FragmentActivity activity) {
        super(activity);
    }

    @Override
    public PageViews sharedViews(PageType type){
        // The search page gets no shared elements, so callers must handle a null result here.
        if (type == PageType.SEARCH_PAGE) return null;
        // The fragment picks the views for the next page; they are wrapped in a PageViews built
        // with a null argument and set afterwards.
        Map<String, View> views = rowsFragment.buildSharedElementMap(type);
        PageViews pageViews = new PageViews(null);
        pageViews.views = views;
        return pageViews;
    }

    @Override
    public void createFragment() {
        rowsFragment = new MultipleRowsFragment();
        // The fragment reports its lifecycle to this page, which drives loadingState, and reaches
        // this page as its host.
        rowsFragment.lifecycleListener = this;
        rowsFragment.host = this;

        PageState state = pageState;
        // pageState must be set before this runs. Only its hasMenu flag and extra parcelable reach
        // the fragment, and the fragment always starts unselected and non-empty.
        final boolean hasMenu = state.hasMenu;
        final String stateTag = state.stateTag;
        final Parcelable extraParcelable = state.extraParcelable;

        PageOptions options = new PageOptions();
        options.layoutRes = R.layout.fragment_multiple_rows;
        options.hasMenu = hasMenu;
        options.handlesHome = false;
        options.cancelable = false;
        options.extra = extraParcelable;
        // Handed over as savedState, so the options are in place before the fragment is attached.
        rowsFragment.savedState = options;
    }

    @Override
    public void attachFragment() {
        // Needs initFragment to have run first. pageState.pageIndex is passed along with
        // rowsFragment.
        FragmentManager fm = activity.getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Reordering allowed lets the fragment manager optimise this replace together with others
        // in the same pass.
        transaction.setReorderingAllowed(true);
        // replace removes whatever fragment sits in the state's container.
        transaction.replace(pageState.containerId, rowsFragment);
        // Added to the back stack so that onBack's popBackStack reverses this transaction.
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Responses are not kept here; onLoaded stores them in the fragment's ListingCache instead.
     */
    @Override
    public void onData(Object listings) {
    }

    @Override
    public void onLoaded(Integer rowId, Object listings) {
        MultipleRowsFragment fragment = rowsFragment;
        // A result that arrives before createFragment throws NullPointerException here rather than
        // later.
        Objects.requireNonNull(fragment);
        if (listings instanceof MovieListingsApi) {
            MovieListingsApi api = (MovieListingsApi) listings;
            // The page number is read before the cache is touched and then stored plus one. For
            // example, a row at page 2 moves to page 3 after each accepted response, even when
            // nothing was appended.
            int page = fragment.listingCache.currentPageOf(rowId);
            ListingCache cache = fragment.listingCache;
            // The first response for a row is stored as is. Later responses with data are merged
            // into that stored object.
            MovieListingsApi cached = cache.listings.get(rowId.intValue());
            if (cached == null) {
                cache.listings.put(rowId, api);
            } else if (api.getMovieListingsBean() != null) {
                // append the newly loaded page to the cached listings of this row
                ListUtils.removeDuplicates(cached.getMovieListingsBean().getMoviesList(), api.getMovieListingsBean().getMoviesList());
                // If the cached list is null, the new movies are dropped, but the page counter
                // still advances.
                if (cached.getMovieListingsBean().getMoviesList() != null) {
                    // removeDuplicates has already trimmed the new page, so only unseen movies are
                    // added. Example: cached ids 1, 2, 3 and new ids 3, 4 add only 4.
                    cached.getMovieListingsBean().getMoviesList().addAll(api.getMovieListingsBean().getMoviesList());
                }
            }
            fragment.listingCache.pageNumbers.put(rowId, page + 1);
            SparseBooleanArray loading = fragment.listingCache.seenFlags;
            // The loading flag is cleared on every accepted response, whether it was new or
            // merged.
            loading.put(rowId, false);
            // Only the first row with a matching id is refreshed. With no rows or no match, the
            // cache is still updated. Responses that are not MovieListingsApi are ignored
            // completely.
            if (fragment.results != null) {
                int size = fragment.results.size();
                for (int i = 0; i < size; i++) {
                    SearchHistoryItem row = fragment.results.get(i);
                    // Rows match when their query's sourceId, as an int, equals rowId; the
                    // matching row gets a full rebind, since the payload is null.
                    if (row != null && row.getQuery().realmGet$sourceId().intValue() == rowId.intValue()) {
                        // refresh only the row that received the listings
                        fragment.rowsAdapter.notifyItemRangeChanged(i, 1, null);
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void onError(Integer rowId, LoadErrorType extra) {
        MultipleRowsFragment fragment = rowsFragment;
        // The error is stored for the row even if no visible holder shows it now.
        SparseBooleanArray loading = fragment.listingCache.seenFlags;
        loading.put(rowId, false);
        fragment.listingCache.extraByKey.put(rowId, extra);
        // Only currently attached children are scanned. Every child is cast to MovieRowViewHolder
        // and its bound item to ItemList, and holders whose getAdapterPosition() is -1 are skipped.
        int childCount = fragment.rowsView.getChildCount();
        for (int i = 0; i < childCount; i++) {
            RecyclerView recyclerView = fragment.rowsView;
            MovieRowViewHolder holder = (MovieRowViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
            if (holder != null && holder.getAdapterPosition() != RecyclerView.NO_POSITION
                    && ((SearchHistoryItem) holder.data).getQuery().realmGet$sourceId().intValue() == rowId.intValue()) {
                // The error goes as the payload, so the adapter can rebind just the error part of
                // the row; break stops at the first match.
                fragment.rowsAdapter.notifyItemChanged(holder.getAdapterPosition(), extra);
                break;
            }
        }
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean onBack() {
        // Requires rowsFragment to have been created. Always reports success.
        Objects.requireNonNull(rowsFragment);
        // Pops the transaction that attachFragment added.
        activity.getSupportFragmentManager().popBackStack();
        // Marked inactive after the pop, so isActive returns false from here on.
        viewState = ViewState.INACTIVE;
        return true;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Tags are hashed case-sensitively while equals compares them ignoring case. Because
        // equals also requires equal hashes, "Top" and "top" end up unequal.
        result = prime * result
                + ((pageType == null) ? 0 : pageType.hashCode());
        result = prime * result
                + ((pageState == null || pageState.stateTag == null) ? 0 : pageState.stateTag.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        // Requires equal hash codes, then the same page type, then tags that are both null or
        // equal ignoring case.
        return obj instanceof MultipleRowsPage
                && hashCode() == obj.hashCode()
                && (pageType == ((MultipleRowsPage) obj).pageType)
                && ((getStateTag() == null && ((MultipleRowsPage) obj).getStateTag() == null)
                || (getStateTag() != null && getStateTag().equalsIgnoreCase(((MultipleRowsPage) obj).getStateTag())))
                ;
    }

    @Override
    public void onPageEvent(PageType pageType) {
        // Leaving for the download page collapses the search action and passes false. Every other
        // page passes true.
        if (hasToolbar) {
            // Leaving for another page hides the title; only the download page does so without
            // animation.
            switch(pageType) {
                case DOWNLOAD_PAGE:
                    if (toolbarController instanceof ToolbarSearchController) {
                        ((ToolbarSearchController) toolbarController).onMenuItemActionCollapse(null);
                    }
                    animateToolbar(false, false);
                    break;
                default:
                    animateToolbar(false, true);
            }
        }
        Objects.requireNonNull(rowsFragment);
        switch (pageType) {
            case DOWNLOAD_PAGE:
                // This flag is only ever set here, never cleared.
                rowsFragment.rtlEnabled.set(true);
                break;
            default:
        }
    }

    @Override
    public void onPageEventEnd(PageType pageType) {
        // Shown over the download page, this page collapses the search action; over any other
        // page, nothing changes.
        if (hasToolbar) {
            switch(pageType) {
                case DOWNLOAD_PAGE:
                    if (toolbarController instanceof ToolbarSearchController) {
                        ((ToolbarSearchController) toolbarController).onMenuItemActionCollapse(null);
                    }
                    break;
                default:
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean selected) {
        // super runs first, so the bottom bar and the refresh control are set before the menu work
        // below.
        super.onVisibilityChanged(selected);
        if (selected){
            // The toolbar is set up before the search menu is read, so the menu exists when
            // rearrange-rows is made checkable.
            attachMenu();
            if(getSearchMenuController() != null){
                SearchMenuController searchMenu = getSearchMenuController();
                searchMenu.toggledItemIds.add(R.id.action_rearrange_rows);
            }

            setupBottomNav();
            if (bottomNav != null) {
                // The bottom bar selects the latest tab whenever this page is shown.
                bottomNav.setSelectedItemId(R.id.action_latest);
            }
        }
    }

    @Override
    public int getMenuRes() {
        // The listings menu, inflated by onMenuCreated when a toolbar is present.
        return R.menu.menu_movies_listings;
    }

    @Override
    public boolean isRefreshable() {
        // Always false, ignoring the state's refreshable flag, so showing the page passes false to
        // setRefreshEnabled.
        return false;
    }

}
