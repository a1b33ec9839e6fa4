package app.movie.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.R;

import io.realm.RealmQuery;
import io.realm.internal.OsResults;
import io.realm.internal.core.QueryDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.common.ListUtils;
import app.download.cache.db.DatabaseHandle;
import app.download.cache.db.DownloadDatabase;
import app.movie.search.SearchHistoryItem;
import app.movies.data.BaseParcelable;
import app.movies.data.EmptyStateParcelable;
import app.movies.ui.rows.BaseViewHolder;
import app.movies.ui.rows.RowVisibilityViewHolder;
import app.player.PlayerUtils;
import e.b.prefs.PrefsEditor;
import app.ui.adapters.RealmAdapterHooks;
import app.ui.adapters.ReorderableRealmAdapter;
import search.params.SearchParams;

import app.data.realm.movie.m0;
import app.data.realm.movie.n0;
import app.data.realm.movie.o0;
import app.data.realm.movie.p0;

/**
 * Screen to reorder the entries stored in Realm by dragging them.
 */
public class RearrangeFragment extends LayoutInflatingFragment {

    /**
     * Row index the drag hint is anchored to; bindViewHolder ignores every other position.
     */
    public static final int INITIAL_POSITION = 0;

    public ReorderableRealmAdapter<RowVisibilityViewHolder, SearchHistoryItem> rearrangeAdapter;
    public RecyclerView.m_2 layoutManager;

    public AtomicBoolean isLoading = new AtomicBoolean(false);
    public RecyclerView recyclerView;
    public e.g.a.a.l_2 showcaseView;

    public boolean hintShown = false;
    public m0<SearchHistoryItem> movies;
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
    public void bindScreenData(BaseParcelable screenState) {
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
        if (showcaseView != null) {
            showcaseView.c();
        }
        super.onDestroyView();
        ListUtils.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        isLoading.get();
        // getRealmSession closes the session and returns null when there is no context, so both
        // checks keep this setup off a detached fragment.
        if (getContext() != null && getRealmSession() != null) {
            k.b.z realm = ((DownloadDatabase) getRealmSession()).realm;
            realm.e();
            k.b.w allItems = new RealmQuery<>(realm, SearchHistoryItem.class).b();

            // Sort ascending by the "order" field
            p0 sortOrder = p0.ASCENDING;
            // PositionSwapListener looks rows up by their order value, so this ascending sort
            // makes position i hold the item with order i, as long as orders run 0..n-1 without
            // gaps.
            n0 schema = allItems.m.w();
            QueryDescriptor sortDescriptor = QueryDescriptor.getInstanceForSort(new o0(schema), allItems.p.p, "order", sortOrder);
            OsResults unsorted = allItems.p;
            OsResults sorted = new OsResults(unsorted.n, unsorted.p, OsResults.nativeSort(unsorted.m, sortDescriptor));
            String className = allItems.o;
            m0 sortedItems;
            // The sorted results keep whichever of class name or class the unsorted results were
            // built with.
            if (className != null) {
                sortedItems = new m0<>(allItems.m, sorted, className);
            } else {
                Class itemClass = allItems.n;
                sortedItems = new m0<>(allItems.m, sorted, itemClass);
            }
            sortedItems.k();
            movies = sortedItems;

            e.i.a.a.a.b.m_2 touchHelperCallback = new e.i.a.a.a.b.m_2();
            touchHelperCallback.m = false;
            touchHelperCallback.l = true;

            layoutManager = new LinearLayoutManager(getContext());
            rearrangeAdapter = new ReorderableRealmAdapter<>(movies);
            rearrangeAdapter.I(true);
            // One callbacks object serves as both the plain and the reorder callbacks.
            rearrangeAdapter.callbacks = rearrangeAdapter.reorderCallbacks = adapterCallbacks;

            recyclerView.setLayoutManager(layoutManager);

            // Wrap the adapter for dragging and attach the drag manager to the list
            RecyclerView.e_2 sourceAdapter = rearrangeAdapter;
            // The drag wrapper needs stable IDs, which getItemId below supplies from each entry's
            // id. This throws before the list gets any adapter.
            if (!sourceAdapter.b) {
                throw new IllegalArgumentException("The passed adapter does not support stable IDs");
            }
            // The callback wraps only one adapter. It is created fresh above, so this passes on
            // every call.
            if (touchHelperCallback.v != null) {
                throw new IllegalStateException("already have a wrapped adapter");
            }
            // The list shows the drag wrapper, not rearrangeAdapter directly.
            recyclerView.setAdapter(touchHelperCallback.v = new e.i.a.a.a.b.g_2(touchHelperCallback, sourceAdapter));
            if (touchHelperCallback.c == null) {
                throw new IllegalStateException("Accessing released object");
            }
            // The drag manager binds to a single RecyclerView and refuses a second one.
            if (touchHelperCallback.a_4 != null) {
                throw new IllegalStateException("RecyclerView instance has already been set");
            }
            touchHelperCallback.a_4 = recyclerView;
            recyclerView.h(touchHelperCallback.d_4);
            touchHelperCallback.a_4.C.add(touchHelperCallback.c);
            touchHelperCallback.f = touchHelperCallback.a_4.getResources().getDisplayMetrics().density;
            // Threshold is 1.5 times the touch slop, rounded to nearest: a slop of 8 gives 8 * 1.5
            // + 0.5 = 12.5, stored as 12.
            touchHelperCallback.h = (int) ((touchHelperCallback.g_3 = ViewConfiguration.get(touchHelperCallback.a_4.getContext()).getScaledTouchSlop()) * 1.5F + 0.5F);
            com.jalrazo.yify.R = new e.i.a.a.a.b.m_2.e_2(touchHelperCallback);
            int orientation = e.h.b.d.a.J(touchHelperCallback.a_4);
            // Only orientation values 0 and 1 get a decorator. Any other value leaves it null and
            // skips the block below.
            if (orientation == 0) {
                touchHelperCallback.e_3 = new e.i.a.a.a.b.l_2(touchHelperCallback.a_4);
            } else if (orientation == 1) {
                touchHelperCallback.e_3 = new e.i.a.a.a.b.o_2(touchHelperCallback.a_4);
            }
            e.i.a.a.a.b.b edgeDecorator = touchHelperCallback.e_3;
            // The flag set at the end stops this setup from running twice for the same decorator.
            if (edgeDecorator != null && !edgeDecorator.d) {
                edgeDecorator.e = edgeDecorator.h(0);
                edgeDecorator.f = edgeDecorator.h(1);
                edgeDecorator.a.g(edgeDecorator, -1);
                edgeDecorator.d = true;
            }
        }
    }

    public ReorderableRealmAdapter.ReorderCallbacks<RowVisibilityViewHolder,
            SearchHistoryItem> adapterCallbacks = new ReorderableRealmAdapter.ReorderCallbacks<RowVisibilityViewHolder, SearchHistoryItem>() {

        @Override
        public void bindViewHolder(RowVisibilityViewHolder holder, int position) {
            if (position != INITIAL_POSITION) {
                return;
            }

            // Show the drag hint once, pointing at the first row
            ListUtils.init(getContext());
            PrefsEditor statsEditor = ListUtils.prefsEditor;
            boolean hasShown = statsEditor.getBoolean("has_shown_rearrange_view_rearranger_draggable_hint", false);
            // The stored preference is written only when the hint ends, so hintShown stops a
            // second hint if row 0 rebinds first.
            if (!hasShown && getActivity() != null && !hintShown) {
                Button button = PlayerUtils.createButton(z0());
                Activity activity = getActivity();
                e.g.a.a.l_2 sv = new e.g.a.a.l_2(activity, false);
                sv.setTarget(e.g.a.a.p.a.a);
                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                int childCount = content.getChildCount();
                sv.setTarget(new HolderCenterPointProvider(holder));
                sv.setContentTitle(activity.getString(R.string.rearrange_draggable_hint_title_text));
                sv.setContentText(activity.getString(R.string.rearrange_draggable_hint_content_text));
                sv.setStyle(R.style.YifyShowcaseTheme);
                sv.setBlocksTouches(true);
                sv.setHideOnTouchOutside(true);
                e.g.a.a.l_2.b(sv, true);
                e.g.a.a.l_2.a(sv, button);
                sv.setOnShowcaseEventListener(new RearrangeShowcaseListener(RearrangeFragment.this, button));
                // Added at childCount, so the hint sits above all existing content.
                content.addView(sv, childCount);
                if (!sv.r.a()) {
                    if (sv.getMeasuredHeight() > 0 && sv.getMeasuredWidth() > 0) {
                        sv.e();
                    }
                    sv.x.b(sv);
                    sv.q.a(sv, sv.C, new e.g.a.a.k_2(sv));
                } else {
                    sv.setVisibility(View.GONE);
                }
                // Kept so onDestroyView can reach the hint after this method returns.
                showcaseView = sv;
                hintShown = true;
            }
        }

        @Override
        public long getItemId(int position) {
            // IDs must be unique and must not change when rows move, or the stable-ID drag wrapper
            // loses track of rows.
            return movies.get(position).getEntry().getId();
        }

        @Override
        public int getItemViewType(int position) {
            return R.layout.view_holder_row_rearrange_info_layout;
        }

        @Override
        public RowVisibilityViewHolder createViewHolder(ViewGroup parent, int viewType) {
            RowVisibilityViewHolder holder = new RowVisibilityViewHolder(inflateLayout(viewType, parent));
            holder.listener = toggleListener;
            return holder;
        }

        RowVisibilityViewHolder.ToggleListener toggleListener = new RowVisibilityViewHolder.ToggleListener() {
            @Override
            public void onToggled(BaseViewHolder holder, int position) {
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

    /**
     * With no context this releases movies, closes the session and returns null. Otherwise the
     * session is opened once and reused.
     */
    public final DatabaseHandle getRealmSession() {
        if (getContext() == null) {
            if (movies != null) {
                movies.l();
            }
            ((DownloadDatabase) realmSession).close();
            realmSession = null;

            return null;
        }
        if (realmSession == null) {
            realmSession = DownloadDatabase.create(getContext());
        }

        return realmSession;
    }
}
