/*
 * Shows the details page for one movie: background art and poster, title, year, genres, likes and
 * rating, synopsis, cast, screenshots, torrent qualities, a YouTube trailer and suggested movies.
 * The movie item the page was opened with, read from savedState.extra, is bound at once in
 * onViewCreated, and getActionMap describes the detail, suggestion and trailer requests still
 * missing, keyed by ids from computePoolId. bindMovieDetails, bindTrailer and bindSuggestions fill
 * the views from the beans they are given. Four horizontal RecyclerViews each use a
 * ListRecyclerAdapter set up by an inner factory, and every holder reports taps to
 * itemClickListener. The shared element enter transition is postponed in onViewCreated, and the
 * poster load, the suggestion binding and the screenshot binding each resume it only while their
 * own pending flag is set.
 */
package app.movie.fragments;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.transition.Fade;
import androidx.transition.TransitionInflater;

import at.blogc.android.views.ExpandableTextView;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.target.ViewTarget;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.github.amlcurran.showcaseview.SimpleShowcaseEventListener;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.ActorBean;
import com.jalrazo.yify.controller.data.api.response.beans.MovieDetailsBean;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.MovieSuggestionsBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.YouTubeVideoItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.YouTubeVideoThumbnailBean;
import com.jalrazo.yify.controller.data.api.response.beans.YouTubeVideoThumbnailsBean;
import com.jalrazo.yify.service.TorrentDownloadService;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.player.PlayerUtils;
import app.torrent.TransferMode;
import app.config.AppSettings;
import app.config.RemoteConfig;
import app.common.ListUtils;
import app.torrent.util.TorrentUtils;
import common.util.AppLogger;
import app.torrent.service.TorrentServiceBinder;
import app.core.browser.util.ImdbLinkOpener;
import screen.item.ScreenItemData;
import app.movies.task.PoolType;
import search.params.SearchParams;
import search.params.SearchOptions;
import search.params.ListSearchParams;
import search.params.QueryParams;
import app.ui.adapters.ListRecyclerAdapter;
import app.ui.decoration.SpacingItemDecoration;
import app.ui.layout.DisplayUtils;
import app.movie.pages.PageType;
import app.movie.parcel.MovieItemParcel;
import app.movies.ui.rows.ActorViewHolder;
import app.movies.ui.rows.BaseViewHolder;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.ScreenshotImageViewHolder;
import app.movies.ui.rows.TorrentQualityViewHolder;
import app.movie.search.ResultPage;
import app.movies.data.BaseParcelable;
import app.movies.data.ScrollStateParcelable;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Fragment whose views are looked up in bindViews and configured in onViewCreated, so every view
 * field below is null until bindViews has run. The loaded beans are kept in fields, so a recreated
 * view can be rebound without new requests.
 */
public class MovieDetailsFragment extends LayoutInflatingFragment {
    /**
     * Starting value of both click timestamps, meaning no unhandled click has been recorded.
     */
    public static final int NO_VALUE = 0;
    /**
     * Each of these three flags marks one source that may resume the postponed enter transition:
     * the poster load, the screenshot binding and the suggestion binding. Each is cleared with
     * getAndSet(false) right before its startPostponedEnterTransition() call, so each source
     * resumes it at most once; onViewCreated installs the transitions only when at least one flag
     * is true.
     */
    public AtomicBoolean posterTransitionPending = new AtomicBoolean (false);
    public AtomicBoolean screenshotTransitionPending = new AtomicBoolean (false);
    public AtomicBoolean suggestionTransitionPending = new AtomicBoolean (false);
    public LayoutAnimationController layoutAnimation;
    /**
     * True until the matching list has received items once; the layout animation is attached and
     * scheduled on that first bind only, so later rebinds just refresh the rows.
     */
    public boolean castAnimationPending = true, screenshotAnimationPending = true, suggestionsAnimationPending = true;
    /**
     * Reused by createState, so the same object is returned on every save once it exists.
     */
    public ScrollStateParcelable scrollState;
    /**
     * Set in onServiceReady and cleared in onServiceUnbound; the play listener treats null as not
     * being able to queue the movie.
     */
    public TorrentServiceBinder downloadsManager;
    public MovieDetailsBean movieDetails;
    public MovieSuggestionsBean movieSuggestions;
    public YouTubeVideoItemBean trailerVideo;
    /**
     * Adapter position of the suggestion that was last tapped; -1 means no suggestion has been
     * opened from this page. It is saved with the scroll position and picks the holder whose
     * transition names get cleared.
     */
    public int transitionPosition = -1;
    /**
     * Set to the current time when a click could not be handled because data was missing, and
     * reset to 0 after a handled download click.
     */
    public long lastDownloadClickTime = NO_VALUE, lastPlayClickTime = NO_VALUE;

    public ScrollView scrollView;
    public ConstraintLayout topBarContainer;
    public FrameLayout posterContainer;
    public ImageView posterImage, posterPlayOverlay;
    public TextView titleText, yearText, genreText;
    public RecyclerView torrentList;
    public LinearLayoutManager torrentLayoutManager;
    public ListRecyclerAdapter <TorrentQualityViewHolder, TorrentItemBean> torrentAdapter;
    public TextView likesCountText, imdbRatingsText;
    public ImageView imdbRatingsImage;
    public View downloadButton;
    public FrameLayout trailerContainer;
    public ImageView trailerImage;
    public ImageView trailerPlayOverlay;
    public ConstraintLayout contentsContainer;
    public ExpandableTextView synopsisText;
    public TextView castTitle;
    public RecyclerView castList;
    public LinearLayoutManager castLayoutManager;
    public ListRecyclerAdapter <ActorViewHolder, ActorBean> castAdapter;
    public RecyclerView screenshotList;
    public LinearLayoutManager screenshotLayoutManager;
    public ListRecyclerAdapter <ScreenshotImageViewHolder, ScreenItemData> screenshotAdapter;
    /**
     * Holds the screenshot items, the title as cursor and pageIndex, the position of the
     * screenshot that was last opened in the slider; created lazily by bindMovieDetails or the
     * item listener.
     */
    public ResultPage screenshotState;
    /**
     * Built only once per fragment instance, guarded by posterHintShown, and hidden in
     * onDestroyView.
     */
    public ShowcaseView posterHintShowcase;
    public RecyclerView suggestionsList;
    public LinearLayoutManager suggestionsLayoutManager;
    /**
     * Keeps the hint from being built again when bindMovieDetails runs a second time for the same
     * fragment.
     */
    public boolean posterHintShown = false;
    public ListRecyclerAdapter <MoviePosterViewHolder, MovieItemBean> suggestionsAdapter;

    /**
     * Static so the Glide target below can pass the fragment in. Does nothing when the top bar
     * view is not bound or the drawable is null.
     */
    public static void setTopBarBackground (MovieDetailsFragment self, Drawable resource) {
        if (self.topBarContainer == null || resource == null) {
            return;
        }

        self.topBarContainer.setBackground (resource);
        // Drawable alpha runs from 0 to 255, so 100 leaves the background art about 39 percent
        // opaque (100 / 255 ≈ 0.39) behind the top bar contents.
        self.topBarContainer.getBackground().setAlpha(100);
    }

    /**
     * Captures the scroll offsets and transitionPosition. scrollView must already be bound, since
     * its offsets are read directly.
     */
    @Override
    public BaseParcelable createState() {
        // Created on the first save only; later saves overwrite the same object.
        if (scrollState == null) {
            scrollState = new ScrollStateParcelable ();
        }
        // restoreState reads the scroll position and transitionPosition back.
        scrollState.scrollX = scrollView.getScrollX();
        scrollState.scrollY = scrollView.getScrollY();
        scrollState.transitionPosition = transitionPosition;
        return scrollState;
    }

    /**
     * Restores the saved offsets and transitionPosition. state must be a ScrollStateParcelable or
     * null, since it is cast without a check.
     */
    @Override
    public void restoreState(BaseParcelable state) {
        ScrollStateParcelable savedScrollState = (ScrollStateParcelable) state;
        // A null state keeps whatever scrollState this fragment already holds, so a page that was
        // saved before can still be restored after receiving no new state.
        if (savedScrollState != null) {
            scrollState = savedScrollState;
        }
        // With neither a new nor an earlier state there is nothing to restore, and scrollView
        // keeps its current position.
        if (scrollState != null) {
            scrollView.scrollTo(scrollState.scrollX, scrollState.scrollY);
            transitionPosition = scrollState.transitionPosition;
        }
    }

    /**
     * Opens the download options page for the loaded movie.
     */
    public View.OnClickListener downloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The click is handled only when getActivity() is non-null and the movie has a torrent list. In
            // every other case the click time is recorded instead.
            if (getActivity() != null) {
                // Needs the full details: the item from savedState.extra alone is not used here,
                // so a click before the details arrive only records the time.
                if (movieDetails != null && movieDetails.getMovieItemBean() != null && movieDetails.getMovieItemBean().getAvailableTorrents() != null) {
                    AppLogger.log("debug", "MovieDetailsFragment","Download Button Click");
                    MovieItemParcel parcel = new MovieItemParcel ();
                    parcel.movieItem = movieDetails.getMovieItemBean();
                    dispatchPageState (PageType.DOWNLOAD_OPTIONS_PAGE, parcel);
                    // A handled click resets the timestamp to 0, the same value as NO_VALUE.
                    lastDownloadClickTime = 0;
                    return;
                }
                AppLogger.log("warn", MovieDetailsFragment.class.getSimpleName(),"Unable to process click for Download.");
            }
            // Reached when the activity is gone or the movie has no torrent list.
            lastDownloadClickTime = System.currentTimeMillis();
        }
    };

    /**
     * Builds one request per piece of data that is still missing, keyed by its pool id. Once
     * details, suggestions and trailer are all loaded, or the movie has no trailer id, the map can
     * come back with fewer entries or empty.
     */
    @Override
    public Map<Integer, SearchParams> getActionMap() {
        Map<Integer, SearchParams> paramsMap = new HashMap<>();
        // savedState.extra must hold the MovieItemBean the page was opened with; its id drives
        // every request below and the pool ids.
        MovieItemBean movieItem = (MovieItemBean) savedState.extra;

        if (movieDetails == null) {
            Integer detailsKey = getDetailsPoolId();
            // Each builder gets its request id from the matching pool id, so the id inside the
            // params equals the key they are stored under in the map.
            SearchParams.SearchParamsBuilder detailsBuilder = new SearchOptions.SearchOptionsBuilder(SearchOptions.SearchOptionsBuilder.class, new SearchOptions()).setRequestId(getDetailsPoolId());
            detailsBuilder.params.source = PoolType.MOVIE_DETAILS_POOL;
            detailsBuilder = detailsBuilder.self;
            // The endpoint comes from the Firebase Remote Config value "movie_details_api" rather
            // than being fixed in code.
            detailsBuilder.params.apiUrl = FirebaseRemoteConfig.getInstance().getString("movie_details_api");
            detailsBuilder = detailsBuilder.self;
            SearchOptions detailsParams = (SearchOptions) detailsBuilder.params;
            detailsParams.movieId = movieItem.getId();
            // Both flags ask for image and cast data, which bindMovieDetails later shows as
            // screenshots and the cast list.
            detailsParams.withImages = true;
            detailsParams.withCast = true;
            paramsMap.put(detailsKey, detailsParams);
        }

        if (movieSuggestions == null) {
            Integer suggestionsKey = getSuggestionsPoolId();
            SearchParams.SearchParamsBuilder suggestionsBuilder = new ListSearchParams.ListSearchParamsBuilder(ListSearchParams.ListSearchParamsBuilder.class, new ListSearchParams()).setRequestId(getSuggestionsPoolId());
            suggestionsBuilder.params.source = PoolType.MOVIE_SUGGESTIONS_POOL;
            suggestionsBuilder = suggestionsBuilder.self;
            // The suggestions endpoint comes from the Remote Config value "suggestions_api".
            suggestionsBuilder.params.apiUrl = FirebaseRemoteConfig.getInstance().getString("suggestions_api");
            ListSearchParams suggestionParams = ((ListSearchParams.ListSearchParamsBuilder) suggestionsBuilder.self).params;
            suggestionParams.movieId = movieItem.getId();
            paramsMap.put(suggestionsKey, suggestionParams);
        }

        if (trailerVideo == null) {
            // A movie without a YouTube trailer id gets no trailer request, so trailerVideo stays
            // null and the trailer container is never shown.
            if (! TextUtils.isEmpty (movieItem.getYtTrailerId())) {
                Integer trailerKey = getTrailerPoolId();
                SearchParams.SearchParamsBuilder trailerBuilder = new QueryParams.QueryParamsBuilder(QueryParams.QueryParamsBuilder.class, new QueryParams()).setRequestId(getTrailerPoolId());
                trailerBuilder.params.source = PoolType.YOUTUBE_VIDEO_DETAILS_POOL;
                trailerBuilder = trailerBuilder.self;
                // YouTube Data API videos endpoint, asked for the snippet part of the trailer video.
                trailerBuilder.params.apiUrl = "https://www.googleapis.com/youtube/v3/videos";
                QueryParams.QueryParamsBuilder queryBuilder = (QueryParams.QueryParamsBuilder) trailerBuilder.self;
                queryBuilder.params.part = "snippet";
                QueryParams queryParams = queryBuilder.params;
                queryParams.videoId = movieItem.getYtTrailerId();
                paramsMap.put(trailerKey, queryParams);
            }
            else {
                AppLogger.log("warn", MovieDetailsFragment.class.getSimpleName(),"YT Trailer not found.");
            }
        }

        // Entries are only added for fields that are still null.
        return paramsMap;
    }

    /**
     * The three pool ids differ only in the page number passed to computePoolId: 3 for details, 4
     * for suggestions and 5 for the trailer.
     */
    public int getDetailsPoolId () {
        return computePoolId((MovieItemBean) savedState.extra, 3);
    }

    public int getSuggestionsPoolId () {
        return computePoolId((MovieItemBean) savedState.extra, 4);
    }

    public int getTrailerPoolId () {
        return computePoolId((MovieItemBean) savedState.extra, 5);
    }
    /**
     * Derives a request key from the movie id and a page number: (page + id) * 39. For a movie
     * with id 10 the details key is (3 + 10) * 39 = 507, the suggestions key (4 + 10) * 39 = 546
     * and the trailer key (5 + 10) * 39 = 585.
     */
    public final int computePoolId (MovieItemBean movieBean, Integer page) {
        return (page + movieBean.getId()) * 39;
    }

    // Collapses the synopsis when it is expanded, otherwise expands it.
    public View.OnClickListener synopsisClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (synopsisText.isExpanded()) {
                synopsisText.collapse();
            }
            else {
                synopsisText.expand();
            }
        }
    };
    /**
     * Sets up transitions and the four lists, then binds whatever data is already known. When the
     * details are still missing, the item from savedState.extra is shown and dispatchActions is
     * called.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        // Transitions are only installed on a fresh creation with a pending flag; a view recreated
        // from saved state skips them, so no enter transition is postponed.
        if (savedInstanceState == null && (posterTransitionPending.get() || screenshotTransitionPending.get() || suggestionTransitionPending.get()) ) {
            // The enter callback handles shared elements arriving on this page, the exit callback
            // those leaving toward a suggestion's page.
            DetailsSharedElementCallback enterCallback = new DetailsSharedElementCallback(this);
            setEnterSharedElementCallback(enterCallback);
            SuggestionsSharedElementCallback exitCallback = new SuggestionsSharedElementCallback(this);
            setExitSharedElementCallback(exitCallback);

            // Shared element transition, used for entering and returning.
            androidx.transition.Transition sharedElementTransition = new Fade();
            sharedElementTransition.setInterpolator(new DecelerateInterpolator (1.5f));
            // The same Fade with a 1.5 decelerate factor serves as both the enter and the exit
            // transition.
            sharedElementTransition.setDuration(getResources().getInteger(R.integer.details_fragment_transition_duration));
            setEnterTransition(sharedElementTransition);

            // DetailsTransitionListener is attached to the inflated poster transition, so it
            // follows the shared element enter transition itself.
            setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.movie_poster_transition).addListener(new DetailsTransitionListener(this)));

            setExitTransition(sharedElementTransition);
            // Returning to the previous page uses a separate shared element transition from the
            // one used on entry.
            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.movie_details_exit_transition));

            // Postpone the enter transition until the poster is loaded, at most for the configured time.
            postponeEnterTransition(RemoteConfig.requireInstance().media.getTransitionMaxDelayMs(), TimeUnit.MILLISECONDS);
        }

        // Each list starts empty, with setItems(null), and gets its rows from its factory, whose
        // getItemViewType returns a layout id that the factory's createViewHolder then inflates.
        torrentLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        torrentList.setLayoutManager(torrentLayoutManager);
        torrentAdapter = new ListRecyclerAdapter<>();
        torrentAdapter.setItems(null);
        torrentAdapter.callbacks = new TorrentAdapterFactory();
        torrentList.setAdapter(torrentAdapter);

        castLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        castList.setLayoutManager(castLayoutManager);
        castAdapter = new ListRecyclerAdapter<>();
        castAdapter.setItems(null);
        castAdapter.callbacks = new CastAdapterFactory();
        castList.setAdapter(castAdapter);

        final int actorSpace = getResources().getDimensionPixelSize(R.dimen.movie_details_actor_spacing);
        final SpacingItemDecoration spacingItemDecoration = new SpacingItemDecoration(actorSpace);
        // An index of -1 appends the spacing decoration at the end of the list's decoration chain.
        castList.addItemDecoration(spacingItemDecoration,-1);

        screenshotLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        screenshotList.setLayoutManager(screenshotLayoutManager);
        screenshotAdapter = new ListRecyclerAdapter<>();
        screenshotAdapter.setItems(null);
        screenshotAdapter.callbacks = new ScreenshotAdapterFactory();
        screenshotList.setAdapter(screenshotAdapter);

        // Suggestions Movie List.
        suggestionsLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        suggestionsList.setLayoutManager(suggestionsLayoutManager);
        suggestionsAdapter = new ListRecyclerAdapter<>();
        suggestionsAdapter.setItems(null);
        suggestionsAdapter.callbacks = new SuggestionsAdapterFactory();
        suggestionsList.setAdapter(suggestionsAdapter);

        // Until the details are loaded, show the movie item the page was opened with.
        bindMovieDetails(movieDetails != null ? movieDetails.getMovieItemBean() : (MovieItemBean) savedState.extra);
        bindTrailer(trailerVideo);
        bindSuggestions(movieSuggestions);
        // Requests are only dispatched when the details are missing; a view recreated after the
        // details arrived is rebound from the fields above without new requests.
        if (movieDetails == null) {
            dispatchActions();
        }
    }

    /**
     * Clearing the names keeps the previous suggestion's views from being matched again as shared
     * elements. Always returns false.
     */
    public boolean clearTransitionNames () {
        // Clear the transition names of the last opened suggestion.
        final MoviePosterViewHolder holder = (MoviePosterViewHolder) suggestionsList.findViewHolderForAdapterPosition (transitionPosition);
        if (holder != null) {
            holder.posterImage.setTransitionName (null);
            holder.titleText.setTransitionName (null);
        }
        // The result is a constant, so callers cannot use it to tell whether a holder was found.
        return false;
    }

    /******************************************************************************************************************
     =============================================================================
     Movie Details Fragment Click Listeners.
     =============================================================================
     *****************************************************************************************************************/
    public View.OnClickListener imdbClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Opens the movie's IMDb entry only once the details are loaded and the activity is
            // attached; otherwise the tap does nothing.
            if (getActivity() != null && movieDetails != null && movieDetails.getMovieItemBean() != null) {
                ImdbLinkOpener.openImdbId(getActivity(), movieDetails.getMovieItemBean().getImdbId());
            }
        }
    };

    /**
     * Tapping the poster streams the movie: it picks a torrent, opens the player page and queues
     * the movie with the download service.
     */
    public View.OnClickListener playClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no details or an empty torrent list nothing can be played, so only the click
            // time is recorded.
            if (movieDetails == null || movieDetails.getMovieItemBean() == null || movieDetails.getMovieItemBean().getAvailableTorrents() == null || movieDetails.getMovieItemBean().getAvailableTorrents().isEmpty()) {
                lastPlayClickTime = System.currentTimeMillis();
                return;
            }

            MovieItemBean movieItem = movieDetails.getMovieItemBean();
            // Lowest quality is chosen so playback can start sooner; a null result shows a toast
            // and logs a "no_torrent_available" event with the title.
            TorrentItemBean bean = movieItem.findLowestQualityTorrentItemBean();
            if (bean == null) {
                PlayerUtils.showToast(requireContext(), getString(R.string.no_torrent_found_to_play));
                Bundle params = new Bundle ();
                params.putString ("item_name", movieItem.getTitle());
                FirebaseAnalytics.getInstance(requireContext()).logEvent("no_torrent_available", params);
                return;
            }

            // Pick the lowest Torrent Quality, and play immediately...
            bean.setTorrent(TorrentUtils.toTorrent(PlayerUtils.createTorrentBean(RemoteConfig.requireInstance().media.getMoviesDirectory(requireContext()), true, bean.getTorrentLinkUrl(), TransferMode.STREAM, false)));
            // The chosen torrent's hash is stored on the movie so later steps know which quality
            // was picked.
            movieItem.setSelectedTorrent(bean.getHash());
            // The player page is dispatched before the download service is asked, so playback is
            // requested even when queueing fails.
            dispatchPageState(PageType.PLAYER_PAGE, movieItem);

            // addToDownloads is only tried while the service is bound; a null downloadsManager
            // falls to the failure toast.
            if (downloadsManager != null && downloadsManager.addToDownloads(movieItem)) {
                // The movie has been added to the download queue.
                Bundle params = new Bundle ();
                params.putString ("movie_id", String.valueOf(movieItem.getId()));
                params.putString ("movie", movieItem.getImdbId());
                params.putString ("genres", movieItem.getGenreListAsString());
                FirebaseAnalytics.getInstance(requireContext()).logEvent("movie_played", params);
                PlayerUtils.showToast(requireContext(), getString(R.string.movie_added_to_active_downloads_list, movieItem.getTitleLong()));
            }
            else {
                PlayerUtils.showToast(requireContext(), getString(R.string.unable_to_add_movie_to_active_downloads_list, movieItem.getTitleLong()));
            }
        }
    };

    /**
     * Only installed on the trailer container by bindTrailer after trailerVideo is set and a
     * thumbnail URL was found.
     */
    public View.OnClickListener trailerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dispatchPageState(PageType.PLAYER_PAGE, trailerVideo);
        }
    };

    /**
     * Shared by all four lists' holders; the holder's type and its data decide what happens on a
     * tap.
     */
    public BaseViewHolder.ItemClickListener itemClickListener = new BaseViewHolder.ItemClickListener() {
        @Override
        public void onItemClick(BaseViewHolder viewHolder, int position) {
            // Ignores taps on holders without data or without a valid adapter position.
            if (position < 0 || viewHolder.data == null) {
                return;
            }

            PageType pageType = null;
            Parcelable parcelable = null;

            // Movie Suggestions.
            if (viewHolder instanceof MoviePosterViewHolder) {
                // The old holder at transitionPosition loses its transition names before the new
                // position is stored, so only one suggestion carries them at a time. The
                // suggestion then falls through to the last branch, where its MovieItemBean opens
                // a details page.
                final MoviePosterViewHolder holder = (MoviePosterViewHolder) suggestionsList.findViewHolderForAdapterPosition(transitionPosition);
                if (holder != null) {
                    holder.titleText.setTransitionName(null);
                    holder.posterImage.setTransitionName(null);
                }
                // Set New Position
                transitionPosition = position;
            }

            // Actor taps open the actor's IMDb entry when a code is present and never dispatch a
            // page.
            if (viewHolder instanceof ActorViewHolder) {
                ActorBean bean = (ActorBean) viewHolder.data;
                if (getActivity() != null && bean != null && bean.getActorImdbCode() != null) {
                    ImdbLinkOpener.openImdbId(getActivity(), bean.getActorImdbCode());
                }
                return;
            }
            else if (viewHolder.data instanceof ScreenItemData) {
                if (movieDetails == null) {
                    return ;
                }
                // Clears the transition name on the screenshot that was opened last, found through
                // screenshotState.pageIndex.
                final ScreenshotImageViewHolder holder = (ScreenshotImageViewHolder) screenshotList.findViewHolderForAdapterPosition(screenshotState.pageIndex);
                if (holder != null) {
                    holder.imageView.setTransitionName (null);
                }
                if (screenshotState == null) {
                    screenshotState = new ResultPage ();
                }
                // The tapped position becomes pageIndex, which the screenshot factory compares
                // against when binding to resume a postponed transition.
                screenshotState.pageIndex = position;
                // The slider gets the high resolution screenshot items, while the list itself
                // shows those from createMovieDetailsScreenItems.
                screenshotState.items = movieDetails.getMovieItemBean().createMovieDetailsScreenItemsHighRes();
                // The screenshotState field itself is dispatched, so it carries both the items and
                // the position to open.
                parcelable = screenshotState;
                pageType = PageType.IMAGE_SLIDER_PAGE;
            }
            else {
                // Data of any other holder is cast to Parcelable; only a MovieItemBean, such as a
                // suggestion, sets a page type.
                parcelable = (Parcelable) viewHolder.data;
                if (parcelable instanceof MovieItemBean) {
                    pageType = PageType.MOVIE_DETAILS_PAGE;
                }
            }

            // For other data, such as a torrent item, pageType is still null when it is passed
            // here.
            dispatchPageState(pageType, parcelable);
        }
    };

    /******************************************************************************************************************
     =============================================================================
     Download Service Binding.
     =============================================================================
     *****************************************************************************************************************/
    @Override
    public void onServiceReady() {
        // serviceBinder is cast to TorrentServiceBinder, so the service bound in bindViews must
        // provide that binder.
        downloadsManager = (TorrentServiceBinder) serviceBinder;
    }

    /**
     * After unbinding, the play listener sees null and cannot queue movies.
     */
    @Override
    public void onServiceUnbound() {
        downloadsManager = null;
    }

    /**
     * Stores the suggestions and fills the list. A null bean is ignored and leaves earlier
     * suggestions in place.
     */
    public final void bindSuggestions (final MovieSuggestionsBean bean) {
        if (bean == null) {
            return ;
        }
        // The bean is kept even when its list is null, so getActionMap will not ask for
        // suggestions again.
        movieSuggestions = bean;

        if (bean.getMovieItemsList() != null) {
            // The layout animation has to be set before the data change and scheduled after it so
            // the new rows animate in; both steps happen only on the first non-null list.
            if (suggestionsAnimationPending) {
                suggestionsList.setLayoutAnimation(layoutAnimation);
            }
            suggestionsAdapter.setItems(bean.getMovieItemsList());
            suggestionsAdapter.notifyDataSetChanged();
            if (suggestionsAnimationPending) {
                suggestionsList.scheduleLayoutAnimation();
                suggestionsAnimationPending = false;
            }
        }
    }

    /**
     * Stores the trailer and shows its thumbnail with a play overlay.
     */
    public final void bindTrailer (final YouTubeVideoItemBean bean) {
        // Returns early when getContext() is null. A null bean leaves trailerVideo unchanged.
        if (bean == null || getContext() == null) {
            return ;
        }
        trailerVideo = bean;

        // Prefer the max resolution thumbnail, then the high one, then the default one.
        YouTubeVideoThumbnailBean thumbnail = null;
        // A snippet or thumbnail set that is missing leaves thumbnail null, and so does a set
        // whose default thumbnail is null.
        if (trailerVideo.getSnippet() != null && trailerVideo.getSnippet().getThumbnails() != null) {
            final YouTubeVideoThumbnailsBean thumbnails = trailerVideo.getSnippet().getThumbnails();
            if (thumbnails.getMaxResolutionThumbnail() != null) {
                AppLogger.log("debug", DisplayUtils.class.getSimpleName(), "Found Max Resolution Thumbnail for Youtube trailer.");
                thumbnail = thumbnails.getMaxResolutionThumbnail();
            }
            else if (thumbnails.getHighThumbnail() != null) {
                AppLogger.log("debug", DisplayUtils.class.getSimpleName(), "Found High Resolution Thumbnail for Youtube trailer.");
                thumbnail = thumbnails.getHighThumbnail();
            }
            else {
                AppLogger.log("debug", DisplayUtils.class.getSimpleName(), "Switching to Default Resolution Thumbnail for Youtube trailer.");
                thumbnail = thumbnails.getDefaultThumbnail();
            }
        }
        // Without a thumbnail the trailer stays hidden.
        if (thumbnail == null || TextUtils.isEmpty(thumbnail.getUrl())) {
            return ;
        }

        // The container becomes visible and clickable before the image loads; the overlay and
        // slide animation wait for the load.
        trailerContainer.setVisibility (View.VISIBLE);
        trailerContainer.setOnClickListener (trailerClickListener);
        // Glide loads the chosen thumbnail URL into trailerImage.
        PlayerUtils.getGlideRequestManager(getContext()).load(thumbnail.getUrl()).listener(new RequestListener<Drawable>() {
            // The overlay and animation run only if the fragment is still attached when the image
            // arrives.
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Display UI when done loading.
                if (getContext() != null) {
                    if (trailerPlayOverlay != null) {
                        trailerPlayOverlay.setVisibility (View.VISIBLE);
                    }

                    Animation showAnim = AnimationUtils.loadAnimation (getContext(), R.anim.slide_down);
                    trailerContainer.startAnimation(showAnim);
                    contentsContainer.startAnimation(showAnim);
                }
                // Returning false lets Glide still put the drawable into trailerImage.
                return false;
            }

            // A failed load returns false and sets no error image, so the container stays visible
            // with whatever trailerImage already shows.
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                return false;
            }
        }).into(trailerImage);
    }

    /**
     * Fills the header, poster, text, cast, screenshots and torrents from bean. It runs once with
     * the item the page was opened with and may run again with the loaded details, so every step
     * either overwrites the views or is guarded by a flag.
     */
    public final void bindMovieDetails(@NonNull MovieItemBean bean){
        if (getContext() == null) {
            return ;
        }

        // Without a background image URL the top bar keeps its current background.
        if (! TextUtils.isEmpty(bean.getBackgroundImageOriginal())) {
            final RequestBuilder<Drawable> requestBuilder = PlayerUtils.getGlideRequestManager(getContext())
                    .load(bean.getBackgroundImageOriginal());
            // A custom ViewTarget is used so the result becomes the top bar's background through
            // setTopBarBackground rather than an image view's content.
            requestBuilder.into(new ViewTarget<ConstraintLayout, Drawable>(topBarContainer) {
                @Override
                public void onResourceReady(Drawable resource, com.bumptech.glide.request.transition.Transition<? super Drawable> transition) {
                    setTopBarBackground(MovieDetailsFragment.this, resource);
                }

                // No error drawable is set on this request, so errorDrawable may be null, which
                // setTopBarBackground ignores.
                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    setTopBarBackground(MovieDetailsFragment.this, errorDrawable);
                }
            });
        }

        // Start the postponed enter transition once the poster is done, loaded or not.
        final RequestListener<Drawable> listener = new RequestListener<Drawable>() {
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // Both the full poster and the thumbnail request share this listener. getAndSet
                // makes startPostponedEnterTransition() run at most once, whichever finishes first and whether it succeeds or
                // fails.
                if (posterTransitionPending.getAndSet(false)) {
                    startPostponedEnterTransition();
                }
                return false;
            }

            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                if (posterTransitionPending.getAndSet(false)) {
                    startPostponedEnterTransition();
                }
                return false;
            }
        };

        // The medium cover is loaded as thumbnail of the large cover.
        PlayerUtils.getGlideRequestManager(getContext())
            .load(bean.getLargeCoverImage())
                .thumbnail(PlayerUtils.getGlideRequestManager(getContext()).load(bean.getMediumCoverImage()).listener(listener))
                    .listener(listener)
                        .placeholder(R.drawable.ic_movie_item_poster_placeholder)
                            .error(R.drawable.ic_movie_item_poster_placeholder)
                                .into(posterImage);

        // The play listener is set here rather than in bindViews, so the poster only plays after a
        // movie has been bound.
        posterContainer.setOnClickListener (playClickListener);

        // Initialized before reading the flag that records whether the poster hint was dismissed
        // once.
        ListUtils.init(getContext());
        // The hint is shown until the user dismisses it once; the flag is only written from
        // onShowcaseViewHide.
        if (! ListUtils.prefsEditor.getBoolean("has_shown_movie_details_poster_image_playable_hint", false)) {
            // posterHintShown stops a second build when bindMovieDetails runs again on the same
            // fragment.
            if (getActivity() != null && ! posterHintShown) {
                final Button helpButton = PlayerUtils.createButton(requireContext());
                // Show a hint that the poster image plays the movie.
                final Activity activity = getActivity();
                final ShowcaseView.Builder hintShowcase = new ShowcaseView.Builder (activity, false);
                ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
                // The showcase is inserted after the current last child of the content view, so it
                // sits above the rest of the activity's views.
                int parentIndex = parent.getChildCount(); // where it will be added...

                // ViewCenterPointProvider takes the fragment and supplies the point the showcase
                // highlights.
                hintShowcase.setTarget(new ViewCenterPointProvider(this));
                hintShowcase.setContentTitle(activity.getString(R.string.movie_details_poster_hint_title_text));
                hintShowcase.setContentText(activity.getString(R.string.movie_details_poster_hint_Content_text));
                hintShowcase.setStyle(R.style.YifyShowcaseTheme);
                // The hint closes on a touch outside while blocking touches from reaching the
                // views below.
                hintShowcase.hideOnTouchOutside();
                hintShowcase.blockAllTouches();
                hintShowcase.replaceEndButton(helpButton);

                hintShowcase.setShowcaseEventListener(new SimpleShowcaseEventListener() {
                    @Override
                    public void onShowcaseViewHide(ShowcaseView showcaseView) {
                        // The preference is written only if getContext() is still non-null when this
                        // callback runs. Otherwise the hint will show again next time.
                        if (getContext() != null) {
                            ListUtils.init(getContext());
                            ListUtils.prefsEditor.putBoolean("has_shown_movie_details_poster_image_playable_hint", true);
                        }
                    }

                    @Override
                    public void onShowcaseViewShow(ShowcaseView showcaseView) {
                        // On a television the replaced end button takes focus, so a remote can
                        // dismiss the hint.
                        if (AppSettings.isTelevision(requireContext())) {
                            helpButton.requestFocus();
                        }
                    }
                });

                hintShowcase.setParent(parent, parentIndex);
                // Show the hint, unless it has been shown already.
                posterHintShowcase = hintShowcase.build();
                // Set right after the build so a later bind within this fragment instance will not
                // create a second showcase.
                posterHintShown = true;
            }
        }

        // The English title is shown; it is also stored below as the screenshot state's cursor.
        titleText.setText(bean.getTitleEnglish());
        yearText.setText(bean.getReleaseYearString());
        genreText.setText(bean.getGenreListAsString());
        likesCountText.setText(bean.getLikeCountString());
        imdbRatingsText.setText(bean.getDisplayableRating());
        imdbRatingsImage.setOnClickListener(imdbClickListener);

        // An empty description shows a fixed "not available" string instead.
        synopsisText.setText (TextUtils.isEmpty(bean.getFullDescription()) ? getString(R.string.movie_details_synopsis_not_available_text) : bean.getFullDescription());

        // The cast title and list are hidden together when there are no actors, so no empty header
        // remains.
        if (bean.getCast() == null || bean.getCast().isEmpty()) {
            castTitle.setVisibility(View.GONE);
            castList.setVisibility (View.GONE);
        }
        else {
            castTitle.setVisibility(View.VISIBLE);
            castList.setVisibility (View.VISIBLE);
            // The cast layout animation follows the same pattern as the suggestions: set before
            // the data change, scheduled after it, and only on the first non-empty bind.
            if (castAnimationPending) {
                castList.setLayoutAnimation(layoutAnimation);
            }
            castAdapter.setItems(bean.getCast());
            castAdapter.notifyDataSetChanged();
            if (castAnimationPending) {
                castList.scheduleLayoutAnimation();
                castAnimationPending = false;
            }
        }

        // Created lazily; the item listener may also have created it.
        if (screenshotState == null) {screenshotState = new ResultPage ();}
        screenshotState.cursor = bean.getTitleEnglish();
        // Items are rebuilt on every bind, so a later bind with the loaded details replaces the
        // earlier list.
        screenshotState.items = bean.createMovieDetailsScreenItems();
        if (screenshotState.items != null) {
            screenshotAdapter.setItems(screenshotState.items);
            if (screenshotAnimationPending) {
                screenshotList.setLayoutAnimation(layoutAnimation);
            }
            screenshotAdapter.notifyDataSetChanged();
            // ScrollToPositionRunnable is posted so it runs after the data change has been queued
            // for the list's next layout.
            screenshotList.post(new ScrollToPositionRunnable (this));
            if (screenshotAnimationPending) {
                screenshotList.scheduleLayoutAnimation();
                screenshotAnimationPending = false;
            }
        }

        // A null torrent list leaves the previous torrent items in the adapter.
        final List<TorrentItemBean> torrentItems = bean.getAvailableTorrents();
        if (torrentItems != null) {
            torrentAdapter.setItems(torrentItems);
            torrentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Looks up every view, wires the click listeners and starts binding to the download service.
     * onViewCreated uses the lists found here.
     */
    @Override
    public void bindViews (View view) {
        // One layout animation is loaded and shared by the cast, screenshot and suggestion lists.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_anim_cast);

        scrollView = view.findViewById(R.id.detailScrollView);
        topBarContainer = view.findViewById(R.id.movieDetailsTopBarContainer);
        posterContainer = view.findViewById(R.id.moviePosterImageViewFrameContainer);
        posterImage = view.findViewById(R.id.moviePosterImageView);
        posterPlayOverlay = view.findViewById(R.id.moviePosterPlayOverlayImageView);
        titleText = view.findViewById(R.id.movieTitleTextView);
        yearText = view.findViewById(R.id.movieYearTextView);
        genreText = view.findViewById(R.id.movieGenreListTextView);
        torrentList = view.findViewById(R.id.movieDetailsAvailableTorrentList);
        imdbRatingsImage = view.findViewById(R.id.movieDetailImdbRatingsImageView);
        likesCountText = view.findViewById(R.id.movieDetailLikesCounterTextView);
        TextView rottenTomatoesRatingsText = view.findViewById(R.id.movieDetailRottenTomatoesRatingsTextView);
        imdbRatingsText = view.findViewById(R.id.movieDetailImdbRatingsTextView);
        downloadButton = view.findViewById(R.id.movieDetailDownloadButton);
        // The download listener is wired at lookup time and checks itself whether the details are
        // available.
        downloadButton.setOnClickListener(downloadClickListener);
        trailerContainer = view.findViewById(R.id.movieDetailsYouTubeTrailerContainer);
        trailerImage = view.findViewById(R.id.movieDetailsYouTubeTrailerImageView);
        trailerPlayOverlay = view.findViewById(R.id.movieDetailsTrailerPlayOverlayImageView);
        contentsContainer = view.findViewById(R.id.movieContentsContainer);
        synopsisText = view.findViewById(R.id.movieDetailsSynopsisTextView);
        synopsisText.setOnClickListener(synopsisClickListener);
        castTitle = view.findViewById(R.id.movieDetailsCastTitleTextView);
        castList = view.findViewById(R.id.movieDetailsCastScroller);
        screenshotList = view.findViewById(R.id.movieDetailsScreenshotScroller);
        suggestionsList = view.findViewById(R.id.movieDetailsSuggestionsList);
        // Binding starts here; downloadsManager stays null until onServiceReady is called.
        bindToService(TorrentDownloadService.class);
    }

    /**
     * Unbinds from the service and hides the hint before the view is destroyed, then releases
     * ListUtils.
     */
    @Override
    public void onDestroyView() {
        // Unbinding first keeps the play listener from queueing movies for a page that is going
        // away.
        unbindFromService();
        if (posterHintShowcase != null) {
            posterHintShowcase.hide();
        }
        super.onDestroyView();
        // Called after super.onDestroyView(); bindMovieDetails and the hint callback call
        // ListUtils.init again before their next read or write.
        ListUtils.release();
    }

    /**
     * Builds suggestion rows whose width wraps their content, and resumes the transition when the
     * tapped suggestion's row is rebound.
     */
    public class SuggestionsAdapterFactory implements ListRecyclerAdapter.ListAdapterCallbacks<MoviePosterViewHolder> {
        @Override
        public MoviePosterViewHolder createViewHolder(ViewGroup parent, int viewType) {
            final View view = inflateLayout(viewType, parent);

            // Let each suggestion take the width of its content.
            final ViewGroup.LayoutParams params = view.getLayoutParams();
            // The inflated layout params are reused with only the width changed, so the row's
            // height and margins stay as inflated.
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            MoviePosterViewHolder holder = new MoviePosterViewHolder(view);
            holder.itemView.setLayoutParams(params);
            holder.clickListener = itemClickListener;
            return holder;
        }

        /**
         * The view type is the layout resource id, which createViewHolder passes straight to
         * inflateLayout.
         */
        @Override
        public int getItemViewType(int position) {
            return R.layout.view_holder_movie_item_layout;
        }

        @Override
        public void bindViewHolder(MoviePosterViewHolder viewHolder, int position) {
            // When the suggestion that opened this page is rebound, startPostponedEnterTransition() runs. getAndSet keeps it
            // to a single run even if that position is bound again.
            if (position == transitionPosition && suggestionTransitionPending.getAndSet(false)) {
                // Resumes the postponed enter transition when the row at transitionPosition is
                // bound while the suggestion flag is still set.
                startPostponedEnterTransition();
            }
        }
    }

    /**
     * Builds the torrent quality rows; taps go to itemClickListener, where torrent data reaches
     * dispatchPageState with a null page type.
     */
    public class TorrentAdapterFactory implements ListRecyclerAdapter.ListAdapterCallbacks<TorrentQualityViewHolder> {
        @Override
        public TorrentQualityViewHolder createViewHolder(ViewGroup parent, int viewType) {
            final View view = inflateLayout(viewType, parent);
            TorrentQualityViewHolder holder = new TorrentQualityViewHolder(view);
            holder.clickListener = itemClickListener;
            return holder;
        }

        /**
         * The single view type doubles as the layout to inflate.
         */
        @Override
        public int getItemViewType(int position) {
            return R.layout.view_holder_movie_details_available_torrent;
        }
    }

    /**
     * Builds the screenshot rows and resumes the transition when the screenshot last opened in the
     * slider is rebound.
     */
    public class ScreenshotAdapterFactory implements ListRecyclerAdapter.ListAdapterCallbacks<ScreenshotImageViewHolder> {
        @Override
        public ScreenshotImageViewHolder createViewHolder(ViewGroup parent, int viewType) {
            final View view = inflateLayout(viewType, parent);
            ScreenshotImageViewHolder holder = new ScreenshotImageViewHolder(view);
            holder.clickListener = itemClickListener;
            return holder;
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.view_holder_screen_shot;
        }

        /**
         * Matches the bound position against screenshotState.pageIndex, the index stored when a
         * screenshot was opened.
         */
        @Override
        public void bindViewHolder(ScreenshotImageViewHolder viewHolder, int position) {
            // getAndSet(false) keeps this to a single resume even if that position binds again.
            if (position == screenshotState.pageIndex && screenshotTransitionPending.getAndSet(false)) {
                startPostponedEnterTransition();
            }
        }
    }

    /**
     * Builds the actor rows; taps on them open the actor's IMDb entry through itemClickListener.
     */
    public class CastAdapterFactory implements ListRecyclerAdapter.ListAdapterCallbacks<ActorViewHolder> {
        @Override
        public ActorViewHolder createViewHolder(ViewGroup parent, int viewType) {
            final View view = inflateLayout(viewType, parent);
            ActorViewHolder holder = new ActorViewHolder(view);
            holder.clickListener = itemClickListener;
            return holder;
        }

        /**
         * The single view type doubles as the layout to inflate.
         */
        @Override
        public int getItemViewType(int position) {
            return R.layout.view_holder_actor;
        }
    }
}
