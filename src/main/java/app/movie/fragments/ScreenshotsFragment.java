/*
 * Shows the screenshots of a selected result page as a horizontal pager that moves one page at a
 * time. onViewCreated builds the list, snap helper, scroll listener and page indicator. It then
 * reads the ResultPage from the saved state's extra, fills the adapter and jumps to its pageIndex.
 * On a fresh start it sets fade and shared-element transitions and postpones entry.
 * ScreenshotPageSelectedListener later starts the transition when the selected page reports in,
 * and ScreenshotScrollListener keeps the shared transition name on the page the user settles on.
 */
package app.movie.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.transition.Fade;
import androidx.transition.Transition;
import androidx.transition.TransitionInflater;

import com.jalrazo.yify.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.config.RemoteConfig;
import app.movie.search.ResultPage;
import app.movies.data.BaseParcelable;
import app.movies.ui.rows.ScreenshotViewHolder;
import screen.item.ScreenItemData;
import app.ui.adapters.ListAdapterHooks;
import app.ui.adapters.ListRecyclerAdapter;
import app.ui.decoration.PageIndicatorDecoration;
import search.params.SearchParams;

/**
 * Full screen pager over the screenshots of the selected page.
 */
public class ScreenshotsFragment extends LayoutInflatingFragment<BaseParcelable> {
    public ListRecyclerAdapter<ScreenshotViewHolder, ScreenItemData> adapter;
    public LinearLayoutManager lm;

    /**
     * Set when the enter transition is postponed and cleared by the first page listener that
     * starts it, so the transition is started only once.
     */
    public AtomicBoolean transitionScheduled = new AtomicBoolean(false);
    public RecyclerView screenshotsList;
    public SnapHelper snapHelper;
    /**
     * Read from savedState.extra; its pageIndex is the selected page, and the scroll listener
     * updates it.
     */
    public ResultPage selection;

    @Override
    public BaseParcelable createState() {
        return null;
    }

    @Override
    public Map<Integer, SearchParams> getActionMap() {
        return new HashMap<>();
    }

    @Override
    public void restoreState(BaseParcelable screenState) {

    }

    @Override
    public void bindViews(View view) {
        screenshotsList = (RecyclerView) view.findViewById(R.id.screenshotsRecyclerView);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        lm = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        screenshotsList.setLayoutManager(lm);

        adapter = new ListRecyclerAdapter<>();
        adapter.setItems(null);
        adapter.callbacks = new ScreenshotsAdapter();

        screenshotsList.setAdapter(adapter);

        // PagerSnapHelper settles each fling on one page; the scroll listener asks it which view
        // is snapped.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(screenshotsList);

        screenshotsList.addOnScrollListener(new ScreenshotScrollListener(this));

        if (getContext() != null) {
            PageIndicatorDecoration pid = new PageIndicatorDecoration(getContext());
            screenshotsList.addItemDecoration(pid);
        }

        Integer screenType = 6;
        Object pendingData = savedState.extra;
        if (screenType.intValue() == 6) {
            selection = (ResultPage) pendingData;

            List<ScreenItemData> screenshots = selection.items;
            if (screenshots != null) {
                adapter.setItems(screenshots);
                adapter.notifyDataSetChanged();
                // Jumps to the selected page without animation, so the holder bound at that
                // position gets the transition name.
                screenshotsList.scrollToPosition(selection.pageIndex);
            }
        }

        // Transitions are set up only on a fresh creation, not after a state restore, and the flag
        // records that entry is now postponed.
        if (savedInstanceState == null && !transitionScheduled.getAndSet(true)) {

            Transition sharedElementEnterTransition = new Fade();
            sharedElementEnterTransition.setInterpolator(new DecelerateInterpolator());
            sharedElementEnterTransition.setDuration(getResources().getInteger(R.integer
                    .slider_open_reveal_anim_duration));

            setEnterTransition(sharedElementEnterTransition);
            setSharedElementEnterTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.movie_poster_transition));

            setExitTransition(sharedElementEnterTransition);
            setSharedElementReturnTransition(TransitionInflater.from(getActivity()).inflateTransition(R.transition.movie_details_exit_transition));
            // Entry waits until the selected screenshot reports in, or until the remote config's
            // maximum delay passes, whichever comes first.
            postponeEnterTransition(RemoteConfig.requireInstance().media.getTransitionMaxDelayMs(), TimeUnit.MILLISECONDS);
        }
    }

    public class ScreenshotsAdapter implements ListRecyclerAdapter.ListAdapterCallbacks {
        @Override
        public int getItemViewType(int viewType) {
            // One full-screen layout serves every page; its id is the view type passed to
            // createViewHolder.
            return R.layout.view_holder_screen_shot_full_screen;
        }

        @Override
        public Object createViewHolder(ViewGroup parent, int viewType) {
            ScreenshotViewHolder holder = new ScreenshotViewHolder(inflateLayout(viewType, parent));
            ScreenshotPageSelectedListener listener =
                    new ScreenshotPageSelectedListener(ScreenshotsFragment.this, holder);
            // Each holder gets its own listener, so it can report its page position and be
            // detached once it matches the selection.
            holder.listener = listener;
            if (holder.screenshotLoaded) {
                listener.onPositionChanged(holder.getAdapterPosition());
            }
            return holder;
        }

        /**
         * Only the holder at the selected position carries the shared transition name; a recycled
         * holder has the name cleared when bound elsewhere.
         */
        @Override
        public void bindViewHolder(Object holder, int position) {
            ((ScreenshotViewHolder) holder).photoView
                    .setTransitionName(position == selection.pageIndex ?
                            getString(R.string.transitionName_screenshot) : null);
        }

        @Override
        public void onItemAttached() {
            ListAdapterHooks.onItemAttached(this);
        }

        @Override
        public void onItemDetached() {
            ListAdapterHooks.onItemDetached(this);
        }

        @Override
        public void onLoadMore() {

        }
    }
}
