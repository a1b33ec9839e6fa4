/*
 * Shows one saved search as a horizontally scrolling, center-snapping row of movie posters whose
 * items, fetched listings, scroll offsets, request flags and errors live in a shared ListingCache
 * keyed by the search's request ID. Binding fills the adapter from the cache and either asks for
 * the first page or replays the stored listing, and the adapter's onLoadMore asks for later pages
 * through the same requestMovies path. Page requests leave through
 * RowRetryListener.onPageDataRequested, and results come back as bind payloads that either append
 * movies or show an error. The holder's data, movieData, rowClickCallback and rowActions must be
 * set before binding, since they are used without null checks.
 */
package app.movies.ui.rows;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.api.MovieListingsApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import app.player.PlayerUtils;
import app.movie.pages.PageType;
import app.movie.search.SearchHistoryItem;
import app.movies.data.ListingCache;
import app.movies.models.LoadErrorType;
import app.movies.task.PoolType;
import app.common.ListUtils;
import app.config.RemoteConfig;
import common.util.AppLogger;
import app.ui.adapters.ListRecyclerAdapter;
import app.ui.layout.CenterSnapHelper;
import app.ui.layout.MovieItemDiffCallback;
import search.params.SearchParams;
import search.params.TorrentSearchParams;
import search.params.TorrentSearchParams.TorrentSearchParamsBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MovieRowViewHolder extends BaseViewHolder implements View.OnClickListener {
    private static final String TAG = "MoviesRowViewHolder";
    public TextView titleView;
    public TextView seeMoreButton;
    public TextView errorView;
    public RecyclerView listView;
    public LinearLayoutManager layoutManager;
    public ListRecyclerAdapter<MoviePosterViewHolder, MovieItemBean> adapter;
    public SnapHelper snapHelper;
    /**
     * Shared cache read and written by request ID; appendMovies writes each merged page back into
     * the list that itemsFor returns.
     */
    public ListingCache movieData;
    public RowClickCallback rowClickCallback;
    public RowRetryListener rowActions;
    /**
     * Ignores positions outside the cached list, for example position 5 when only 5 items are
     * held, then reports the row's own position and the item's position together with the movie.
     */
    public ItemClickListener<MoviePosterViewHolder> itemClickListener = (viewHolder, position) -> {
        if (position >= 0 && position < movieData.itemsFor(getRequestId()).size()) {
            rowClickCallback.onMovieItemClicked(viewHolder, PageType.MOVIE_DETAILS_PAGE, getPosition(), position, movieData.itemsFor(getRequestId()).get(position));
        }
    };
    public ListRecyclerAdapter.ListAdapterCallbacks<MoviePosterViewHolder> adapterCallbacks = new ListRecyclerAdapter.ListAdapterCallbacks<MoviePosterViewHolder>() {
        @Override
        public MoviePosterViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // getItemViewType returns a layout resource ID, so viewType is inflated directly as
            // the poster layout, and each poster holder gets the shared itemClickListener.
            MoviePosterViewHolder viewHolder = new MoviePosterViewHolder(LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false));
            viewHolder.clickListener = itemClickListener;
            return viewHolder;
        }

        @Override
        public void bindViewHolder(MoviePosterViewHolder holder, int position) {
            // the remembered row and item have been bound again
            if (movieData.selectedRowPosition == getPosition() && position == movieData.selectedItemPosition) {
                rowActions.onRowRetry();
            }
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.view_holder_movie_item_layout;
        }

        @Override
        public void onLoadMore() {
            // Calls requestMovies unless the stored listing counts as fully loaded: with 20 movies
            // in its list and a total of 45 it asks again, with 45 of 45 it stops, and with no
            // listing at all it always asks. A listing without a movie bean leaves loaded and
            // total at 0, which counts as fully loaded and requests nothing.
            MovieListingsApi api = movieData.listingFor(getRequestId());
            long total = 0;
            int loaded = 0;
            if (api != null && api.getMovieListingsBean() != null) {
                if (api.getMovieListingsBean().getMoviesList() != null) {
                    loaded = api.getMovieListingsBean().getMoviesList().size();
                }
                total = api.getMovieListingsBean().getTotalMovieListings();
            }
            boolean loadedAll = loaded >= total;
            if (api == null || !loadedAll) {
                requestMovies();
            }
        }

        @Override
        public void onEmptyShown() {
            // When the adapter reports an empty list, any error stored for this row is shown.
            if (movieData.extraByKey.get(getRequestId()) != null) {
                showError(movieData.extraByKey.get(getRequestId()));
            }
        }

        @Override
        public void onEmptyHidden() {
            errorView.setVisibility(View.GONE);
        }
    };

    public MovieRowViewHolder(View itemView) {
        // Callbacks are assigned before the adapter is attached, and the snap helper is attached
        // after the layout manager and adapter are in place; the scroll listener is built around
        // this holder.
        super(itemView);
        titleView = itemView.findViewById(R.id.rowTitle);
        listView = itemView.findViewById(R.id.rowList);
        snapHelper = new CenterSnapHelper();
        seeMoreButton = itemView.findViewById(R.id.seeMoreButton);
        errorView = itemView.findViewById(R.id.rowErrorResponse);
        layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        listView.setLayoutManager(layoutManager);
        adapter = new ListRecyclerAdapter<MoviePosterViewHolder, MovieItemBean>();
        adapter.callbacks = adapterCallbacks;
        listView.setAdapter(adapter);
        snapHelper.attachToRecyclerView(listView);
        listView.addOnScrollListener(new PositionSavingScrollListener(this));
        seeMoreButton.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        // The row comes from this.data rather than the item argument, so data must be set before
        // bind.
        SearchHistoryItem searchHistoryItem = (SearchHistoryItem) this.data;
        titleView.setText(searchHistoryItem.getText());
        int requestId = getRequestId();
        // -1 means the holder has no adapter position yet, so no cache lookup is made.
        if (requestId == -1) {
            AppLogger.log("warn", TAG, "Binding: ViewHolder not bound.");
            return;
        }
        adapter.setItems((List) this.movieData.itemsFor(requestId));
        MovieListingsApi api = this.movieData.listingFor(requestId);
        // No stored listing means nothing was fetched for this search yet, so the first page is
        // requested; otherwise the stored listing goes through appendMovies again.
        if (api == null) {
            this.requestMovies();
        } else {
            this.appendMovies(api);
        }
        // restore the saved horizontal position of this row
        this.layoutManager.scrollToPositionWithOffset(this.movieData.pageOffsets.get(requestId), 0);
    }

    @Override
    public void bindWithPayloads(final Object item, final List payloads) {
        if (getPosition() == RecyclerView.NO_POSITION) {
            AppLogger.log("warn", TAG, "Binding: ViewHolder not bound.");
            return;
        }
        for (Object payload : payloads) {
            if (payload instanceof MovieListingsApi) {
                this.appendMovies((MovieListingsApi) payload);
            } else if (payload instanceof LoadErrorType) {
                this.showError((LoadErrorType) payload);
            }
        }
    }

    @SuppressWarnings(value = "all")
    public final void appendMovies(MovieListingsApi api) {
        // The listing must carry a non-null movie list, because the ArrayList copy constructor
        // throws on null.
        // The API leaves the list out when nothing matched, and the data out with its error status:
        // such a row adds nothing.
        if (api.getMovieListingsBean() == null || api.getMovieListingsBean().getMoviesList() == null) {
            return;
        }
        ArrayList<MovieItemBean> newMovies = new ArrayList<>(api.getMovieListingsBean().getMoviesList());
        List<MovieItemBean> oldList = movieData.itemsFor(getRequestId());
        ListUtils.replaceAll(oldList, newMovies);
        // The merged list is the cached items followed by the new page; for example 20 cached
        // items after replaceAll and a 20-item page give 40. The diff is computed before the
        // cached list is overwritten, because it compares the old contents against the new.
        ArrayList<MovieItemBean> newList = new ArrayList<>(oldList);
        newList.addAll(newMovies);
        DiffUtil.DiffResult diffResult = DiffUtil.calculateDiff(new MovieItemDiffCallback(oldList, newList));
        oldList.clear();
        oldList.addAll(newList);
        adapter.loadingMore = false;
        diffResult.dispatchUpdatesTo(adapter);
    }

    /**
     * Returns -1 while the holder has no adapter position, otherwise the source ID of the row's
     * search query narrowed to int; bind and requestMovies treat -1 as a signal to stop.
     */
    public final int getRequestId() {
        int requestId = -1;
        if (this.getPosition() == RecyclerView.NO_POSITION) {
            AppLogger.log("warn", TAG, "Attempted to get request ID for unbound view.");
        } else {
            SearchHistoryItem data = (SearchHistoryItem) this.data;
            requestId = data.getQuery().realmGet$sourceId().intValue();
        }
        return requestId;
    }

    public void showError(final LoadErrorType type) {
        // The error view shows only when the row holds no movies, so a failed later page leaves
        // the existing posters visible and keeps the error view hidden.
        if (this.movieData.itemsFor(this.getRequestId()).isEmpty()) {
            this.errorView.setVisibility(View.VISIBLE);
        } else {
            this.errorView.setVisibility(View.GONE);
        }
        // UNKNOWN and NO_CONTENT each show a toast and set the matching text; with no context the
        // case stops after the visibility change, and any other value only changes visibility.
        switch (type) {
            case UNKNOWN:
                if (this.getContext() == null) break;
                PlayerUtils.showToast(this.getContext(),
                        this.getContext().getString(R.string.generic_error_message));
                this.errorView.setText(R.string.generic_error_message);
                break;
            case NO_CONTENT:
                if (this.getContext() == null) break;
                PlayerUtils.showToast(this.getContext(),
                        this.getContext().getString(R.string.no_content_available));
                this.errorView.setText(R.string.no_content_available);
                break;
        }
    }

    public final void requestMovies() {
        int requestId = this.getRequestId();
        if (requestId == -1 || this.data == null) {
            AppLogger.log("info", TAG, "Halted requesting " + requestId + ". Data Object ='" + data + ".");
            // loadingMore is cleared here too, since no page is on its way for this row.
            adapter.loadingMore = false;
            return;
        }
        // each row asks for its next page only once until the flag is cleared
        if (!this.movieData.seenFlags.get(requestId)) {
            this.movieData.setSeen(requestId, Boolean.TRUE);
            // One-entry map from this row's request ID to its page parameters.
            HashMap<Integer, SearchParams> params = new HashMap<>();
            TorrentSearchParamsBuilder builder = ((SearchHistoryItem) this.data).getQuery().toSearchQuery().toBuilder();
            // The query's own search parameters are reused, but pointed at the listing API from
            // remote config and tagged with the movie listings pool; the page number comes from
            // the cache.
            String listingApi = RemoteConfig.requireInstance().media.getListingApi();
            builder.params.apiUrl = listingApi;
            builder.params.source = PoolType.MOVIE_LISTINGS_POOL;
            int page = movieData.currentPageOf(getRequestId());
            TorrentSearchParams searchParams = builder.self.params;
            searchParams.page = page;
            params.put(requestId, searchParams);
            rowActions.onPageDataRequested(params);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the see-more button reaches the callback, which gets the first and last visible
        // poster positions, the row position and the row's search item.
        if (v.getId() == seeMoreButton.getId()) {
            rowClickCallback.onRowClicked(layoutManager.findFirstVisibleItemPosition(), layoutManager.findLastVisibleItemPosition(), getPosition(), (SearchHistoryItem) data);
        }
    }

    /**
     * Set on rowClickCallback; called for poster taps and for see-more taps.
     */
    public interface RowClickCallback {
        void onMovieItemClicked(MoviePosterViewHolder viewHolder, PageType pageType, int rowPosition, int itemPosition, MovieItemBean movie);

        void onRowClicked(int firstVisiblePosition, int lastVisiblePosition, int rowPosition, SearchHistoryItem item);
    }

    /**
     * onRowRetry fires when the cached selected row and item positions are bound again;
     * onPageDataRequested receives the request-ID-to-parameters map built in requestMovies.
     */
    public interface RowRetryListener {
        void onRowRetry();

        void onPageDataRequested(HashMap<Integer, SearchParams> pageParams);
    }
}
