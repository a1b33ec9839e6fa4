/*
 * Shows a movie's available torrents as a horizontal list that snaps one page at a time, with a
 * close button, and routes each item's play and download clicks to this fragment. bindViews builds
 * the list with no items, then passes savedState.extra through handlePageEvent with action 7,
 * which fills the adapter from the parcel's torrent list. It then binds to TorrentDownloadService.
 * onServiceReady stores the cast binder and onServiceUnbound clears it, so addDownload only
 * reaches the service in between. onDestroyView unbinds before the superclass tears the view down.
 */
package app.movie.fragments;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import search.params.SearchParams;
import app.ui.adapters.ListRecyclerAdapter;
import app.ui.decoration.PageIndicatorDecoration;
import app.movies.ui.rows.TorrentFileViewHolder;
import app.movie.parcel.MovieItemParcel;
import app.movies.data.BaseParcelable;
import app.torrent.service.TorrentServiceBinder;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;
import com.jalrazo.yify.service.TorrentDownloadService;

import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.SnapHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DownloadOptionsFragment extends LayoutInflatingFragment<BaseParcelable> {

    public LinearLayoutManager layoutManager;
    public RecyclerView torrentsList;
    public ListRecyclerAdapter<TorrentFileViewHolder, TorrentItemBean> adapter;
    /**
     * Set only by handlePageEvent; bindViews reads no fields from it directly.
     */
    public MovieItemParcel movieItemParcel;
    public SnapHelper snapHelper;
    public ImageView closeButton;
    /**
     * Cast from the base class's serviceBinder in onServiceReady and cleared in onServiceUnbound;
     * addDownload checks it for null before each use.
     */
    public TorrentServiceBinder torrentBinder;
    public View.OnClickListener closeListener = new ToolbarBackClickListener(DownloadOptionsFragment.this);

    /**
     * A single handler instance per fragment is shared by every view holder that createViewHolder
     * makes.
     */
    public TorrentFileViewHolder.PlayListener playListener = new PlayHandler(this);

    public TorrentFileViewHolder.DownloadListener downloadListener = new DownloadHandler(this);

    /**
     * The holder's play click: TorrentFileViewHolder streams the chosen torrent through fragment.
     */
    public static class PlayHandler implements TorrentFileViewHolder.PlayListener {
        public final DownloadOptionsFragment fragment;

        public PlayHandler(DownloadOptionsFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * The holder's download click: TorrentFileViewHolder queues the chosen torrent through fragment.
     */
    public static class DownloadHandler implements TorrentFileViewHolder.DownloadListener {
        public final DownloadOptionsFragment fragment;

        public DownloadHandler(DownloadOptionsFragment fragment) {
            this.fragment = fragment;
        }
    }

    /**
     * Adds the movie to the download service's list; addToDownloads is that insert. False when the
     * service is not bound.
     */
    public boolean addDownload(MovieItemBean movie) {
        // Clicks can arrive before onServiceReady or after onServiceUnbound, and then nothing is
        // queued.
        if (torrentBinder == null) {
            return false;
        }
        return torrentBinder.addToDownloads(movie);
    }

    @Override
    public BaseParcelable createState() {
        // Gives the base class no state object, and restoreState ignores what it receives.
        return null;
    }

    @Override
    public void restoreState(BaseParcelable state) {

    }

    public void handlePageEvent(Integer actionId, Object arg) {

        // event 7 delivers the movie parcel
        if (actionId.intValue() == 7) {
            // The cast requires arg to be a MovieItemParcel for action 7; any other type throws
            // ClassCastException here.
            MovieItemParcel parcel = (MovieItemParcel) arg;

            this.movieItemParcel = parcel;

            List<TorrentItemBean> torrentItemBeans = movieItemParcel.movieItem.getAvailableTorrents();


            // A movie with no torrent list leaves the adapter with the null items set in
            // bindViews.
            if (torrentItemBeans != null) {
                adapter.setItems(torrentItemBeans);
                // The whole list is replaced, so every row is rebound rather than diffed.
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void bindViews(View view) {

        closeButton = view.findViewById(com.jalrazo.yify.R.id.downloadOptionsCloseBtn);
        torrentsList = (RecyclerView) view.findViewById(com.jalrazo.yify.R.id.downloadTorrentsList);

        // 0: horizontal orientation
        layoutManager = new LinearLayoutManager(getContext(), 0, false);
        torrentsList.setLayoutManager(layoutManager);

        adapter = new ListRecyclerAdapter<>();
        // The list starts empty; the handlePageEvent call further down supplies the real items.
        adapter.setItems(null);
        adapter.callbacks = new DownloadOptionsAdapterCallbacks();

        torrentsList.setAdapter(adapter);

        // PagerSnapHelper settles each fling on a single item, so the horizontal list behaves like
        // pages.
        snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(torrentsList);

        PageIndicatorDecoration pageIndicatorDecoration = null;

        // The page indicator is added only when getContext() is non-null; otherwise the list has no
        // indicator decoration.
        if (getContext() != null) {
            pageIndicatorDecoration = new PageIndicatorDecoration(getContext());
            torrentsList.addItemDecoration(pageIndicatorDecoration);
        }

        // This must run after the adapter is assigned above, because handlePageEvent writes
        // straight into it.
        handlePageEvent(7, savedState.extra);

        closeButton.setOnClickListener(closeListener);

        // The binder arrives later through onServiceReady, so addDownload returns false until
        // then.
        bindToService(TorrentDownloadService.class);
    }

    @Override
    public void onServiceReady() {
        this.torrentBinder = (TorrentServiceBinder) serviceBinder;
    }

    @Override
    public void onServiceUnbound() {
        torrentBinder = null;
    }

    @Override
    public Map<Integer, SearchParams> getActionMap() {
        // A new empty map on each call registers no search actions for this page.
        return new HashMap<>();
    }

    @Override
    public void onDestroyView() {
        // Binding starts in bindViews and ends here, before super.onDestroyView(). Outside that span,
        // torrentBinder is null.
        unbindFromService();
        super.onDestroyView();
    }

    public class DownloadOptionsAdapterCallbacks implements ListRecyclerAdapter.ListAdapterCallbacks<TorrentFileViewHolder> {

        @Override
        public int getItemViewType(int position) {
            // Every position uses the same view type, which is also the layout resource id.
            return com.jalrazo.yify.R.layout.view_holder_download_option_item_layout;
        }

        @Override
        public TorrentFileViewHolder createViewHolder(ViewGroup parent, int viewType) {
            // viewType is the layout id from getItemViewType, so it is inflated directly.
            TorrentFileViewHolder viewHolder = new TorrentFileViewHolder(inflateLayout(viewType, parent));
            viewHolder.playListener = playListener;
            viewHolder.downloadListener = downloadListener;
            return viewHolder;
        }
    }
}
