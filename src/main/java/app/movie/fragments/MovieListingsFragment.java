/*
 * Shows movie listings in a poster grid and fetches them one page at a time. getActionMap turns
 * the saved search request into params for currentPage. Results come back through onMoviesLoaded,
 * which appends them to movies, the list the adapter reads. Pull-to-refresh resets to page 1 and
 * asks again, and onLoadMore asks for further pages until the reported total is held. A click
 * stores selectedPosition and dispatches the details page. Two pending flags decide when a
 * postponed enter transition starts, either when the selected or last visible row binds or when
 * the shared transition ends.
 */
package app.movie.fragments;

import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Slide;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config.RemoteConfig;
import app.config.RemoteConfigNotReadyException;
import app.player.PlayerUtils;
import app.movies.models.LoadErrorType;
import app.movies.task.PoolType;
import search.params.TorrentSearchParams;
import search.params.SearchParams;
import app.ui.adapters.ListRecyclerAdapter;
import app.movies.ui.rows.BaseViewHolder;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movie.search.SearchRequest;
import app.movie.pages.BasePage;
import app.movie.pages.PageType;
import app.movies.data.BaseParcelable;
import app.movies.data.PageNumberParcelable;
import app.ui.events.EventCallback;
import app.ui.layout.MovieItemDiffCallback;
import app.ui.layout.DisplayUtils;
import ui.recycler.spacing.SpacingItemDecoration;
import app.common.ListUtils;
import common.util.AppLogger;

public class MovieListingsFragment extends LayoutInflatingFragment {

    /**
     * Cleared when the shared-element enter transition ends, or when the row at the request's
     * lastVisiblePosition binds. While true at onViewCreated, transitions are installed and slide
     * from END.
     */
    public final AtomicBoolean isSharedTransitionPending = new AtomicBoolean(false);
    /**
     * Set by prepareForExit for the page type with ordinal 2, and read by onViewCreated and
     * bindViewHolder to decide on the postponed enter transition.
     */
    public final AtomicBoolean isEnterTransitionPending = new AtomicBoolean(false);

    /**
     * The page the next request asks for. It starts at 1, is reset to 1 by pull-to-refresh, goes
     * up by one after each load that carries a movie list, and is saved through createState.
     */
    public int currentPage = 1;
    /**
     * Its bottom margin is set in onViewCreated to leave room for a banner, or to 0.
     */
    public View contentLayout;

    /**
     * This same instance is handed to the adapter in onViewCreated, so it is only cleared and refilled in
     * place; the field is final.
     */
    public final ArrayList<MovieItemBean> movies = new ArrayList<>();

    public PtrFrameLayout swipeRefreshLayout;
    public RecyclerView moviesRecyclerView;

    public ProgressBar progressBar;

    public GridLayoutManager gridLayoutManager;

    public ListRecyclerAdapter<MoviePosterViewHolder, MovieItemBean> moviesAdapter;

    /**
     * When true, onViewCreated replays the listings kept in the saved SearchRequest.
     * prepareForExit sets it back to false.
     */
    public boolean isRestoringState = false;

    /**
     * Adapter position of the last clicked movie. buildSharedElementMap uses it to find the row to
     * share, and bindViewHolder uses it to start the postponed enter transition.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;

    /**
     * The most recent response. onLoadMore compares movies.size() with its total count.
     */
    public MovieListingsApi movieListingsApi;

    @NonNull
    @Override
    public BaseParcelable createState() {
        // Only the page counter is kept, carried in the pageNumber field.
        PageNumberParcelable pageNumberState = new PageNumberParcelable();
        pageNumberState.pageNumber = currentPage;
        return pageNumberState;
    }

    /**
     * The cast expects the PageNumberParcelable built by createState; a null state leaves
     * currentPage as it was.
     */
    @Override
    public void restoreState(@Nullable BaseParcelable parcelable) {
        PageNumberParcelable pageNumberState = (PageNumberParcelable) parcelable;
        if (pageNumberState != null) {
            currentPage = pageNumberState.pageNumber;
        }
    }

    /**
     * Holds at most one entry, keyed by the query's requestId. onMoviesLoaded and showError
     * compare the incoming flag against that same value. Requests that are not SearchRequest give
     * an empty map.
     */
    @NonNull
    @Override
    public Map<Integer, SearchParams> getActionMap() {
        Map<Integer, SearchParams> paramsMap = new HashMap<>();

        if (savedState.extra instanceof SearchRequest) {
            TorrentSearchParams query = ((SearchRequest) savedState.extra).query;
            Integer flag = query.requestId;
            // Edits go to a builder copy of the query: the listings API as apiUrl, the movie listings
            // pool as source and with_rt_ratings on.
            TorrentSearchParams.TorrentSearchParamsBuilder builder = query.toBuilder();
            builder.params.apiUrl = RemoteConfig.requireInstance().media.getListingApi();
            builder.params.source = PoolType.MOVIE_LISTINGS_POOL;
            TorrentSearchParams params = builder.self.params;
            // The page is set on the built params, so each request asks for whatever currentPage
            // holds at that moment.
            params.page = currentPage;
            params.withRtRatings = true;
            paramsMap.put(flag, params);
        }

        return paramsMap;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The listener gets the menu first, then this page hides the rearrange-rows item if the
        // menu has one.
        if (lifecycleListener != null) {
            lifecycleListener.onMenuCreated(menu, inflater);
        }

        MenuItem arrangeRowsItem = menu.findItem(R.id.action_rearrange_rows);
        if (arrangeRowsItem != null)
            arrangeRowsItem.setVisible(false);
    }

    /**
     * Number of columns that fit across the screen. Screen width is turned into dp by dividing
     * widthPixels by density. The item width is the poster plus both margins plus padding and
     * border on each side. Example: poster 100, margins 4 and 4, padding 2 and border 1 give 114.
     * A 1080 px screen at density 2.625 is about 411 dp, so 3 columns. The cast floors, and a
     * screen narrower than one item still gets 1.
     */
    public final int calculateSpanCount() {
        if (getContext() != null) {
            //Set the Grid Item Width here...
            int gridItemLayoutWidth;
            if (getContext() == null) {
                gridItemLayoutWidth = -1;
            } else {
                int moviePosterWidth = DisplayUtils.scaleDimension(
                        getContext(),
                        (int) getContext().getResources().getDimension(R.dimen.movie_item_width_list)
                );

                int movieCardMarginStart = DisplayUtils.scaleDimension(
                        getContext(),
                        (int) getContext().getResources().getDimension(R.dimen.movie_card_margin_start)
                );

                int movieCardMarginEnd = DisplayUtils.scaleDimension(
                        getContext(),
                        (int) getContext().getResources().getDimension(R.dimen.movie_card_margin_end)
                );

                int movieCardPadding = DisplayUtils.scaleDimension(
                        getContext(),
                        (int) getContext().getResources().getDimension(R.dimen.movie_card_padding)
                );

                int movieCardBorder = DisplayUtils.scaleDimension(
                        getContext(),
                        (int) getContext().getResources().getDimension(R.dimen.movie_poster_image_border_width)
                );

                gridItemLayoutWidth = moviePosterWidth + (movieCardMarginEnd + movieCardMarginStart) + (2 * movieCardPadding) + (2 * movieCardBorder);
            }

            if (gridItemLayoutWidth != -1) {
                DisplayMetrics displayMetrics = getContext().getResources().getDisplayMetrics();

                float scaledRatio = displayMetrics.density;
                float screenWidth = displayMetrics.widthPixels / scaledRatio;
                int columns = Math.max(1, (int) (screenWidth / gridItemLayoutWidth));

                AppLogger.debug(
                        getClass(),
                        "Span Count : " + columns
                );
                return columns;
            }
        }

        // Only reached when getContext() is null.
        AppLogger.warn(getClass(), "Context is 'null', setting default span count 2.");
        return 2;
    }

    /**
     * The bar is hidden before the flag check, so results for other queries hide it too. A toast
     * shows only for flags equal to this query's requestId or 2, only for the first two error
     * types, and only while getActivity() is non-null.
     */
    public void showError(LoadErrorType type, Integer flag) {
        if (progressBar != null)
            progressBar.setVisibility(View.INVISIBLE);

        if (!flag.equals(((SearchRequest) savedState.extra).query.requestId) && flag != 2) // Not us.
            return;
        // Ordinals 0 and 1 each map to their own message; any other ordinal shows no toast.
        switch (type.ordinal()) {
            case 0:
                if (getActivity() != null) {
                    PlayerUtils.showToast(
                            getActivity(),
                            getString(R.string.generic_error_message)
                    );
                }
                break;
            case 1:
                if (getActivity() != null) {
                    PlayerUtils.showToast(
                            getActivity(),
                            getString(R.string.no_content_available)
                    );
                }
                break;
        }
    }

    /**
     * Screen width in dp changes with orientation, so the span count is recomputed.
     * gridLayoutManager is created in onViewCreated and must exist by then.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        gridLayoutManager.setSpanCount(calculateSpanCount());
    }

    /**
     * Takes results for this query's requestId or for flag 2. A missing bean or movie list is
     * reported as NO_CONTENT and leaves currentPage unchanged, so a later request asks for the
     * same page.
     */
    public void onMoviesLoaded(Integer flag, Object object) {
        if (flag.equals(((SearchRequest) savedState.extra).query.requestId) || flag == 2) {
            // Kept so that onLoadMore can compare how many movies are held with the total.
            movieListingsApi = (MovieListingsApi) object;

            if ((movieListingsApi.getMovieListingsBean() == null) ||
                (movieListingsApi.getMovieListingsBean().getMoviesList() == null)) {
                showError(LoadErrorType.NO_CONTENT, flag);
                return;
            }

            final ArrayList<MovieItemBean> appendedMovies = movieListingsApi
                    .getMovieListingsBean()
                    .getMoviesList();

            ListUtils.appendAll(movies, appendedMovies);

            ArrayList<MovieItemBean> diffList = new ArrayList<>(movies);
            diffList.addAll(appendedMovies);

            // The diff runs while movies still holds the old contents. movies then takes
            // diffList's contents, and only after that is the result dispatched, so the adapter's
            // notifications match the list it now reads.
            final DiffUtil.DiffResult result = DiffUtil
                    .calculateDiff(new MovieItemDiffCallback(movies, diffList));

            movies.clear();
            movies.addAll(diffList);
            // Reset once a page with content has arrived; it is left alone on the NO_CONTENT path
            // above.
            moviesAdapter.loadingMore = false;
            result.dispatchUpdatesTo(moviesAdapter);
            // Hides the progress bar now that items exist, and completes any pull-to-refresh in
            // progress.
            updateProgressState();
            // Moved on only after a page with a movie list, so the next getActionMap call asks for
            // the following page.
            currentPage++;
        }
    }

    /**
     * Builds one decelerating Slide, used for both enter and exit. isForward takes precedence and
     * slides from END, isBackward alone slides from START, and with both false the Slide keeps its
     * default edge. The duration comes from a resource. The shared-element enter transition clears
     * isSharedTransitionPending when it ends, and the shared return uses a separate transition.
     */
    public final void setupTransitions(boolean isForward, boolean isBackward) {
        Slide entryTrans = new Slide();
        entryTrans.setInterpolator(new DecelerateInterpolator(1.5f));

        if (isForward) {
            entryTrans.setSlideEdge(Gravity.END);
        } else if (isBackward) {
            entryTrans.setSlideEdge(Gravity.START);
        }

        entryTrans.setDuration(getResources()
                .getInteger(R.integer.details_fragment_transition_duration));
        setEnterTransition(entryTrans);

        final FragmentActivity activity = requireActivity();
        setSharedElementEnterTransition(TransitionInflater.from(activity).inflateTransition(R.transition.movie_poster_transition).addListener(new EventCallback() {
            @Override
            public void onTransitionEnd(Transition transition) {
                isSharedTransitionPending.set(false);
            }
        }));

        setExitTransition(entryTrans);
        setSharedElementReturnTransition(TransitionInflater.from(requireActivity()).inflateTransition(R.transition.movie_details_exit_transition));
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Callbacks and slides are installed only when a transition is pending. A pending shared
        // transition picks the END slide and a pending enter the START one. postponeEnterTransition gets the configured
        // refresh delay in milliseconds.
        if (isEnterTransitionPending.get() || isSharedTransitionPending.get()) {
            setEnterSharedElementCallback(new MovieListingsSharedElementCallback(this));
            setExitSharedElementCallback(new PosterSharedElementCallback(this));
            setupTransitions(isSharedTransitionPending.get(), isEnterTransitionPending.get());
            postponeEnterTransition(
                    RemoteConfig.requireInstance().media.getTransitionMaxDelayMs(),
                    TimeUnit.MILLISECONDS
            );
        }

        try {
            // With ads on, the content gets a bottom margin of the banner height. With ads off, or
            // if RemoteConfig is not ready yet, the margin is 0.
            if (RemoteConfig.getInstance().ads.isAdMobEnabled()) {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.bottomMargin = (int) getResources().getDimension(R.dimen.ad_mob_banner_allocated_height);
                contentLayout.setLayoutParams(layoutParams);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
                layoutParams.bottomMargin = 0;
                contentLayout.setLayoutParams(layoutParams);
            }
        } catch (RemoteConfigNotReadyException e) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            layoutParams.bottomMargin = 0;
            contentLayout.setLayoutParams(layoutParams);
        }

        // Refresh starts off; on refreshable pages ListingsScrollListener turns it back on
        // whenever the list is at offset 0.
        setRefreshEnabled(false);
        swipeRefreshLayout.setPtrHandler(refreshHandler);

        // gridLayoutManager exists from here on, and onConfigurationChanged relies on that.
        gridLayoutManager = new GridLayoutManager(getContext(), calculateSpanCount());
        moviesRecyclerView.setLayoutManager(gridLayoutManager);

        moviesAdapter = new ListRecyclerAdapter<>();
        moviesAdapter.callbacks = adapterCallbacks;
        // The adapter gets the movies list itself, so later clear and addAll calls change what it
        // shows without a new setItems.
        moviesAdapter.setItems(movies);
        moviesRecyclerView.setAdapter(moviesAdapter);

        // One dimension is used for both vertical and horizontal item spacing, and one margin
        // dimension for both paddings.
        int verticalSpacing = (int) getResources().getDimension(R.dimen.movie_poster_margin_top);
        int horizontalSpacing = (int) getResources().getDimension(R.dimen.movie_poster_margin_top);
        int horizontalPadding = (int) getResources().getDimension(R.dimen.movies_grid_list_horizontal_margin);
        int verticalPadding = (int) getResources().getDimension(R.dimen.movies_grid_list_horizontal_margin);

        SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration();
        spacingItemDecoration.setCustomSpacing(horizontalSpacing, horizontalSpacing, verticalSpacing, verticalSpacing);
        spacingItemDecoration.setEvenSpacing(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
        moviesRecyclerView.addItemDecoration(spacingItemDecoration);

        // The scroll listener is added only on refreshable pages, so on other pages refresh stays
        // off as set above.
        if (((BasePage) host).pageState.refreshable) {
            moviesRecyclerView.addOnScrollListener(new ListingsScrollListener(this));
        }

        if (isRestoringState && (savedState.extra instanceof SearchRequest)) {
            SearchRequest request = (SearchRequest) savedState.extra;
            // A saved request without listingsApi replays nothing, so the grid starts empty and
            // the progress bar shows.
            if (request.listingsApi != null) {
                // onMoviesLoaded moves the counter on to the page after the replayed one.
                currentPage = request.query.page;
                onMoviesLoaded(request.query.requestId, request.listingsApi);
                // Scroll back to the saved position.
                gridLayoutManager.scrollToPositionWithOffset(request.firstVisiblePosition, 0);
            }
        }

        updateProgressState();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * onViewCreated uses contentLayout, swipeRefreshLayout and moviesRecyclerView without null
     * checks, so these ids must exist in the inflated layout.
     */
    @Override
    public void bindViews(View view) {
        contentLayout = view.findViewById(R.id.movieListings);
        swipeRefreshLayout = view.findViewById(R.id.listingsSwipeRefreshLayout);
        moviesRecyclerView = view.findViewById(R.id.listView);
        progressBar = view.findViewById(R.id.movieListingsProgressBar);
    }

    /**
     * For the page type with ordinal 2, the enter transition is marked pending so the next
     * onViewCreated installs transitions and bindViewHolder can start them. Every call ends state
     * restoration.
     */
    public void prepareForExit(@NonNull PageType pageType) {
        if (pageType.ordinal() == 2) {
            isEnterTransitionPending.set(true);
        }
        this.isRestoringState = false;
    }

    /**
     * For ordinal 2 the map holds the selected row's poster and title under the bare transition
     * names. If that row has no holder, for example because it is scrolled out of view, the map is
     * empty. Ordinal 0 only renames the visible rows' views, and any other ordinal returns an
     * empty map.
     */
    @NonNull
    public Map<String, View> buildSharedElementMap(@NonNull PageType pageType) {
        final Map<String, View> sharedElementMap = new HashMap<>();

        switch (pageType.ordinal()) {
            case 2: {
                MoviePosterViewHolder selectedHolder = (MoviePosterViewHolder) moviesRecyclerView
                        .findViewHolderForAdapterPosition(selectedPosition);

                if (selectedHolder != null) {
                    String moviePosterTransitionName = getString(R.string.transitionName_moviePoster);
                    selectedHolder.posterImage.setTransitionName(moviePosterTransitionName);
                    sharedElementMap.put(moviePosterTransitionName, selectedHolder.posterImage);

                    String movieTitleTransitionName = getString(R.string.transitionName_movieTitle);
                    selectedHolder.titleText.setTransitionName(movieTitleTransitionName);
                    sharedElementMap.put(movieTitleTransitionName, selectedHolder.titleText);
                }
                break;
            }
            case 0: {
                // Every visible holder gets names suffixed with getAdapterPosition(), so none carries the bare
                // names. Nothing is added to the map here.
                for (int index = 0, size = moviesRecyclerView.getChildCount(); index < size; ++index) {
                    MoviePosterViewHolder moviePosterViewHolder = (MoviePosterViewHolder) moviesRecyclerView.getChildViewHolder(moviesRecyclerView.getChildAt(index));
                    if (moviePosterViewHolder != null) {
                        final String movieTitleTransitionName = getString(R.string.transitionName_movieTitle) + moviePosterViewHolder.getAdapterPosition();
                        final String moviePosterTransitionName = getString(R.string.transitionName_moviePoster) + moviePosterViewHolder.getAdapterPosition();

                        moviePosterViewHolder.titleText.setTransitionName(movieTitleTransitionName);
                        moviePosterViewHolder.posterImage.setTransitionName(moviePosterTransitionName);
                    }
                }
                break;
            }
        }
        return sharedElementMap;
    }

    /**
     * Installs transitions that slide from END and returns false, so the back press is not
     * consumed here.
     */
    public boolean handleBackPress() {
        setupTransitions(true, false);
        return false;
    }

    public final void updateProgressState() {
        // The bar shows only while the adapter holds no items. moviesAdapter is not null-checked,
        // so it must already exist, as it does after onViewCreated.
        if (progressBar != null) {
            if (moviesAdapter.getItemCount() == 0)
                progressBar.setVisibility(View.VISIBLE);
            else
                progressBar.setVisibility(View.INVISIBLE);
        }

        if (swipeRefreshLayout != null) {
            // Complete the refresh once the minimum loading time has passed.
            swipeRefreshLayout.refreshComplete();
        }
    }

    public void setRefreshEnabled(boolean enableRefresh) {
        if (swipeRefreshLayout != null) {
            swipeRefreshLayout.setEnabled(enableRefresh);
        }
    }

    /**
     * Pull-to-refresh restarts from page 1. currentSize is read before clearing because
     * notifyItemRangeRemoved needs the old count: 40 items become removed(0, 40). With no adapter
     * yet, the list is still emptied but no request is sent.
     */
    public final PtrDefaultHandler refreshHandler = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            currentPage = 1;
            int currentSize = movies.size();

            movies.clear();
            AppLogger.log(
                    "verbose",
                    MovieListingsFragment.class.getSimpleName(),
                    "Current Items in List = " + currentSize);

            if (moviesAdapter != null) {
                movies.clear();
                if (currentSize > 0) {
                    moviesAdapter.notifyItemRangeRemoved(
                            0,
                            currentSize
                    );
                }
                // The new request is built by getActionMap with currentPage already back at 1.
                dispatchActions();
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    };

    public final BaseViewHolder.ItemClickListener<MoviePosterViewHolder> movieClickListener = new BaseViewHolder.ItemClickListener<MoviePosterViewHolder>() {
        @Override
        public void onItemClick(MoviePosterViewHolder viewHolder, int position) {
            // Open the details page for the clicked movie.
            if ((position >= 0) && (position < movies.size())) {
                // If an earlier selection is still in range, every visible row loses its
                // transition names, so only the newly selected row gets them later in
                // buildSharedElementMap. On a first selection, transitions are installed to slide
                // from START instead.
                if ((selectedPosition >= 0) && (selectedPosition < moviesAdapter.getItemCount())) {
                    //First reset the pre-selected item.
                    MoviePosterViewHolder selectedHolder;
                    for (int index = 0, size = moviesRecyclerView.getChildCount(); index < size; ++index) {
                        selectedHolder = (MoviePosterViewHolder) moviesRecyclerView.getChildViewHolder(moviesRecyclerView.getChildAt(index));
                        if (selectedHolder != null) {
                            selectedHolder.posterImage.setTransitionName(null);
                            selectedHolder.titleText.setTransitionName(null);
                        }
                    }
                } else
                    setupTransitions(false, true);
                // Set before dispatching so that buildSharedElementMap can find this row when the
                // details page opens.
                selectedPosition = position;
                dispatchPageState(PageType.MOVIE_DETAILS_PAGE, movies.get(position));
            }
        }
    };

    /**
     * Connects the adapter to this fragment: it creates holders wired to movieClickListener,
     * starts postponed enter transitions as rows bind, requests more pages, and reports one view
     * type.
     */
    public final ListRecyclerAdapter.ListAdapterCallbacks<MoviePosterViewHolder> adapterCallbacks = new ListRecyclerAdapter.ListAdapterCallbacks<MoviePosterViewHolder>() {
        @Override
        public MoviePosterViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
            // viewType is the layout resource id returned by getItemViewType, and it is inflated
            // as is.
            MoviePosterViewHolder viewHolder = new MoviePosterViewHolder(inflateLayout(viewType, viewGroup));
            viewHolder.clickListener = movieClickListener;
            return viewHolder;
        }

        @Override
        public void bindViewHolder(MoviePosterViewHolder viewHolder, int position) {
            // getAndSet(true) returns the old value. So startPostponedEnterTransition runs only if the flag was already set,
            // and the flag stays set afterwards.
            if ((position == selectedPosition) && isEnterTransitionPending.getAndSet(true)) {
                startPostponedEnterTransition();
            }
            // Fires when the row at the request's lastVisiblePosition binds. getAndSet(false) clears the
            // flag, so startPostponedEnterTransition runs once per pending transition.
            if (isSharedTransitionPending.get() && (position == ((SearchRequest) savedState.extra).lastVisiblePosition) && isSharedTransitionPending.getAndSet(false)) {
                startPostponedEnterTransition();
            }
        }

        @Override
        public void onLoadMore() {
            // Before any listings arrive, a request is always sent. After that, only while fewer
            // movies are held than the total: 40 of 45 loads more, 45 of 45 stops.
            if (movieListingsApi == null || movieListingsApi.getMovieListingsBean() == null
                    || movies.size() < movieListingsApi.getMovieListingsBean().getTotalMovieListings()) {
                dispatchActions();
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Every position uses the same grid item layout, and createViewHolder inflates it.
            return R.layout.view_holder_movie_grid_item_layout;
        }
    };
}
