/*
 * Hosts the movie details fragment and feeds it three loads: details, trailer and suggestions,
 * each recognised by a pool id that the fragment provides. onData stores each response type in the
 * shared DetailsInfo, so onRefresh can replay the stored responses through onLoaded. onLoaded
 * binds the data into the fragment. Page events set the fragment's pending-transition flags.
 * sharedViews picks the poster and title, or the screenshot, to animate into the next page, and
 * attachFragment applies the views that the previous page handed over. Page identity is the page
 * type plus the id of the MovieItemBean extra.
 */
package app.movie.pages;

import android.os.Parcelable;
import android.view.View;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.api.MovieDetailsApi;
import com.jalrazo.yify.controller.data.api.response.api.MovieSuggestionsApi;
import com.jalrazo.yify.controller.data.api.response.api.YouTubeVideoDetailsApi;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import app.player.PlayerUtils;
import app.player.details.DetailsInfo;
import app.movie.fragments.MovieDetailsFragment;
import app.movie.fragments.PageOptions;
import app.movies.models.LoadErrorType;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.ScreenshotImageViewHolder;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

public class MovieDetailsPage extends BasePage {

    public MovieDetailsFragment fragment;

    public MovieDetailsPage(FragmentActivity activity) {
        super(activity);
    }

    public final int getMovieId() {
        // Returns 0 when there is no state or the extra is not a MovieItemBean, so all such pages
        // of one type match on id.
        if(pageState != null && pageState.extraParcelable instanceof MovieItemBean)
            return ((MovieItemBean) pageState.extraParcelable).getId();

        return 0;
    }

    @Override
    public boolean onBack() {
        fragment.clearTransitionNames();
        activity.getSupportFragmentManager().popBackStack();
        viewState = ViewState.INACTIVE;
        return true;
    }

    @Override
    public void onPageEvent(PageType event) {
        // Ordinal 2 marks a suggestion transition as pending and ordinal 7 a screenshot
        // transition, the same two cases sharedViews handles; other events leave the flags
        // untouched.
        switch (event.ordinal()) {
            case 2:
                fragment.suggestionTransitionPending.set(true);
                break;
            case 7:
                fragment.screenshotTransitionPending.set(true);
                break;
        }
    }

    @Override
    public void onPageEventEnd(PageType event) {
        // When ordinal 0, 1, 2, 3 or 6 ends, the poster transition is marked pending; other events
        // change nothing.
        switch (event.ordinal()) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 6:
                fragment.posterTransitionPending.set(true);
                break;
        }
    }

    @Override
    public boolean equals(final Object objectToCompare) {
        boolean result = false;

        if (objectToCompare instanceof MovieDetailsPage) {
            MovieDetailsPage anotherPage = (MovieDetailsPage) objectToCompare;
            // Unequal hashes fail at once. Equal hashes still need the same page type and the same
            // movie id.
            if (this.hashCode() == objectToCompare.hashCode()) {
                result = this.pageType == anotherPage.pageType;
                result = result && (this.getMovieId() == anotherPage.getMovieId());
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Example: a null pageType and movie id 42 give 31*1+0 = 31, then 31*31+42 = 1003. This
        // casts the extra directly, so it needs a MovieItemBean extra, unlike getMovieId.
        int result = 1;
        int multiplier = 31;
        result = multiplier * result + ((this.pageType == null) ? 0 : this.pageType.hashCode());
        result = multiplier * result + (((MovieItemBean)this.pageState.extraParcelable).getId());
        return result;
    }

    @Override
    public PageViews sharedViews(PageType event) {
        HashMap<String, View> sharedViews;
        // Without a fragment view the returned PageViews carries null views, which the attach step
        // of the pages here skips.
        if (fragment.getView() == null) {
            sharedViews = null;
        } else {
            sharedViews = new HashMap<>();
            switch (event.ordinal()) {
                case 2: {
                    // The suggestion at transitionPosition supplies both poster and title. If its
                    // holder is not found, nothing is added and the map stays empty.
                    MoviePosterViewHolder holder = (MoviePosterViewHolder) fragment.suggestionsList.findViewHolderForAdapterPosition(fragment.transitionPosition);
                    if (holder != null) {
                        String posterName = fragment.getString(R.string.transitionName_moviePoster);
                        holder.posterImage.setTransitionName(posterName);
                        sharedViews.put(posterName, holder.posterImage);
                        String titleName = fragment.getString(R.string.transitionName_movieTitle);
                        holder.titleText.setTransitionName(titleName);
                        sharedViews.put(titleName, holder.titleText);
                    }
                    break;
                }
                case 7: {
                    // The screenshot at the current pageIndex is shared under the screenshot
                    // transition name; a missing holder is only logged.
                    ScreenshotImageViewHolder holder = (ScreenshotImageViewHolder) fragment.screenshotList.findViewHolderForAdapterPosition(fragment.screenshotState.pageIndex);
                    if (holder == null) {
                        common.util.AppLogger.log("error", "MovieDetailsFragment", "Shared View not found.");
                    } else {
                        String screenshotName = fragment.getString(R.string.transitionName_screenshot);
                        holder.imageView.setTransitionName(screenshotName);
                        sharedViews.put(screenshotName, holder.imageView);
                    }
                    break;
                }
            }
        }
        PageViews views = new PageViews();
        views.views = sharedViews;
        return views;
    }

    @Override
    public void createFragment() {
        fragment = new MovieDetailsFragment();
        fragment.lifecycleListener = this;
        fragment.host = this;

        PageState state = this.pageState;
        String tag = state.stateTag;
        Parcelable extraParcelable = state.extraParcelable;

        PageOptions options = new PageOptions();
        options.layoutRes = R.layout.fragment_movie_details;
        options.hasMenu = false;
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

            common.util.AppLogger.log("debug", "Transitions", MovieDetailsPage.class.getSimpleName() + " Previous Fragment Shared Views Size " + previousSharedViews.views);

            for (Map.Entry<String, View> view : previousSharedViews.views.entrySet()) {
                common.util.AppLogger.log("debug", "Transitions", MovieDetailsPage.class.getSimpleName() + " Previous Fragment Shared View: " + view.getKey() + " for " + view.getValue());
                transaction.addSharedElement(view.getValue(), view.getKey());
            }
        }

        int id = pageState.containerId;

        transaction.replace(id, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public boolean isRefreshable() {
        // Refresh is possible only once info exists and reports that it has data.
        return info != null && info.hasData();
    }

    @Override
    public void onData(Object data) {
        // info must be a DetailsInfo. Each response type fills its own slot, and any other data is
        // ignored.
        DetailsInfo detailsInfo = (DetailsInfo)info;

        if (data instanceof MovieDetailsApi) {
            detailsInfo.details = (MovieDetailsApi) data;
        } else if (data instanceof YouTubeVideoDetailsApi) {
            detailsInfo.trailer = (YouTubeVideoDetailsApi) data;
        } else if (data instanceof MovieSuggestionsApi) {
            detailsInfo.suggestions = (MovieSuggestionsApi) data;
        }
    }

    @Override
    public void onRefresh() {

        DetailsInfo detailsInfo = (DetailsInfo)info;

        // Replays the stored responses in details, trailer, suggestions order. A null trailer or
        // suggestions response fails the instanceof checks in onLoaded and binds nothing.
        onLoaded(fragment.getDetailsPoolId(), detailsInfo.details);
        onLoaded(fragment.getTrailerPoolId(), detailsInfo.trailer);
        onLoaded(fragment.getSuggestionsPoolId(), detailsInfo.suggestions);
    }

    @Override
    public void onError(Integer error, LoadErrorType loadingError) {

        // Errors are told apart by pool id, and every pool except the trailer's shows the generic
        // toast.
        if (error != fragment.getTrailerPoolId()) {
            // Trailer loading errors are not shown
            PlayerUtils.showToast(activity, activity.getString(R.string.generic_error_message));
        }
    }

    @Override
    public void onLoaded(Integer poolId, Object response) {

        // Responses that arrive while fragment.getActivity() is null are dropped.
        if(fragment.getActivity() == null)
            return;

        if (poolId == fragment.getDetailsPoolId()){
            // A details response must be a MovieDetailsApi. Its bean is kept on the fragment, and
            // its item is then bound.
            fragment.movieDetails = ((MovieDetailsApi)response).getMovieDetailsBean();

            MovieItemBean item = fragment.movieDetails.getMovieItemBean();
            fragment.bindMovieDetails(item);

            // Replay a download or play click made less than 3 seconds before the details arrived
            if(fragment.lastDownloadClickTime != 0 && Math.abs(System.currentTimeMillis() - fragment.lastDownloadClickTime) < 3000) {
                // Example: a click at time t with details arriving at t+2500 ms is replayed, but
                // at t+3500 ms it is not. A recent download click wins over a play click, and
                // zeroing the time stops the click from replaying again.
                fragment.downloadClickListener.onClick(fragment.downloadButton);
                fragment.lastDownloadClickTime = 0L;
            } else if(fragment.lastPlayClickTime != 0 && Math.abs(System.currentTimeMillis() - fragment.lastPlayClickTime) < 3000) {
                fragment.playClickListener.onClick(fragment.posterContainer);
                fragment.lastPlayClickTime = 0L;
            }

        } else if(poolId == fragment.getTrailerPoolId()) {
            // Only the first video item is bound; a null or empty list binds nothing.
            if(response instanceof YouTubeVideoDetailsApi) {
                if(((YouTubeVideoDetailsApi)response).getVideoItems() != null && !((YouTubeVideoDetailsApi)response).getVideoItems().isEmpty())
                    // If video trailer is not available, nothing will be displayed
                    if(fragment.getActivity() != null)
                        fragment.bindTrailer(((YouTubeVideoDetailsApi) response).getVideoItems().get(0));
            }
        } else if(poolId == fragment.getSuggestionsPoolId()) {
            if (response instanceof MovieSuggestionsApi) {
                fragment.bindSuggestions(((MovieSuggestionsApi) response).getMovieSuggestionsBean());
            }
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        if(visible) {
            attachMenu();
            refreshMenu();
        }
    }
}
