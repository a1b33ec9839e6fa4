/*
 * Shows a vertical list of rows, one per SearchHistoryItem stored in Realm with visible set to
 * true, ordered by its "order" field; each row holds a horizontal list of posters. A poster or row
 * click clears transition names on every visible poster, stores the row and item positions in
 * listingCache and dispatches the next page. buildSharedElementMap later reads those positions to
 * name the views shared with that page. onViewCreated prepares slide and postponed shared-element
 * transitions once a selection exists, opens the database lazily through getDatabase and binds the
 * query results. onCreateOptionsMenu shows a rearrange hint at most once on non-television
 * devices; onDestroyView hides it and onDestroy releases the query and database.
 */
package app.movie.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.config.AppSettings;
import app.config.RemoteConfig;
import search.params.SearchParams;
import app.download.cache.db.DatabaseHandle;
import app.download.cache.db.DownloadDatabase;
import app.ui.adapters.RealmAdapterBase;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.MovieRowViewHolder;
import app.movie.search.SearchHistoryItem;
import app.movie.pages.BasePage;
import app.movie.pages.PageType;
import app.movie.search.SearchRequest;
import app.movies.data.BaseParcelable;
import app.movies.data.EmptyParcelable;
import app.movies.data.ListingCache;
import app.common.ListUtils;
import ui.recycler.spacing.SpacingItemDecoration;
import app.player.PlayerUtils;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import androidx.transition.Slide;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;

import common.util.AppLogger;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;


public class MultipleRowsFragment extends LayoutInflatingFragment {

    public LinearLayoutManager layoutManager;
    public RecyclerView rowsView;
    public RealmAdapterBase<MovieRowViewHolder, SearchHistoryItem> rowsAdapter;
    /**
     * Live Realm query behind rowsAdapter; releaseResources removes its change listeners and drops
     * it.
     */
    public RealmResults<SearchHistoryItem> results;
    /**
     * Created on demand by getDatabase and closed by releaseResources.
     */
    public DatabaseHandle database;

    public ShowcaseView showcaseView;
    /**
     * Stops the hint from being rebuilt on each options-menu creation within this instance, even
     * before the preference is written.
     */
    public boolean hintShown;

    /**
     * Walks only the attached row views and, inside each, only the attached poster views, so views
     * already scrolled off keep their names. Nothing happens while rowsView is unset or the
     * fragment has no activity.
     */
    public static void clearTransitionNames(MultipleRowsFragment fragment) {

        if (fragment.rowsView != null && fragment.getActivity() != null) {

            // j holds the child count once, so the loop bounds do not change while the loop is
            // running.
            for (int i = 0, j = fragment.rowsView.getChildCount(); i < j; ++i) {

                MovieRowViewHolder viewHolder =
                        (MovieRowViewHolder) fragment.rowsView.getChildViewHolder(fragment.rowsView.getChildAt(i));

                if (viewHolder != null) {

                    for (int m = 0, n = viewHolder.listView.getChildCount(); m < n; ++m) {
                        MoviePosterViewHolder posterViewHolder =
                                (MoviePosterViewHolder) viewHolder.listView.getChildViewHolder(viewHolder.listView.getChildAt(m));

                        if (posterViewHolder != null) {
                            posterViewHolder.posterImage.setTransitionName(null);
                            posterViewHolder.titleText.setTransitionName(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * The same instance is given to every row holder as movieData. Its selectedRowPosition and
     * selectedItemPosition are compared with -1 in onViewCreated and read by
     * buildSharedElementMap.
     */
    public ListingCache listingCache = new ListingCache();
    /**
     * Chooses the slide edge and which transition is set in onViewCreated.
     */
    public AtomicBoolean rtlEnabled = new AtomicBoolean(false);

    public MovieRowViewHolder.RowClickCallback rowClickCallback = new MovieRowViewHolder.RowClickCallback() {
        @Override
        public void onMovieItemClicked(MoviePosterViewHolder viewHolder, PageType pageType, int rowPosition, int itemPosition, MovieItemBean movie) {
            // Only the clicked poster gets the transition names; buildSharedElementMap reads the
            // row from selectedRowPosition and the item from selectedItemPosition.
            clearTransitionNames(MultipleRowsFragment.this);
            // For example, the third poster in the second row stores row 1 and item 2;
            // buildSharedElementMap then looks up row 1 and poster 2.
            listingCache.selectedRowPosition = rowPosition;
            listingCache.selectedItemPosition = itemPosition;
            dispatchPageState(pageType, movie);
        }

        @Override
        public void onRowClicked(int firstVisiblePosition, int lastVisiblePosition, int rowPosition, SearchHistoryItem item) {
            // The listings page opens on the row's search. Its firstVisiblePosition is the position to scroll back
            // to and its lastVisiblePosition the position whose bind starts the shared transition.
            clearTransitionNames(MultipleRowsFragment.this);
            listingCache.selectedRowPosition = rowPosition;
            // The item position stored is the row's first visible poster, not a clicked poster.
            listingCache.selectedItemPosition = firstVisiblePosition;
            dispatchPageState(PageType.MOVIES_LISTINGS_PAGE, new SearchRequest(firstVisiblePosition, lastVisiblePosition,
                    item.getText(), item.getQuery().toSearchQuery(), null));
        }
    };
    public MovieRowViewHolder.RowRetryListener rowRetryListener = new MovieRowViewHolder.RowRetryListener() {
        @Override
        public void onRowRetry() {
            // The remembered poster is bound again, so its shared views exist.
            startPostponedEnterTransition();
        }

        @Override
        public void onPageDataRequested(HashMap<Integer, SearchParams> pageParams) {
            // Without a host there is nothing to register the row's page parameters with; the host
            // is cast to BasePage.
            if (null != host) {
                ((BasePage) host).registerActions(pageParams);
            }
        }
    };
    /**
     * One instance is added to every row's poster list in createViewHolder and configured in
     * onViewCreated.
     */
    public SpacingItemDecoration spacingDecoration = new SpacingItemDecoration();

    public RealmAdapterBase.AdapterCallbacks<MovieRowViewHolder> rowCallbacks = new RealmAdapterBase.AdapterCallbacks<MovieRowViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            return  com.jalrazo.yify.R.layout.view_holder_row_layout;
        }

        @Override
        public MovieRowViewHolder createViewHolder(ViewGroup parent, int viewType) {
            MovieRowViewHolder viewHolder = new MovieRowViewHolder(inflateLayout(viewType, parent));
            // Gives every row the same retry and click listeners and the shared listingCache.
            viewHolder.rowActions = rowRetryListener;
            viewHolder.rowClickCallback = rowClickCallback;
            viewHolder.movieData = listingCache;
            // Added once when the holder is created, so rebinding a recycled row never stacks
            // duplicate decorations.
            viewHolder.listView.addItemDecoration(spacingDecoration);
            return viewHolder;
        }

        @Override
        public void bindViewHolder(MovieRowViewHolder viewHolder, int position) {

        }
    };

    @Override
    public BaseParcelable createState() {
        return new EmptyParcelable();
    }

    @Override
    public void restoreState(BaseParcelable state) {
        // The cast requires an EmptyParcelable; it carries no data, so only the onStateRestored
        // hook runs.
        state = (EmptyParcelable) state;
        onStateRestored();
    }
    /**
     * Empty hook that restoreState calls after the cast.
     */
    public void onStateRestored() {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (lifecycleListener != null) {
            lifecycleListener.onMenuCreated(menu, inflater);
        }

        // prefsEditor is read right below, so ListUtils must be initialised with a context first.
        ListUtils.init(requireContext());

        // The hint needs all three: the stored flag still false, an attached activity, and no hint
        // already built by this instance.
        if (
                !ListUtils.prefsEditor.getBoolean(
                        "has_shown_main_view_rearranger_hint",
                        false) && getActivity() != null && !hintShown
                ) {

            if (!AppSettings.isTelevision(requireContext())) {
                // Replaces the showcase's end button, and onShowcaseViewShow gives it focus on
                // television devices.
                Button targetView = PlayerUtils.createButton(requireContext());

                Activity activity = getActivity();
                ShowcaseView.Builder showcaseView = new ShowcaseView.Builder(activity, false);

                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // Passing this count as the index to setParent below adds the showcase after every
                // existing child of the content view.
                int childCount = content.getChildCount();

                showcaseView.setTarget(new ToolbarChildPointProvider(this));
                showcaseView.setContentTitle(activity.getString(com.jalrazo.yify.R.string.rearrange_hint_title_text));
                showcaseView.setContentText(activity.getString(com.jalrazo.yify.R.string.rearrange_hint_content_text));

                showcaseView.setStyle(com.jalrazo.yify.R.style.YifyShowcaseTheme);

                // The hint closes on a touch outside it, while touches never reach the views
                // underneath.
                showcaseView.hideOnTouchOutside();

                showcaseView.blockAllTouches();
                showcaseView.replaceEndButton(targetView);

                showcaseView.setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {

                        // The flag is stored only while getContext() is non-null; otherwise the hint can
                        // show again on a later launch.
                        if (MultipleRowsFragment.this.getContext() != null) {
                            ListUtils.init(MultipleRowsFragment.this.getContext());
                            ListUtils.prefsEditor.putBoolean("has_shown_main_view_rearranger_hint", true);
                        }
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                        if (AppSettings.isTelevision(MultipleRowsFragment.this.requireContext())) {
                            targetView.requestFocus();
                        }
                    }
                });

                showcaseView.setParent(content, childCount);

                // display the showcase unless its state reports otherwise, then hide it
                this.showcaseView = showcaseView.build();

                // Set only on the non-television path, so a television device checks again on the
                // next menu creation.
                hintShown = true;
            }
        }
    }

    @Override
    public void onDestroy() {
        // Realm objects are released after the superclass's onDestroy has run.
        super.onDestroy();

        releaseResources();
    }

    /**
     * Case 1 gives each visible poster of the selected row a name ending in its adapter position;
     * case 2 gives only the selected poster the plain names. Both cases also set these names on
     * the views, so the names in the map match the views.
     */
    public Map<String, View> buildSharedElementMap(PageType next) {
        Map<String, View> viewMap = new HashMap<>();

        // When getView() is null, there are no shared elements and the map is empty.
        if (getView() == null) {
            return viewMap;
        }

        // The row position is kept in listingCache.selectedRowPosition and the item position in
        // listingCache.selectedItemPosition. Both cases read them that way.
        switch(next.ordinal()) {
            case 1:
                // every visible item of the selected row gets a position-specific name
                MovieRowViewHolder rowViewHolder =
                        (MovieRowViewHolder) rowsView.findViewHolderForAdapterPosition(listingCache.selectedRowPosition);

                if (rowViewHolder != null) {
                    for (int m = 0, n = rowViewHolder.listView.getChildCount(); m < n; m++) {

                        MoviePosterViewHolder posterViewHolder =
                                (MoviePosterViewHolder) rowViewHolder.listView.getChildViewHolder(rowViewHolder.listView.getChildAt(m));

                        if (posterViewHolder != null) {
                            String movieTitleKey =
                                    getString(com.jalrazo.yify.R.string.transitionName_movieTitle) + posterViewHolder.getAdapterPosition();
                            String moviePosterKey =
                                    getString(com.jalrazo.yify.R.string.transitionName_moviePoster) + posterViewHolder.getAdapterPosition();

                            posterViewHolder.titleText.setTransitionName(movieTitleKey);
                            posterViewHolder.posterImage.setTransitionName(moviePosterKey);

                            viewMap.put(movieTitleKey, posterViewHolder.titleText);
                            viewMap.put(moviePosterKey, posterViewHolder.posterImage);
                        }
                    }
                }

                // If the selected row is not attached, the map comes back empty.
                return viewMap;

            case 2:
                // only the selected item gets the plain names
                MovieRowViewHolder viewHolder =
                        (MovieRowViewHolder) rowsView.findViewHolderForAdapterPosition(
                                listingCache.selectedRowPosition
                        );

                if (viewHolder != null) {
                    MoviePosterViewHolder posterViewHolder =
                            (MoviePosterViewHolder) viewHolder.listView.findViewHolderForAdapterPosition(
                                    listingCache.selectedItemPosition
                            );

                    if (posterViewHolder != null) {
                        String moviePosterKey = getString(com.jalrazo.yify.R.string.transitionName_moviePoster);
                        posterViewHolder.posterImage.setTransitionName(moviePosterKey);
                        viewMap.put(moviePosterKey, posterViewHolder.posterImage);

                        String movieTitleKey = getString(com.jalrazo.yify.R.string.transitionName_movieTitle);
                        posterViewHolder.titleText.setTransitionName(movieTitleKey);
                        viewMap.put(movieTitleKey, posterViewHolder.titleText);
                    }
                }
                return viewMap;

            // Any other page type gets no shared elements.
            default:
                return viewMap;
        }
    }

    /**
     * Safe to call repeatedly: each field is nulled after release, so a second call finds nothing
     * to close.
     */
    public final void releaseResources() {
        if (results != null) {
            // Listeners are removed before the reference is dropped so the adapter stops receiving
            // updates from the query.
            results.removeAllChangeListeners();

            results = null;
        }

        if (database != null) {
            ((DownloadDatabase) database).close();
            database = null;
        }
    }

    /**
     * The database is created lazily on first use. With no getContext(), this releases everything and
     * returns null, so callers must handle null.
     */
    public final DatabaseHandle getDatabase() {
        // A new database is created only when none is held; repeated calls return the same handle.
        if (getContext() != null) {
            if (database == null) {
                database = DownloadDatabase.create(getContext());
            }

            return database;
        }

        releaseResources();

        return null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both positions stay -1 until a poster or row click, so a first view gets no custom
        // transitions.
        if (
                listingCache.selectedRowPosition != -1 && listingCache.selectedItemPosition != -1
                ) {
            MovieSharedElementCallback sharedElementCallback =
                    new MovieSharedElementCallback(MultipleRowsFragment.this);

            setExitSharedElementCallback(sharedElementCallback);
            Slide transition = new Slide();

            transition.setInterpolator(new DecelerateInterpolator(1.5f));

            transition.setDuration(getResources().getInteger(com.jalrazo.yify.R.integer.details_fragment_transition_duration));

            // In RTL the slide becomes the enter transition from the end edge; otherwise it is the
            // exit transition toward the start edge.
            if (rtlEnabled.get()) {
                transition.setSlideEdge(Gravity.END);

                setEnterTransition(transition);
            }
            else {
                transition.setSlideEdge(Gravity.START);

                setExitTransition(transition);
            }

            // The enter transition waits for onRowRetry to restart it, or starts anyway once the
            // remote-configured delay in milliseconds runs out.
            postponeEnterTransition(RemoteConfig.requireInstance().media.getTransitionMaxDelayMs(), TimeUnit.MILLISECONDS);
        }


        // getDatabase() is non-null in this branch unless getContext() changes between calls.
        if (getContext() != null && getDatabase() != null) {

            if (getDatabase() != null) {

                // The query runs on the Realm instance owned by this fragment's DownloadDatabase.
                Realm realm = ((DownloadDatabase) getDatabase()).realm;

                // Rows are the SearchHistoryItem records with visible equal to true, sorted
                // ascending by "order".
                // A query accepts one sort only; a second sort throws. This one is the first and
                // only sort here.
                results = realm.where(SearchHistoryItem.class).equalTo("visible", Boolean.TRUE).sort("order", Sort.ASCENDING).findAll();

                // 1: vertical orientation
                layoutManager = new LinearLayoutManager(getContext(), 1, false);
                rowsView.setLayoutManager(layoutManager);

                // The adapter wraps the live results, so changes in Realm reach the rows through
                // it.
                rowsAdapter = new RealmAdapterBase<>(results);
                rowsAdapter.callbacks = rowCallbacks;
                rowsView.setAdapter(rowsAdapter);

                // Posting defers the runnable until rowsView's message queue runs it, after the
                // current setup has finished.
                rowsView.post(new NotifyAdapterRunnable(this));

                // The cast truncates pixel dimensions, so 12.75 px becomes 12.
                int rowViewMarginTop = (int) getResources().getDimension(com.jalrazo.yify.R.dimen.row_view_margin_top);
                int rowMarginTop = (int) getResources().getDimension(com.jalrazo.yify.R.dimen.row_margin_top);
                SpacingItemDecoration itemSpacingDecoration = new SpacingItemDecoration();

                itemSpacingDecoration.setEvenSpacing(0, rowMarginTop, 0, rowMarginTop);
                itemSpacingDecoration.setCustomSpacing(0, 0, rowViewMarginTop, rowViewMarginTop);

                rowsView.addItemDecoration(itemSpacingDecoration);

                int rowMarginStart = (int) getResources().getDimension(com.jalrazo.yify.R.dimen.row_margin_start);
                // Only row_margin_start is nonzero, and it is used twice in the custom spacing of
                // the shared poster-list decoration.
                spacingDecoration.setEvenSpacing(0, 0, 0, 0);
                spacingDecoration.setCustomSpacing(rowMarginStart, rowMarginStart, 0, 0);
            }
        }
        else {
            // Building this message calls getDatabase() again. When getContext() is null, that call
            // releases the results and the database.
            String message = new StringBuilder("loadRows() Context = ").append(getContext())
                    .append(", DB = ").append(getDatabase()).append(".").toString();
            AppLogger.log("error", "MultipleRowsFragment", message);
        }
    }

    /**
     * Only finds the list view; the layout, adapter and decorations are set up in onViewCreated.
     */
    @Override
    public void bindViews(View view) {
        rowsView = (RecyclerView) view.findViewById(com.jalrazo.yify.R.id.rowsView);
    }

    @Override
    public Map<Integer, SearchParams> getActionMap() {
        // A new empty map on each call registers no search actions.
        return new HashMap<>();
    }

    @Override
    public void onDestroyView() {
        // The showcase is removed before super.onDestroyView(); ListUtils, initialised in onCreateOptionsMenu, is released only
        // after it.
        if (showcaseView != null) {
            // Hides the hint built in onCreateOptionsMenu so it does not stay in the activity's
            // content view after this view is gone.
            showcaseView.hide();
        }

        super.onDestroyView();

        ListUtils.release();
    }
}
