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
import app.movie.pages.PageType;
import app.movies.data.BaseParcelable;
import app.movies.data.EmptyParcelable;
import app.movies.data.ListingCache;
import app.common.ListUtils;
import ui.recycler.spacing.SpacingItemDecoration;
import app.player.PlayerUtils;

import e.g.a.a.k_2;
import e.g.a.a.l_2;
import g.r.m_2;
import g.w.y;

import io.realm.RealmFieldType;
import io.realm.RealmQuery;
import io.realm.internal.TableQuery;
import io.realm.internal.core.DescriptorOrdering;
import io.realm.internal.core.QueryDescriptor;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import app.data.realm.movie.m0;
import app.data.realm.movie.n0;
import app.data.realm.movie.o0;
import app.data.realm.movie.p0;
import app.data.realm.movie.z;

public class MultipleRowsFragment extends LayoutInflatingFragment {

    public LinearLayoutManager layoutManager;
    public RecyclerView rowsView;
    public RealmAdapterBase<MovieRowViewHolder, SearchHistoryItem> rowsAdapter;
    public m0<SearchHistoryItem> results;
    public DatabaseHandle database;

    public l_2 showcaseView;
    public boolean hintShown;

    /**
     * Only views currently attached to rowsView and to each row's inner list are visited. Holders
     * that are scrolled off or recycled keep their transition names.
     */
    public static void clearTransitionNames(MultipleRowsFragment fragment) {

        if (fragment.rowsView != null && fragment.l() != null) {

            for (int i = 0, j = fragment.rowsView.getChildCount(); i < j; ++i) {

                // This cast holds because rowCallbacks gives every row the single
                // MovieRowViewHolder layout.
                MovieRowViewHolder viewHolder =
                        (MovieRowViewHolder) fragment.rowsView.D(fragment.rowsView.getChildAt(i));

                if (viewHolder != null) {

                    for (int m = 0, n = viewHolder.listView.getChildCount(); m < n; ++m) {
                        MoviePosterViewHolder posterViewHolder =
                                (MoviePosterViewHolder) viewHolder.listView.D(viewHolder.listView.getChildAt(m));

                        if (posterViewHolder != null) {
                            posterViewHolder.posterImage.setTransitionName(null);
                            posterViewHolder.titleText.setTransitionName(null);
                        }
                    }
                }
            }
        }
    }

    public ListingCache listingCache = new ListingCache();
    public AtomicBoolean rtlEnabled = new AtomicBoolean(false);

    public MovieRowViewHolder.RowClickCallback rowClickCallback = new MovieRowViewHolder.RowClickCallback() {
    };
    public MovieRowViewHolder.RowRetryListener rowRetryListener = new MovieRowViewHolder.RowRetryListener() {
    };
    public SpacingItemDecoration spacingDecoration = new SpacingItemDecoration();

    public RealmAdapterBase.AdapterCallbacks<MovieRowViewHolder> rowCallbacks = new RealmAdapterBase.AdapterCallbacks<MovieRowViewHolder>() {

        @Override
        public int getItemViewType(int position) {
            return  com.jalrazo.yify.R.layout.view_holder_row_layout;
        }

        @Override
        public MovieRowViewHolder createViewHolder(ViewGroup parent, int viewType) {
            MovieRowViewHolder viewHolder = new MovieRowViewHolder(inflateLayout(viewType, parent));
            viewHolder.rowActions = rowRetryListener;
            viewHolder.clickCallback = rowClickCallback;
            // All row holders share listingCache and spacingDecoration, so later changes to either
            // apply to every row.
            viewHolder.movieData = listingCache;
            viewHolder.listView.g(spacingDecoration, -1);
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
        // The cast requires an EmptyParcelable. Nothing is read from the state.
        state = (EmptyParcelable) state;
        onStateRestored();
    }
    public void onStateRestored() {

    }

    @Override
    public void V(Menu menu, MenuInflater inflater) {
        if (lifecycleListener != null) {
            lifecycleListener.onMenuCreated(menu, inflater);
        }

        ListUtils.init(z0());

        // The hint appears at most once. The preference flag persists across launches, and
        // hintShown stops repeats when the menu is recreated within this instance.
        if (
                !ListUtils.prefs.getBoolean(
                        "has_shown_main_view_rearranger_hint",
                        false) && l() != null && !hintShown
                ) {

            if (!AppSettings.isTelevision(z0())) {
                Button targetView = PlayerUtils.createButton(z0());

                Activity activity = l();
                l_2 showcaseView = new l_2(activity, false);

                showcaseView.setTarget(e.g.a.a.p.a.a);

                ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
                int childCount = content.getChildCount();

                showcaseView.setTarget(new ToolbarChildPointProvider(this));
                showcaseView.setContentTitle(activity.getString(com.jalrazo.yify.R.string.rearrange_hint_title_text));
                showcaseView.setContentText(activity.getString(com.jalrazo.yify.R.string.rearrange_hint_content_text));

                showcaseView.setStyle(com.jalrazo.yify.R.style.YifyShowcaseTheme);

                showcaseView.setBlocksTouches(true);
                showcaseView.setHideOnTouchOutside(true);

                l_2.b(showcaseView, true);
                l_2.a(showcaseView, targetView);

                showcaseView.setOnShowcaseEventListener(new e.g.a.a.m_2() {
                    @Override
                    public void c(l_2 showcaseView) {

                        // The flag is stored only while o() is non-null; otherwise the hint can
                        // show again on a later launch.
                        if (MultipleRowsFragment.this.o() != null) {
                            ListUtils.init(MultipleRowsFragment.this.o());
                            ListUtils.prefs.putBoolean("has_shown_main_view_rearranger_hint", true);
                        }
                    }

                    @Override
                    public void b(l_2 showcaseView) {
                        if (AppSettings.isTelevision(MultipleRowsFragment.this.z0())) {
                            targetView.requestFocus();
                        }
                    }
                });

                int insertionIndex = l_2.J;

                // Adding at childCount places the showcase above every existing content child.
                content.addView(showcaseView, childCount);

                // display the showcase unless its state reports otherwise, then hide it
                if (!showcaseView.r.a()) {
                    if (showcaseView.getMeasuredHeight() > 0 && showcaseView.getMeasuredWidth() > 0) {
                        showcaseView.e();
                    }
                    showcaseView.x.b(showcaseView);
                    showcaseView.q.a(showcaseView, showcaseView.C, new k_2(showcaseView));
                } else {
                    showcaseView.setVisibility(View.GONE);
                }

                this.showcaseView = showcaseView;

                hintShown = true;
            }
        }
    }

    @Override
    public void X() {
        // Listeners are told DESTROYED before the Realm results and the database are closed.
        P = true;
        LifecycleState lifecycleState = LifecycleState.DESTROYED;

        if (lifecycleListener != null) {
            lifecycleListener.onLifecycleChanged(lifecycleState);
        }

        releaseResources();
    }

    public Map<String, View> buildSharedElementMap(PageType currentPage) {
        Map<String, View> viewMap = new HashMap<>();

        // When R is null, there are no shared elements and the map is empty.
        if (R == null) {
            return viewMap;
        }

        // The row position is kept in listingCache.totalPages and the item position in
        // listingCache.currentPage. Both cases read them that way.
        switch(currentPage.ordinal()) {
            case 1:
                // every visible item of the selected row gets a position-specific name
                MovieRowViewHolder rowViewHolder =
                        (MovieRowViewHolder) rowsView.H(listingCache.totalPages);

                if (rowViewHolder != null) {
                    for (int m = 0, n = rowViewHolder.listView.getChildCount(); m < n; m++) {

                        MoviePosterViewHolder posterViewHolder =
                                (MoviePosterViewHolder) rowViewHolder.listView.D(rowViewHolder.listView.getChildAt(m));

                        if (posterViewHolder != null) {
                            String movieTitleKey =
                                    G(com.jalrazo.yify.R.string.transitionName_movieTitle) + posterViewHolder.h();
                            String moviePosterKey =
                                    G(com.jalrazo.yify.R.string.transitionName_moviePoster) + posterViewHolder.h();

                            posterViewHolder.titleText.setTransitionName(movieTitleKey);
                            posterViewHolder.posterImage.setTransitionName(moviePosterKey);

                            viewMap.put(movieTitleKey, posterViewHolder.titleText);
                            viewMap.put(moviePosterKey, posterViewHolder.posterImage);
                        }
                    }
                }

                return viewMap;

            case 2:
                // only the selected item gets the plain names
                MovieRowViewHolder viewHolder =
                        (MovieRowViewHolder) rowsView.H(
                                listingCache.totalPages
                        );

                if (viewHolder != null) {
                    MoviePosterViewHolder posterViewHolder =
                            (MoviePosterViewHolder) viewHolder.listView.H(
                                    listingCache.currentPage
                            );

                    if (posterViewHolder != null) {
                        String moviePosterKey = G(com.jalrazo.yify.R.string.transitionName_moviePoster);
                        posterViewHolder.posterImage.setTransitionName(moviePosterKey);
                        viewMap.put(moviePosterKey, posterViewHolder.posterImage);

                        String movieTitleKey = G(com.jalrazo.yify.R.string.transitionName_movieTitle);
                        posterViewHolder.titleText.setTransitionName(movieTitleKey);
                        viewMap.put(movieTitleKey, posterViewHolder.titleText);
                    }
                }
                return viewMap;

            default:
                return viewMap;
        }
    }

    /**
     * This is repeatable. Each field is nulled after release, so a second call does nothing.
     */
    public final void releaseResources() {
        if (results != null) {
            results.l();

            results = null;
        }

        if (database != null) {
            ((DownloadDatabase) database).close();
            database = null;
        }
    }

    /**
     * The database is created lazily on first use. With no o(), this releases everything and
     * returns null, so callers must handle null.
     */
    public final DatabaseHandle getDatabase() {
        if (o() != null) {
            if (database == null) {
                database = DownloadDatabase.create(o());
            }

            return database;
        }

        releaseResources();

        return null;
    }

    @Override
    public void q0(View view, Bundle savedInstanceState) {
        // A value of -1 in either listingCache field means no row/item selection is recorded, so
        // the return transition and the shared-element callback are left unset.
        if (
                listingCache.totalPages != -1 && listingCache.currentPage != -1
                ) {
            MovieSharedElementCallback sharedElementCallback =
                    new MovieSharedElementCallback(MultipleRowsFragment.this);

            k().r = sharedElementCallback;
            y transition = new y();

            transition.p = new DecelerateInterpolator(1.5f);

            transition.o = C().getInteger(com.jalrazo.yify.R.integer.details_fragment_transition_duration);

            if (rtlEnabled.get()) {
                transition.Z(Gravity.END);

                k().k = transition;
            }
            else {
                transition.Z(Gravity.START);

                k().m = transition;
            }

            x0(RemoteConfig.requireInstance().values.durationMillis(), TimeUnit.MILLISECONDS);
        }


        // getDatabase() is non-null in this branch unless o() changes between calls.
        if (o() != null && getDatabase() != null) {

            if (getDatabase() != null) {

                z realm = ((DownloadDatabase) getDatabase()).realm;

                realm.e();

                // Rows are the SearchHistoryItem records with visible equal to true, sorted
                // ascending by "order".
                RealmQuery<SearchHistoryItem> realmQuery = new RealmQuery<>(realm, SearchHistoryItem.class);

                realmQuery.b.e();
                Boolean visible = Boolean.TRUE;

                realmQuery.b.e();
                k.b.e1.u.c column = realmQuery.d.h("visible", RealmFieldType.BOOLEAN);

                if (visible == null) {
                    TableQuery tableQuery = realmQuery.c;
                    long[] columnKeys = column.d();
                    long[] tablePointers = column.e();
                    tableQuery.nativeIsNull(tableQuery.n, columnKeys, tablePointers);
                    tableQuery.o = false;
                } else {
                    TableQuery tableQuery2 = realmQuery.c;
                    long[] columnKeys2 = column.d();
                    long[] tablePointers2 = column.e();
                    tableQuery2.nativeEqual(tableQuery2.n, columnKeys2, tablePointers2, visible.booleanValue());
                    tableQuery2.o = false;
                }

                p0 sortDirection = p0.ASCENDING;

                realmQuery.b.e();

                String[] fieldNames = {"order"};
                p0[] sortDirections = {sortDirection};

                realmQuery.b.e();

                n0 schema = realmQuery.b.w();

                QueryDescriptor sortDescriptor =
                        QueryDescriptor.getInstanceForSort(
                                new o0(schema),
                                realmQuery.c.m,
                                fieldNames,
                                sortDirections);
                DescriptorOrdering descriptorOrdering = realmQuery.g;

                // A query accepts one sort only; a second sort throws. This one is the first and
                // only sort here.
                if (descriptorOrdering.n) {
                    throw new IllegalStateException("A sorting order was already defined. It cannot be redefined");
                } else {
                    descriptorOrdering.nativeAppendSort(descriptorOrdering.m, sortDescriptor);
                    descriptorOrdering.n = true;
                    results = realmQuery.b();

                    o();
                    // 1: vertical orientation
                    layoutManager = new LinearLayoutManager(1, false);
                    rowsView.setLayoutManager(layoutManager);

                    rowsAdapter = new RealmAdapterBase<>(results);
                    rowsAdapter.callbacks = rowCallbacks;
                    rowsView.setAdapter(rowsAdapter);

                    // The post defers the notify to a later message-loop turn, after the adapter
                    // is attached.
                    rowsView.post(new NotifyAdapterRunnable(this));
                }

                // The (int) cast truncates fractional pixels, so 12.7px becomes 12.
                int rowViewMarginTop = (int) C().getDimension(com.jalrazo.yify.R.dimen.row_view_margin_top);
                int rowMarginTop = (int) C().getDimension(com.jalrazo.yify.R.dimen.row_margin_top);
                SpacingItemDecoration itemSpacingDecoration = new SpacingItemDecoration();

                itemSpacingDecoration.setEdgeSpacing(0, 0, rowMarginTop, rowMarginTop);
                itemSpacingDecoration.setItemSpacing(0, rowViewMarginTop, 0, rowViewMarginTop);

                rowsView.g(itemSpacingDecoration, -1);

                int rowMarginStart = (int) C().getDimension(com.jalrazo.yify.R.dimen.row_margin_start);
                // This reconfigures the shared inner-list decoration that every row holder adds in
                // createViewHolder.
                spacingDecoration.setEdgeSpacing(0, 0, 0, 0);
                spacingDecoration.setItemSpacing(rowMarginStart, 0, rowMarginStart, 0);
            }
        }
        else {
            // Building this message calls getDatabase() again. When o() is null, that call
            // releases the results and the database.
            String message = new StringBuilder("loadRows() Context = ").append(o())
                    .append(", DB = ").append(getDatabase()).append(".").toString();
            m_2.o("error", "MultipleRowsFragment", message);
        }
    }

    @Override
    public void bindViews(View view) {
        rowsView = (RecyclerView) view.findViewById(com.jalrazo.yify.R.id.rowsView);
    }

    @Override
    public Map<Integer, SearchParams> getActionMap() {
        return new HashMap<>();
    }

    @Override
    public void Y() {
        // The showcase is removed before super.Y(); ListUtils, initialised in V, is released only
        // after it.
        if (showcaseView != null) {
            showcaseView.c();
        }

        super.Y();

        ListUtils.release();
    }
}
