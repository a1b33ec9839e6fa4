/*
 * Lets the user reorder and pin saved search entries held in Realm. onViewCreated gets the
 * database session through getRealmSession, queries all entries sorted by order, and wires a
 * reorderable adapter wrapped by a drag manager that starts dragging on long press. The
 * adapterCallbacks object builds rows, supplies stable ids and writes pin toggles back in
 * transactions. When the first row binds, it shows a one-time drag hint, tracked by a preference
 * flag and by hintShown. onDestroyView hides that hint, then calls ListUtils.release.
 */
package app.movie.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.R;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.ListUtils;
import app.download.cache.db.DatabaseHandle;
import app.download.cache.db.DownloadDatabase;
import app.movie.search.SearchHistoryItem;
import app.movies.data.BaseParcelable;
import app.movies.data.EmptyStateParcelable;
import app.movies.ui.rows.RowVisibilityViewHolder;
import app.player.PlayerUtils;
import e.b.prefs.PrefsEditor;
import app.ui.adapters.RealmAdapterHooks;
import app.ui.adapters.ReorderableRealmAdapter;
import search.params.SearchParams;

import com.github.amlcurran.showcaseview.ShowcaseView;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

/**
 * Screen to reorder the entries stored in Realm by dragging them.
 */
public class RearrangeFragment extends LayoutInflatingFragment {

    public static final int INITIAL_POSITION = 0;

    /**
     * Created in onViewCreated only when a context and a database session exist; stays null
     * otherwise.
     */
    public ReorderableRealmAdapter<RowVisibilityViewHolder, SearchHistoryItem> rearrangeAdapter;
    public RecyclerView.LayoutManager layoutManager;

    public AtomicBoolean isLoading = new AtomicBoolean(false);
    public RecyclerView recyclerView;
    /**
     * Hint view built in bindViewHolder; it is kept so onDestroyView can hide it.
     */
    public ShowcaseView showcaseView;

    /**
     * Guards against building a second hint while this fragment lives, since row 0 can be rebound
     * many times before the preference flag is written on hide.
     */
    public boolean hintShown = false;
    /**
     * Live sorted results; getItemId and the toggle listener read from it, and getRealmSession
     * removes its change listeners once the context is gone.
     */
    public RealmResults<SearchHistoryItem> movies;
    public DatabaseHandle realmSession;

    @Override
    public Map<Integer, SearchParams> getActionMap() {
        return new HashMap<>();
    }

    @Override
    public BaseParcelable createState() {
        return new EmptyStateParcelable();
    }

    @Override
    public void restoreState(BaseParcelable screenState) {
        loadData();
    }

    public void loadData() {

    }

    public Map getPlaceholder() {
        return null;
    }

    @Override
    public void bindViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rearrangeList);
    }

    public void onShowStart() {

    }

    public void onReset() {

    }

    @Override
    public void onDestroyView() {
        // The hint is hidden first because it was added to the activity's content view, not to
        // this fragment's views, so it would otherwise stay on screen.
        if (showcaseView != null) {
            showcaseView.hide();
        }
        super.onDestroyView();
        ListUtils.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isLoading.get();
        // Nothing is wired if the fragment is detached or no session is available; the list then
        // has no adapter.
        if (getContext() != null && getRealmSession() != null) {
            Realm realm = ((DownloadDatabase) getRealmSession()).realm;
            RealmResults<SearchHistoryItem> allItems = realm.where(SearchHistoryItem.class).findAll();

            // Sort ascending by the "order" field
            // PositionSwapTransaction looks rows up by their order value, so this ascending sort
            // makes position i hold the item with order i, as long as orders run 0..n-1 without
            // gaps.
            movies = allItems.sort("order", Sort.ASCENDING);

            RecyclerViewDragDropManager touchHelperCallback = new RecyclerViewDragDropManager();
            // Drags start only on long press, so taps still reach the row's click and toggle
            // handling.
            touchHelperCallback.setInitiateOnTouch(false);
            touchHelperCallback.setInitiateOnLongPress(true);

            layoutManager = new LinearLayoutManager(getContext());
            rearrangeAdapter = new ReorderableRealmAdapter<>(movies);
            rearrangeAdapter.setHasStableIds(true);
            rearrangeAdapter.callbacks = rearrangeAdapter.reorderCallbacks = adapterCallbacks;

            recyclerView.setLayoutManager(layoutManager);

            // Wrap the adapter for dragging and attach the drag manager to the list
            // The drag wrapper needs stable IDs, which getItemId below supplies from each entry's
            // id. This throws before the list gets any adapter.
            // The callback wraps only one adapter. It is created fresh above, so this passes on
            // every call.
            // The list shows the drag wrapper, not rearrangeAdapter directly.
            recyclerView.setAdapter(touchHelperCallback.createWrappedAdapter(rearrangeAdapter));
            touchHelperCallback.attachRecyclerView(recyclerView);
        }
    }

    public ReorderableRealmAdapter.ReorderCallbacks<RowVisibilityViewHolder,
            SearchHistoryItem> adapterCallbacks = new RearrangeCallbacks(this) {

        @Override
        public void bindViewHolder(RowVisibilityViewHolder holder, int position) {
            // Only the first row can host the hint, so every other bind returns at once.
            if (position != INITIAL_POSITION) {
                return;
            }

            // Show the drag hint once, pointing at the first row
            ListUtils.init(getContext());
            PrefsEditor prefsEditor = ListUtils.prefsEditor;
            boolean hasShown = prefsEditor.getBoolean("has_shown_rearrange_view_rearranger_draggable_hint", false);
            // Three guards: the preference flag, an attached activity, and hintShown. For example,
            // rebinding row 0 after a scroll skips this block because hintShown is already true.
            if (!hasShown && getActivity() != null && !hintShown) {
                Button button = PlayerUtils.createButton(requireContext());
                Activity activity = getActivity();
                ShowcaseView.Builder sv = new ShowcaseView.Builder(activity, false);
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                // Passing the current child count as the index adds the hint after the content
                // view's existing children, so it is drawn above them.
                int childCount = content.getChildCount();
                sv.setTarget(new HolderCenterPointProvider(holder));
                sv.setContentTitle(activity.getString(R.string.rearrange_draggable_hint_title_text));
                sv.setContentText(activity.getString(R.string.rearrange_draggable_hint_content_text));
                sv.setStyle(R.style.YifyShowcaseTheme);
                sv.hideOnTouchOutside();
                sv.blockAllTouches();
                // The custom button replaces the default end button; RearrangeShowcaseListener
                // gives it focus on television devices.
                sv.replaceEndButton(button);
                sv.setShowcaseEventListener(new RearrangeShowcaseListener(RearrangeFragment.this, button));
                sv.setParent(content, childCount);
                showcaseView = sv.build();
                hintShown = true;
            }
        }

        @Override
        public long getItemId(int position) {
            // The id comes from the entry's query sourceId, so it stays with the entry when rows
            // move.
            return movies.get(position).getQuery().realmGet$sourceId();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.view_holder_row_rearrange_info_layout;
        }

        @Override
        public RowVisibilityViewHolder createViewHolder(ViewGroup parent, int viewType) {
            RowVisibilityViewHolder holder = new RowVisibilityViewHolder(inflateLayout(viewType, parent));
            // Every row shares one toggle listener, which gets the entry from its arguments rather
            // than from the holder.
            holder.listener = toggleListener;
            return holder;
        }

        RowVisibilityViewHolder.ToggleListener toggleListener = new RowVisibilityViewHolder.ToggleListener() {
            @Override
            public void onItemClick(RowVisibilityViewHolder holder, int position) {
            }

            // Stored in a transaction, so the home rows pick up the change.
            @Override
            public void onVisibilityChanged(int position, SearchHistoryItem item, boolean visible) {
                // Runs synchronously on the results' Realm; Realm accepts writes to managed
                // objects only inside a transaction.
                movies.getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        item.setPinned(visible);
                    }
                });
            }
        };

        @Override
        public void onEmptyShown() {
            RealmAdapterHooks.onItemDetached(this);
        }

        @Override
        public void onEmptyHidden() {
            RealmAdapterHooks.onItemAttached(this);
        }
    };

    public final DatabaseHandle getRealmSession() {
        // With no context the fragment is detached: change listeners are removed, the session is
        // closed and dropped, and null tells callers to skip their work.
        if (getContext() == null) {
            if (movies != null) {
                movies.removeAllChangeListeners();
            }
            ((DownloadDatabase) realmSession).close();
            realmSession = null;

            return null;
        }
        // Otherwise one session is created on first use and reused by later calls.
        if (realmSession == null) {
            realmSession = DownloadDatabase.create(getContext());
        }

        return realmSession;
    }
}
