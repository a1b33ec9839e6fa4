/*
 * Exercises the listings grid, the toolbar search and the filter dialog, each reached from a fresh
 * app start, against a local movie API server loaded with a 45-movie file. Each test opens the
 * browse activity through the splash screen, acts through views and menus, then checks both the
 * screen and the queries the server recorded in AppHost.server.listingsQueries. The server is
 * static and shared, so @Before loads the test data and @After puts back the default data and
 * clears the failure switch. The helpers find the resumed fragment of a class, wait on the looper,
 * page by scrolling, pull to refresh and bind the download service.
 */
package app.movie.pages;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.views.activities.SplashActivity;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.jalrazo.yify.service.TorrentDownloadService;

import movieapi.MovieApiServer;

import app.movie.fragments.MovieDetailsFragment;
import app.movie.fragments.MovieListingsFragment;
import app.movies.menus.ToolbarSearchController;
import app.movies.ui.rows.MovieRowViewHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The listings grid, the toolbar search and the filter dialog, each reached from the app's start
 * against the movie API stand-in serving 45 made-up movies (three pages of 20).
 */
@RunWith(RobolectricTestRunner.class)
public class ListingsSearchFiltersTest {

    /**
     * Path relative to the module root, so the tests must run with that as the working directory.
     */
    public static final File DATA = new File("src/test/resources/movieapi/listings.json");

    public YifyMoviesBrowseActivity browser;

    @Before
    public void serveData() throws Exception {
        // No config overrides are passed, so the app uses the server's default endpoints.
        AppHost.startServer(Collections.emptyMap()).load(DATA);
    }

    @After
    public void serveDefaultData() throws Exception {
        // The server outlives each test, so a failure switch left on here would break the next
        // test's requests.
        AppHost.server.listingsFailure = 0;
        AppHost.server.load(new File("stubs/movieapi/movies.json"));
    }

    /** Listings: see more opens the row's query as a grid, pages to the end once each, refreshes from page 1, opens details. */
    @Test
    public void seeMoreShowsGridThatPagesRefreshesAndOpensDetails() {
        MovieListingsFragment listings = openSeeMore();
        assertTrue(listings.gridLayoutManager.getSpanCount() >= 1);
        assertTrue(listings.moviesRecyclerView.getChildCount() > 0);
        // The queries were cleared just before the see-more tap, so index 0 is the grid's first
        // request, which is row 0's query.
        assertEquals("year", AppHost.server.listingsQueries.get(0).get("sort_by"));

        // Pages hold 20 movies, so 45 arrive as 20, 40 and then 45. The third scroll already has
        // everything, and the page list staying at 1, 2, 3 shows that no page is fetched twice and
        // nothing is fetched past the end.
        scrollToEnd(listings, 40);
        scrollToEnd(listings, 45);
        scrollToEnd(listings, 45);
        assertEquals(List.of("1", "2", "3"), pagesAsked());

        listings.moviesRecyclerView.scrollToPosition(0);
        AppHost.runUntil(() -> false, 500);
        // Cleared so that only requests made by the refresh are counted.
        AppHost.server.listingsQueries.clear();
        pullDown(listings.swipeRefreshLayout);
        // Besides the reload to one page, this waits for the header to settle back at top 0 and
        // for the looper to be idle, so the tap that follows lands on a steady list.
        assertTrue(stepUntil(() -> listings.movies.size() == 20 && !listings.swipeRefreshLayout.isRefreshing()
                && listings.swipeRefreshLayout.getContentView().getTop() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 10_000));
        assertEquals(List.of("1"), pagesAsked());

        // This must come before the tap, because the details page binds to the service when it
        // opens.
        bindDownloadService();
        listings.moviesRecyclerView.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertTrue(AppHost.runUntil(() -> fragment(MovieDetailsFragment.class) != null, 10_000));
        // savedState.extra carries the bean the grid handed over, so matching ids proves the
        // tapped movie was opened.
        assertEquals(listings.movies.get(3).getId(), ((MovieItemBean) fragment(MovieDetailsFragment.class).savedState.extra).getId());
    }

    /** Listings: a failed request shows the error message and hides the progress bar. */
    @Test
    public void failedRequestShowsError() {
        browser = openBrowser();
        RecyclerView rows = browser.findViewById(R.id.rowsView);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() > 0, 10_000));
        // This is switched on only after the home rows have loaded, so only the see-more request
        // fails.
        AppHost.server.listingsFailure = 500;
        ((MovieRowViewHolder) rows.findViewHolderForAdapterPosition(0)).seeMoreButton.performClick();
        assertTrue(AppHost.runUntil(() -> ShadowToast.getTextOfLatestToast() != null, 10_000));
        assertEquals(browser.getString(R.string.generic_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, fragment(MovieListingsFragment.class).progressBar.getVisibility());
    }

    /**
     * Like AppHost.runUntil, but the clock moves one frame per step: the refresh header's scroller
     * re-posts itself at once until its time is up, which a looper idled in one go never reaches.
     */
    public static boolean stepUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline uses wall time, because the shadow clock is the one being pushed forward on
        // each step.
        long end = System.currentTimeMillis() + timeoutMs;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // 16 ms is about one display frame, so every pass of the loop moves time by one frame.
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 50 tasks run per frame, so a task that posts itself again cannot keep one
            // step looping forever.
            for (int i = 0; i < 50 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
            try {
                // A short real sleep gives background threads, such as network calls, time to
                // deliver before the condition is checked again.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                // The interrupt flag is set again so the caller can still see it, and the wait
                // reports failure.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Robolectric binds no service by itself: the details page's bind gets the download service's binder. */
    public static void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TorrentDownloadService.class);
        // The service is created through Robolectric's controller so that its onCreate runs before
        // its binder is taken.
        TorrentDownloadService service = Robolectric.buildService(TorrentDownloadService.class, intent).create().get();
        // Registers this binder for the service's component, so a bind to TorrentDownloadService
        // gets this instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TorrentDownloadService.class), service.onBind(intent));
    }

    /** A finger dragging the view down from its top and letting go. */
    public static void pullDown(View view) {
        long down = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        // The press starts 10 px below the top of the view, where a pull-to-refresh gesture
        // begins.
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Nineteen moves go from y 30 to y 390 in 20 px steps, each stamped y ms after the down,
        // and the release comes at y 400 after 420 ms.
        for (int y = 30; y <= 400; y += 20) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 420, MotionEvent.ACTION_UP, x, 400, 0));
    }

    /** Search: a query submitted in the toolbar opens the search page with its matches; no match shows the empty state. */
    @Test
    public void searchShowsMatchesThenEmptyState() {
        browser = openBrowser();
        SearchView search = expandSearch();
        // An empty submitted query must not open a results page; the 500 ms wait gives one time to
        // show before the null check.
        search.setQuery("", true);
        AppHost.runUntil(() -> false, 500);
        assertEquals(null, listings());
        search.setQuery("harbor", true);
        // Nine movies in the data match the term, all with titles ending in Harbor.
        assertTrue(AppHost.runUntil(() -> listings() != null && listings().movies.size() == 9, 10_000));
        assertEquals("harbor", lastQuery().get("query_term"));
        assertTrue(listings().host instanceof SearchResultsPage);
        for (MovieItemBean movie : listings().movies) {
            assertTrue(movie.getTitle().endsWith("Harbor"));
        }

        MovieListingsFragment harbor = listings();
        expandSearch().setQuery("lighthouse", true);
        // fragment() returns the first resumed match, so the wait also needs a different instance
        // from the harbor page to be sure the new search's page is shown.
        assertTrue(AppHost.runUntil(() -> listings() != null && listings() != harbor && ShadowToast.getTextOfLatestToast() != null, 10_000));
        assertEquals(browser.getString(R.string.no_content_available), ShadowToast.getTextOfLatestToast());
        assertEquals(0, listings().movies.size());
        assertEquals(View.INVISIBLE, listings().progressBar.getVisibility());
    }

    /** Filters: the search bar's filter button opens the dialog; Apply searches with the five values chosen. */
    @Test
    public void filterDialogApplySendsChosenFilters() {
        browser = openBrowser();
        expandSearch().findViewById(R.id.search_filters_btn).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        choose(dialog, R.id.dialogFilterQualitySpinner, "1080p");
        choose(dialog, R.id.dialogFilterGenreSpinner, "Drama");
        choose(dialog, R.id.dialogFilterRatingSpinner, "7+");
        choose(dialog, R.id.dialogFilterSortSpinner, "Rating");
        choose(dialog, R.id.dialogFilterOrderSpinner, "Ascending");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // Only two movies in the data meet all five filters.
        assertTrue(AppHost.runUntil(() -> listings() != null && listings().movies.size() == 2, 10_000));
        Map<String, String> query = lastQuery();
        // The dialog's labels are sent as API values: Drama becomes drama, 7+ becomes 7, Rating
        // becomes rating and Ascending becomes asc.
        assertEquals("1080p", query.get("quality"));
        assertEquals("drama", query.get("genre"));
        assertEquals("7", query.get("minimum_rating"));
        assertEquals("rating", query.get("sort_by"));
        assertEquals("asc", query.get("order_by"));
        // With ascending rating order, Broken Garden comes first.
        assertEquals("Broken Garden", listings().movies.get(0).getTitle());
        assertEquals("Ember Garden", listings().movies.get(1).getTitle());
    }

    /** Taps the toolbar's search action, once the page has put it in the menu. */
    public SearchView expandSearch() {
        Toolbar toolbar = browser.findViewById(R.id.toolbar);
        // The page adds the search action to the menu after it loads, so both its presence and its
        // visibility are waited for.
        assertTrue(AppHost.runUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null
                && toolbar.getMenu().findItem(R.id.action_search).isVisible(), 10_000));
        MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        // The 300 ms wait lets the expanded SearchView lay out before callers look up its buttons
        // or set a query.
        AppHost.runUntil(() -> false, 300);
        return (SearchView) item.getActionView();
    }

    /** Picks the entry with that text in the dialog's spinner. */
    public static void choose(AlertDialog dialog, int spinnerId, String entry) {
        Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The spinner's items are compared with equals, so the match works only when they are
            // Strings with exactly this text.
            if (entry.equals(spinner.getItemAtPosition(i))) {
                spinner.setSelection(i);
                return;
            }
        }
        // A missing entry fails the test with the entry named, instead of leaving the default
        // choice silently in place.
        throw new AssertionError(entry + " is not offered");
    }

    public Map<String, String> lastQuery() {
        List<Map<String, String>> queries = AppHost.server.listingsQueries;
        // With no recorded query, this index is -1 and get throws.
        return queries.get(queries.size() - 1);
    }

    public MovieListingsFragment openSeeMore() {
        browser = openBrowser();
        RecyclerView rows = browser.findViewById(R.id.rowsView);
        assertTrue(AppHost.runUntil(() -> rows.getChildCount() > 0, 10_000));
        MovieRowViewHolder latest = (MovieRowViewHolder) rows.findViewHolderForAdapterPosition(0);
        // Cleared before the tap, so later checks see only the grid's requests.
        AppHost.server.listingsQueries.clear();
        latest.seeMoreButton.performClick();
        assertTrue(AppHost.runUntil(() -> listings() != null && listings().movies.size() == 20, 10_000));
        return listings();
    }

    public void scrollToEnd(MovieListingsFragment listings, int expected) {
        // Scrolling to the last loaded item is what asks for the next page.
        listings.moviesRecyclerView.scrollToPosition(listings.movies.size() - 1);
        assertTrue(AppHost.runUntil(() -> listings.movies.size() == expected, 10_000));
        // The full 500 ms wait gives any further, unwanted request time to reach the server before
        // pagesAsked reads the log.
        AppHost.runUntil(() -> false, 500);
    }

    public List<String> pagesAsked() {
        List<String> pages = new ArrayList<>();
        // The page values are listed in request order, and a request without a page parameter adds
        // null.
        for (Map<String, String> query : AppHost.server.listingsQueries) {
            pages.add(query.get("page"));
        }
        return pages;
    }

    public MovieListingsFragment listings() {
        return fragment(MovieListingsFragment.class);
    }

    /** The resumed fragment of that class, the page shown. */
    public <T extends Fragment> T fragment(Class<T> type) {
        // A null result means no fragment of that class is resumed, which the tests read as that
        // page not being shown.
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment) && fragment.isResumed()) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    public static YifyMoviesBrowseActivity openBrowser() {
        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        // The splash screen finishes once it has started the next activity, so a 20 s limit covers
        // the app's start-up.
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));
        // The browse activity is built from the intent the splash screen started, and taken to the
        // resumed state.
        return AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class).get();
    }

    /** Listings: the page's refresh replays every page it kept, here after the grid was opened again. */
    @Test
    public void refreshReplaysEveryKeptPage() {
        MovieListingsFragment first = openSeeMore();
        scrollToEnd(first, 40);
        scrollToEnd(first, 45);
        browser.onBackPressed();
        // The wait is over only when no listings page is resumed and the home rows have a holder
        // at position 0 to tap again.
        assertTrue(AppHost.runUntil(() -> listings() == null && browser.findViewById(R.id.rowsView) != null
                && ((RecyclerView) browser.findViewById(R.id.rowsView)).findViewHolderForAdapterPosition(0) != null, 10_000));
        RecyclerView rows = browser.findViewById(R.id.rowsView);
        ((MovieRowViewHolder) rows.findViewHolderForAdapterPosition(0)).seeMoreButton.performClick();
        assertTrue(AppHost.runUntil(() -> listings() != null && listings() != first && listings().movies.size() == 20, 10_000));

        ((MovieListingsPage) listings().host).refresh();
        assertEquals(45, listings().movies.size());
    }

    /** Search: an answer without data (the API's error status) shows the no-content message. */
    @Test
    public void searchAnsweredWithoutDataShowsNoContent() throws Exception {
        // A new path on the running server answers the term harbor with the API's error body and
        // passes any other query to the normal listings.
        AppHost.server.server.createContext("/refusing", exchange -> {
            Map<String, String> query = MovieApiServer.query(exchange.getRequestURI());
            MovieApiServer.send(exchange, "harbor".equals(query.get("query_term"))
                    ? MovieApiServer.error("Invalid query") : AppHost.server.listings(query));
        });
        // The server is started again with listing_api pointing at that path, so the app sends its
        // listings requests there.
        AppHost.startServer(Collections.singletonMap("listing_api", AppHost.server.baseUrl() + "/refusing"));
        browser = openBrowser();
        expandSearch().setQuery("harbor", true);
        assertTrue(AppHost.runUntil(() -> listings() != null && ShadowToast.getTextOfLatestToast() != null, 10_000));
        assertEquals(browser.getString(R.string.no_content_available), ShadowToast.getTextOfLatestToast());
    }

    /** A resume with listed menu ids hides only those items; the search action stays. */
    @Test
    public void resumeHidesOnlyListedMenuItems() {
        browser = openBrowser();
        Toolbar toolbar = browser.findViewById(R.id.toolbar);
        assertTrue(AppHost.runUntil(() -> toolbar.getMenu().findItem(R.id.action_search) != null, 10_000));
        ToolbarSearchController controller = (ToolbarSearchController) browser.pageManager.pageNavigator.appBarController;
        // Only the rearrange id is listed, so onResume should hide that item and nothing else.
        controller.menuItemIds = List.of(R.id.action_rearrange_rows);
        // onResume is called directly, so the change takes effect without a real pause and resume
        // of the activity.
        controller.onResume();
        assertTrue(toolbar.getMenu().findItem(R.id.action_search).isVisible());
        assertFalse(toolbar.getMenu().findItem(R.id.action_rearrange_rows).isVisible());
    }
}
