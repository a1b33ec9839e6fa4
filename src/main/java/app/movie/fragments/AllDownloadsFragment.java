/*
 * Lists downloaded movies from the download database and mirrors each row's torrent progress from
 * the bound torrent service. bindViews sets up the recycler and binds the service; onServiceReady
 * then queries the movies, attaches the adapter, posts a DeferredRefresh and hands result changes
 * to SelectedTorrentUpdater. trackTorrent and removeTorrentCallback maintain two lists indexed by
 * adapter position, callbacks and statuses. Each TorrentStatusCallback writes service events into
 * its status and posts a Bundle to the main thread through ResultDelivery. The adapter callbacks
 * draw each row from statuses, the item listener routes opens, deletes, pauses and start/resume
 * toggles to the service, and onDestroyView tears this down in reverse order.
 */
package app.movie.fragments;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.download.cache.db.DatabaseHandle;
import app.download.cache.db.DownloadDatabase;
import common.util.PreferenceHelper;
import app.config.RemoteConfig;
import app.movie.pages.PageType;
import app.movies.data.BaseParcelable;
import app.movies.data.PlainParcelable;
import app.movies.ui.rows.DownloadItemViewHolder;
import app.player.PlayerUtils;
import app.torrent.TorrentKey;
import app.torrent.util.TorrentUtils;
import app.torrent.service.TorrentItem;
import app.torrent.service.TorrentServiceBinder;
import app.torrent.stream.TorrentState;
import app.ui.adapters.RealmAdapterBase;
import app.ui.adapters.RealmAdapterHooks;
import app.ui.decoration.SpacingItemDecoration;
import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentStatus;
import com.jalrazo.yify.service.TorrentDownloadService;
import com.frostwire.jlibtorrent.TorrentInfo;
import common.util.AppLogger;
import io.realm.RealmResults;
import search.params.SearchParams;
import torrent.listener.ListenerCalls;
import torrent.listener.StreamListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

public class AllDownloadsFragment extends LayoutInflatingFragment {

    public RecyclerView recyclerView;
    public TextView emptyView;
    /**
     * Live Realm result that backs the adapter; its change listeners are removed in onDestroyView.
     */
    public RealmResults<MovieItemBean> movies;

    /**
     * Assigned only when a context exists at service-ready time, and read back cast to
     * DownloadDatabase.
     */
    public DatabaseHandle viewModel;

    public RealmAdapterBase<DownloadItemViewHolder,MovieItemBean> adapter;

    /**
     * Entry i listens for the torrent of adapter row i, and statuses holds that row's
     * TorrentStatus at the same index.
     */
    public List<TorrentStatusCallback> callbacks;
    public List<TorrentStatus> statuses;

    public TorrentServiceBinder service;

    /**
     * True while the enter transition is postponed and waiting for the selected row to bind.
     */
    public boolean transitionPending = false;
    /**
     * Adapter position of the last clicked row; NO_POSITION means no shared-element return is
     * expected.
     */
    public int selectedPosition = RecyclerView.NO_POSITION;
    /**
     * Slide edges given as Gravity values; 0 means no slide for that direction.
     */
    public int enterGravity = 0, exitGravity = 0;

    public AllDownloadsFragment() {
        // Both lists start empty; trackTorrent and removeTorrentCallback keep them parallel.
        callbacks = new ArrayList<>();
        statuses = new ArrayList<>();
    }

    /******************************************
     * Binding to Service
     ******************************************/

    @Override
    public void onServiceReady() {
        // serviceBinder is cast to TorrentServiceBinder; a null binder skips the whole list setup.
        service = (TorrentServiceBinder) serviceBinder;

        if (service != null) {
            if (getContext() != null) {
                viewModel = DownloadDatabase.create(getContext());
            }
            // The adapter wraps the live results, so later database writes reach the list without
            // a new query.
            movies = ((DownloadDatabase) viewModel).queryMovies();
            adapter = new RealmAdapterBase<>(movies);
            adapter.callbacks = adapterListener;
            recyclerView.setAdapter(adapter);

            // Posted rather than run now, so DeferredRefresh runs on a later main-loop pass after
            // setAdapter has returned.
            recyclerView.post(new DeferredRefresh(this));
            // Changes to the query results go to SelectedTorrentUpdater, which holds a reference
            // to this fragment.
            movies.addChangeListener(new SelectedTorrentUpdater(this));
        }
    }

    @Override
    public void onServiceUnbound() {
        // Only the reference is dropped; registered callbacks stay in the lists until
        // onDestroyView removes them.
        service = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The host gets the menu first; the rearrange item is hidden afterwards.
        if (lifecycleListener != null) {
            lifecycleListener.onMenuCreated(menu, inflater);
        }

        // Hide the rearrange menu item
        MenuItem menuItem = menu.findItem(R.id.action_rearrange_rows);
        if (menuItem != null) {
            menuItem.setVisible(false);
        }
    }

    @Override
    public void bindViews(View root) {
        recyclerView = root.findViewById(R.id.allDownloadsRecycler);
        emptyView = root.findViewById(R.id.noContentMessage);

        // Row spacing for each side comes from dimension resources, passed in start, end, top,
        // bottom order.
        SpacingItemDecoration decorator = new SpacingItemDecoration(
            getResources().getDimensionPixelSize(R.dimen.download_item_spacing_start),
            getResources().getDimensionPixelSize(R.dimen.download_item_spacing_end),
            getResources().getDimensionPixelSize(R.dimen.download_item_spacing_top),
            getResources().getDimensionPixelSize(R.dimen.download_item_spacing_bottom));

        recyclerView.addItemDecoration(decorator);

        // The adapter is attached only in onServiceReady, so the list stays empty until the
        // service connects.
        bindToService(TorrentDownloadService.class);
    }

    @Override
    public void onDestroyView() {
        if (movies != null) {
            // Detaching listeners first stops further result changes from reaching
            // SelectedTorrentUpdater during teardown.
            movies.removeAllChangeListeners();
        }

        if (callbacks != null) {
            // Removing index 0 on every pass means the index shift inside removeTorrentCallback
            // never skips an entry; each pass closes one torrent with the service.
            while (!callbacks.isEmpty()) {
                removeTorrentCallback(0);
            }
        }
        // Unbinding comes after all callbacks are closed, because closing uses the bound service.
        unbindFromService();
        super.onDestroyView();
    }

    /**
     * Registers a status callback for the row at index; an index whose slot is already filled is
     * logged and left alone. Creating the callback also inserts a fresh TorrentStatus at the same
     * index. Example: with two callbacks, index 2 appends a third, while index 1 finds slot 1
     * filled and returns.
     */
    public final void trackTorrent(int index, TorrentItemBean movie) {
        if (callbacks == null)
            return;
        // A movie with no torrent gets neither a callback nor a status entry.
        if (movie.getTorrent() == null) return;

        TorrentKey torrent = TorrentUtils.toTorrentKey(movie.getTorrent());

        if (index < callbacks.size()) {
            if (callbacks.get(index) != null) {
                AppLogger.log("error", "AllDownloadsFragment",
                    "TorrentStatusCallback already added, New Movie " + torrent +
                        ", Old Movie " + callbacks.get(index)
                );

                return;
            }
        }

        AppLogger.log("info", "AllDownloadsFragment", "Adding TorrentStatusCallback for " + torrent +
            " at " + index
        );

        // ArrayList.add at an index requires index <= size; a larger index throws
        // IndexOutOfBoundsException.
        callbacks.add(index, new TorrentStatusCallback(index, torrent));

        if (serviceBinder != null)
            service.addListener(torrent, callbacks.get(index));
    }

    /**
     * Removes the callback and status at index and closes that torrent with the service. The
     * callback is detached first so its guards see index -1 and its queued deliveries are
     * cancelled. Later callbacks then have their index decremented so each still points at its
     * row. Example: removing 1 from callbacks indexed 0, 1, 2 leaves two callbacks indexed 0 and
     * 1.
     */
    public final void removeTorrentCallback(int index) {
        if (callbacks == null)
            return;

        TorrentKey torrent = callbacks.get(index).torrent;
        // The status goes before the callback so both lists shrink together.
        statuses.remove(index);

        TorrentServiceBinder serviceBinder = service;
        TorrentStatusCallback callback = callbacks.remove(index);

        // detach the callback so pending status updates are dropped
        callback.index = -1;
        callback.torrent = null;
        // Cancels ResultDelivery runnables already posted to the main looper but not yet run.
        callback.handler.removeCallbacksAndMessages(null);
        callback.handler = null;
        serviceBinder.closeTorrent(torrent, callback);

        // Entries after the removed slot moved down by one in the list, so their stored index
        // follows.
        for (int i = index; i < callbacks.size(); i++) {
            callbacks.get(i).index--;
        }
        AppLogger.log("debug", "AllDownloadsFragment", "Removed callback for Torrent " + torrent +
            " at " + index + '.'
        );
    }

    /**
     * StreamListener tied to one row: it records state, pieces and rates into statuses at its
     * index and posts a Bundle to the main looper through ResultDelivery. An index of -1 marks a
     * removed callback, and the piece, state, flag and stats events return early on it.
     */
    public class TorrentStatusCallback implements StreamListener {
        public final AllDownloadsFragment outer = AllDownloadsFragment.this;
        public int index;
        public TorrentKey torrent;
        public Handler handler;

        public TorrentStatusCallback(int index, TorrentKey torrent) {
            this.index = index;
            this.torrent = torrent;

            // Deliveries run on the main looper whatever thread the service calls back on.
            this.handler = new Handler(Looper.getMainLooper());

            // Creating a callback inserts its status, so constructing one is what keeps the two
            // lists the same length.
            statuses.add(index, new TorrentStatus());
        }

        @Override
        public void onSubtitle(String name) {
            // Subtitle, start, buffer and info events are forwarded to ListenerCalls and leave
            // statuses untouched.
            ListenerCalls.sendSubtitle(this, name);
        }

        @Override
        public void onStart() {
            ListenerCalls.sendStart(this);
        }

        @Override
        public void onBufferProgress(double percent) {
            ListenerCalls.sendProgress(this, percent);
        }

        @Override
        public void onInfo(TorrentInfo info) {
            ListenerCalls.sendInfo(this, info);
        }

        @Override
        public void onPiecesPercent(int count) {
            if (index == -1) return;

            Bundle bundle = new Bundle();
            // Only the count is sent, under the same "torrentProgress" key that onPieceFlags uses
            // for a boolean array.
            bundle.putInt("torrentProgress", count);
            ResultDelivery delivery =
                    new ResultDelivery(AllDownloadsFragment.TorrentStatusCallback.this,
                        bundle);
            handler.post(delivery);
        }

        @Override
        public void onStateChanged(TorrentState torrentState) {
            if (index == -1) return;

            // The state is stored first so the next bind of this row shows the matching button
            // icon.
            statuses.get(index).setState(torrentState);

            Bundle resultData = new Bundle();
            // The ordinal is sent, so a receiver must decode it against TorrentState's declaration
            // order.
            resultData.putInt("startResumeBtn",
                    statuses.get(index).getState().ordinal());

            ResultDelivery delivery = new ResultDelivery(this, resultData);
            handler.post(delivery);
        }

        @Override
        public void onPieceFlags(boolean[] flags) {
            if (index == -1) return;

            // Stored so that a later bind can restore the piece bar from statuses.
            statuses.get(index).setPieces(flags);

            Bundle resultData = new Bundle();
            resultData.putBooleanArray("torrentProgress", flags);

            ResultDelivery delivery = new ResultDelivery(TorrentStatusCallback.this, resultData);
            handler.post(delivery);
        }

        @Override
        public void onStats(float totalProgress, int totalPeers, int totalActive,
                            int downloadSpeed, int uploadSpeed) {
            if (index == -1) return;
            // Guards against a status list emptied during teardown; the catch below covers an
            // index that has fallen past the end.
            if (statuses == null || statuses.isEmpty()) return;

            try {
                TorrentStatus status = statuses.get(index);
                status.setDownloadRate(downloadSpeed);
                status.setUploadRate(uploadSpeed);
                status.setPercentageDownloaded(totalProgress);
            } catch (IndexOutOfBoundsException ignore) {}

            // The Bundle is posted even when the status write was skipped, so the row still
            // receives the numbers.
            Bundle resultData = new Bundle();
            resultData.putInt("downloadSpeedText", downloadSpeed);
            resultData.putInt("uploadSpeedText", uploadSpeed);
            resultData.putFloat("downloadPercentageText", totalProgress);

            ResultDelivery delivery = new ResultDelivery(TorrentStatusCallback.this, resultData);
            handler.post(delivery);
        }

        /**
         * Two callbacks are equal when their torrents' string forms hash alike, so callbacks for
         * the same torrent match whatever their index.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof AllDownloadsFragment.TorrentStatusCallback)) return false;

            AllDownloadsFragment.TorrentStatusCallback statusCallback =
                    (AllDownloadsFragment.TorrentStatusCallback) obj;
            return statusCallback.hashCode() == hashCode();
        }

        @Override
        public int hashCode() {
            // torrent must be non-null here; removeTorrentCallback sets it to null when it
            // detaches a callback.
            return torrent.toString().hashCode();
        }

        @Override
        public String toString() {
            return torrent.toString();
        }
    }

    /**
     * Builds the name-to-view map for a shared-element transition. Only MOVIE_DETAILS_PAGE yields
     * entries, taken from the row at selectedPosition; a row with no bound view holder gives an
     * empty map.
     */
    public Map<String, View> getSharedElements(PageType page) {
        Map<String, View> sharedElementMap = new HashMap<>();
        switch (page) {
            case MOVIE_DETAILS_PAGE:
                RecyclerView.ViewHolder vh = recyclerView.findViewHolderForAdapterPosition(
                        selectedPosition
                );
                if (vh == null) return sharedElementMap;

                DownloadItemViewHolder viewHolder =
                        (DownloadItemViewHolder) vh;

                String titleTransName = getString(R.string.transitionName_movieTitle);
                String posterTransName = getString(R.string.transitionName_moviePoster);

                // Names are set here because the click handler cleared them on every visible row,
                // so only the selected row carries them.
                viewHolder.titleText.setTransitionName(titleTransName);
                viewHolder.image.setTransitionName(posterTransName);

                sharedElementMap.put(titleTransName, viewHolder.titleText);
                sharedElementMap.put(posterTransName, viewHolder.image);

                break;
        }

        return sharedElementMap;
    }

    /**
     * Rebuilds the enter and exit transitions from the two gravity fields, and a zero gravity
     * clears that direction. Without a context it returns early, since the durations are read from
     * resources.
     */
    public final void setupTransitions() {
        if (getContext() == null) return;

        if (enterGravity != 0) {
            androidx.transition.Slide slide =
                    new androidx.transition.Slide();
            // Both slides use the same 1.5 deceleration factor and the same resource duration.
            slide.setInterpolator(new DecelerateInterpolator(1.5f));
            slide.setDuration(getResources().getInteger(R.integer.details_fragment_transition_duration));
            slide.setSlideEdge(enterGravity);

            setEnterTransition(slide);
        } else {
            setEnterTransition(null);
        }

        if (exitGravity != 0) {
            androidx.transition.Slide exitSlide =
                    new androidx.transition.Slide();
            exitSlide.setInterpolator(new DecelerateInterpolator(1.5f));
            exitSlide.setDuration(getResources().getInteger(R.integer.details_fragment_transition_duration));
            exitSlide.setSlideEdge(exitGravity);

            setExitTransition(exitSlide);
        } else {
            setExitTransition(null);
        }
    }

    /**
     * Makes the next re-entry slide in from the end edge with no exit slide, then returns false to
     * the caller.
     */
    public boolean slideOutOnBack() {
        enterGravity = Gravity.END;
        exitGravity = 0;

        setupTransitions();

        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Transitions are set up only when a click or a gravity call left state behind; a fresh
        // fragment keeps its defaults.
        if (selectedPosition != RecyclerView.NO_POSITION
            || enterGravity != 0 || exitGravity != 0)
        {
            // The exit callback gets this fragment so it can look up the selected row's views.
            setExitSharedElementCallback(new SharedElementMapper
                (AllDownloadsFragment.this));

            setupTransitions();

            if (selectedPosition != RecyclerView.NO_POSITION) {
                // Cleared in bindViewHolder once the selected row is bound, where startPostponedEnterTransition is called.
                // The RemoteConfig value is taken as milliseconds.
                transitionPending = true;

                // The delay caps the wait if the selected row never binds, after which the
                // transition proceeds anyway.
                postponeEnterTransition(
                    RemoteConfig.requireInstance().media.getTransitionMaxDelayMs(),
                    TimeUnit.MILLISECONDS
                );
            }
        }
    }

    /**
     * No-op hook; restoreState calls it after a restore.
     */
    public void onEnterTransitionEnd() {
    }

    public void onExitTransitionEnd() {
    }

    @Override
    public BaseParcelable createState() {
        // This page saves no state of its own.
        return null;
    }

    @Override
    public void restoreState(BaseParcelable restoreState) {
        PlainParcelable parcelable = (PlainParcelable) restoreState;
        onEnterTransitionEnd();
    }

    @Override
    public Map<Integer, SearchParams> getActionMap() {
        // Every call throws, so callers must not request an action map from this fragment.
        throw new RuntimeException("Fragment AllDownloadsFragment Doesn't Support Pools.");
    }


    /*******************************************************
     * Interfaces
     *******************************************************/

    public interface ItemActionListener {
        /**
         * Receives the row whose action the user confirmed.
         */
        void onItemConfirmed(DownloadItemViewHolder item);
    }

    /**
     * Row click handlers: open details, delete with optional confirmation, pause, and toggle
     * start/resume, each going through the bound service.
     */
    public DownloadItemViewHolder.DownloadItemClickListener itemListener =
            new DownloadItemViewHolder.DownloadItemClickListener() {
        @Override
        public void onItemClick(DownloadItemViewHolder vh, int position) {
            selectedPosition = position;

            //reset the transition names for all the other movie list items
            int childCount = recyclerView.getChildCount();
            for (int i = 0; i < childCount; i++) {
                DownloadItemViewHolder vh1 = (DownloadItemViewHolder) recyclerView.getChildViewHolder(recyclerView.getChildAt(i));
                if ( vh1 != null) {
                    vh1.titleText.setTransitionName(null);
                    vh1.image.setTransitionName(null);
                }
            }

            // vh.data is cast to Parcelable and passed as the state of the details page.
            dispatchPageState(PageType.MOVIE_DETAILS_PAGE, (Parcelable) vh.data);
        }

        @Override
        public void onDeleteClick(DownloadItemViewHolder holder, int position) {
            if (getActivity() == null) return;

            SharedPreferences sharedPrefs =
                    PreferenceHelper.getPreferences(getActivity());
            // Defaults to true, so the dialog appears unless the preference has been switched off.
            boolean shouldConfirmDialog = sharedPrefs.getBoolean(
                    "confirm_dialog_before_deleting_torrent", true);

            if (shouldConfirmDialog) {
                PlayerUtils.showConfirmDialog(getActivity(), getString(R.string.delete_movie_dialog_title),
                        getString(R.string.should_delete_movie), getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The movie is removed only when the user picks yes; the no button
                                // has no listener.
                                removeMovie(holder);
                            }
                        },
                        getString(R.string.no), null);
            } else {
                removeMovie(holder);
            }
        }

        @Override
        public void onStopClick(DownloadItemViewHolder holder, int position) {
            MovieItemBean movie = holder.data;
            // Throws NullPointerException when the row has no selected torrent.
            Objects.requireNonNull(movie.getSelectedTorrent());
            TorrentItem torrent = movie.getSelectedTorrent().getTorrent();
            if (service == null) {
                AppLogger.log("error",
                        "AllDownloadsFragment","Attempting to add/start a torrent when " +
                        "service is not bound."
                );
                return;
            }
            if (torrent == null) {
                AppLogger.log("error", "AllDownloadsFragment",
                        "Attempting to stop a null torrent.");
                return;
            }
            
            TorrentKey torrentKey = TorrentUtils.toTorrentKey(torrent);
            // The torrent is addressed by the key built from its TorrentItem.
            service.pauseTorrent(torrentKey);
        }

        @Override
        public void onStartResumeClick(DownloadItemViewHolder holder, int position) {
            if (service == null) {
                AppLogger.log("error", "AllDownloadsFragment",
                        "Attempting to add/start a torrent when service is not bound.");
                return;
            }

            MovieItemBean movie = holder.data;
            Objects.requireNonNull(movie.getSelectedTorrent());
            TorrentItem torrent = movie.getSelectedTorrent().getTorrent();

            if (service == null) {
                AppLogger.log("error", "AllDownloadsFragment",
                        "Attempting to add/start a torrent when service is not bound."
                );
                return;
            }

            if (torrent == null) {
                AppLogger.log("error", "AllDownloadsFragment",
                        "Attempting to add/start a null torrent."
                );
                return;
            }

            // position indexes statuses directly, so the row's status must sit at the same index
            // as its adapter position.
            TorrentStatus status = statuses.get(position);
            Objects.requireNonNull(status);

            // A running or loading download is stopped; any other state, PAUSED or STOPPED
            // included, goes through addTorrent.
            if (status.getState() == TorrentState.DOWNLOADING
                    || status.getState() == TorrentState.LOADING)
            {
                service.stopDownload(
                    TorrentUtils.toTorrentKey(torrent)
                );
            } else {
                service.addTorrent(
                    TorrentUtils.toTorrentKey(torrent)
                );
            }
        }

        // Asks the service to delete the movie's downloaded files, then to remove the movie from
        // downloads; both are skipped when the service is not bound.
        public final void removeMovie(DownloadItemViewHolder holder) {
            Objects.requireNonNull(
                holder.data.getSelectedTorrent());

            MovieItemBean movie = holder.data;
            TorrentServiceBinder serviceBinder = service;
            if (serviceBinder == null) {
                AppLogger.log("error", "AllDownloadsFragment",
                        "Attempting to add/start a torrent when service is not bound."
                );
                return;
            } else if (movie == null) {
                AppLogger.log("error", "AllDownloadsFragment",
                        "Attempting to delete a null movie.");
                return;
            }

                AppLogger.log("debug", "AllDownloadsFragment",
                        "Removing " + movie.getTitle() + " Movie."
                );
                serviceBinder.deleteDownloadedFiles(movie);
                serviceBinder.removeFromDownloads(movie);
        }
    };

    /**
     * RecyclerView
     */
    public RealmAdapterBase.AdapterCallbacks<DownloadItemViewHolder> adapterListener =
        new RealmAdapterBase.AdapterCallbacks<DownloadItemViewHolder>() {

            @Override
            public DownloadItemViewHolder createViewHolder(ViewGroup viewGroup, int viewType) {
                // viewType is the layout id returned by getItemViewType, so it is inflated
                // directly.
                DownloadItemViewHolder viewHolder = new DownloadItemViewHolder(
                    inflateLayout(
                        viewType, viewGroup
                    )
                );
                viewHolder.clickListener = itemListener;

                return viewHolder;
            }

            @Override
            public void bindViewHolder(DownloadItemViewHolder viewHolder, int position) {
                // The first layout can come before the INITIAL change (SelectedTorrentUpdater) has
                // given the rows their statuses; their state and pieces then arrive as payloads.
                if (position >= statuses.size()) return;
                // PAUSED, PREPARED and STOPPED show the start icon, and DOWNLOADING and LOADING
                // show pause; any other state keeps the icon the recycled view already had.
                if (statuses.get(position).getState() == TorrentState.PAUSED
                        || statuses.get(position).getState() == TorrentState.PREPARED
                        || statuses.get(position).getState() == TorrentState.STOPPED)
                {
                    PlayerUtils.getGlideRequestManagerForView(viewHolder.startResumeButton)
                            .loadResourceId(R.drawable.start_resume_download_white_btn)
                            .into(viewHolder.startResumeButton);
                } else if (statuses.get(position).getState() == TorrentState.DOWNLOADING
                        || statuses.get(position).getState() == TorrentState.LOADING)
                {
                    PlayerUtils.getGlideRequestManagerForView(viewHolder.startResumeButton)
                            .loadResourceId(R.drawable.pause_torrent_btn_white)
                            .into(viewHolder.startResumeButton);
                }

                // The piece bar is redrawn from the stored flags on every bind.
                viewHolder.progressBar.setHasPieces(statuses.get(position).getPieces());

                // Only the first bind of the selected row releases the postponed transition.
                if (transitionPending &&  selectedPosition == position){
                    // Move Postponed transition after shared elements loaded
                    startPostponedEnterTransition();

                    transitionPending = false;
                }
            }

            @Override
            public int getItemViewType(int position) {
                return R.layout.view_holder_download_item_layout;
            }

            @Override
            public long getItemId(int position) {
                // Ids come from RealmAdapterHooks, so rows keep their identity across result
                // changes.
                return RealmAdapterHooks.stableItemId(this, position);
            }

            @Override
            public void onEmptyShown() {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText(getString(R.string.all_downloads_no_downloads_message));
            }

            @Override
            public void onEmptyHidden() {
                // Clears the message text; the view's visibility stays VISIBLE.
                emptyView.setVisibility(View.VISIBLE);
                emptyView.setText("");
            }
        };
}
