/*
 * Runs the browser through a real launch against a local movie API server. It builds and binds the
 * download service the splash starts, then waits on the home page's rows of posters. Tests reach
 * the page stack and row view holders directly through pageManager and pageNavigator. Several
 * tests register extra handlers on the server and point listing_api at them to return API errors,
 * HTTP failures or a second page of movies. Waits poll with AppHost.runUntil, because loading,
 * images and page changes finish asynchronously after the calls that start them.
 */
package com.jalrazo.yify.controller.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.service.TorrentDownloadService;

import app.movie.fragments.MovieDetailsFragment;
import app.movie.pages.BasePage;
import app.movie.pages.MultipleRowsPage;
import app.movie.pages.PageType;
import app.movies.models.DataLoader;
import app.movies.models.LoaderType;
import app.movies.models.RealmLoader;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.MovieRowViewHolder;

import movieapi.MovieApiServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/** The browser's home page: rows of posters from the movie API, page navigation, Back and recreation. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class YifyMoviesBrowseActivityTest {

    /** The download service the app starts; Robolectric neither creates nor binds it by itself. */
    ServiceController<TorrentDownloadService> service;

    /**
     * Destroys the service that runStartedService built, if a test built one. Glide.tearDown drops
     * Glide's shared instance so the next test starts without this test's image requests or cache.
     */
    @After
    public void tearDown() {
        if (service != null) {
            service.destroy();
        }
        Glide.tearDown();
    }

    /** Launch: each row shows its title and the posters of its first page, in the API's order. */
    @Test
    public void homeRowsShowFirstPageOfPosters() throws Exception {
        YifyMoviesBrowseActivity browser = openBrowser(Collections.emptyMap()).get();

        MovieRowViewHolder first = row(browser, 0);
        assertEquals("Latest Movies", first.titleView.getText().toString());
        assertEquals("Latest Uploads", row(browser, 1).titleView.getText().toString());
        Map<String, String> latest = new HashMap<>();
        latest.put("sort_by", "year");
        latest.put("order_by", "desc");
        // The expected order comes from asking the server itself for its year-descending listing.
        // The first row must match that first page id for id and in the same order.
        assertEquals(ids(AppHost.server.listings(latest).getAsJsonObject("data").getAsJsonArray("movies")),
                ids(first.adapter.items));
        MovieItemBean movie = (MovieItemBean) first.adapter.items.get(0);
        ImageView poster = ((MoviePosterViewHolder) first.listView.findViewHolderForAdapterPosition(0)).posterImage;
        // Posters load asynchronously, and either cover URL may be the one loaded, so the check
        // accepts both.
        assertTrue(AppHost.runUntil(() -> showsServerImage(poster, movie.getMediumCoverImage())
                || showsServerImage(poster, movie.getLargeCoverImage()), 10_000));
    }

    /** Scrolling a row to its end asks for the next page and appends it. */
    @Test
    public void scrollingRowToEndAppendsNextPage() throws Exception {
        // Thirty movies means the first request returns 20 and the next page returns the remaining
        // 10.
        MovieApiServer many = new MovieApiServer(manyMovies(30)).start(0);
        try {
            YifyMoviesBrowseActivity browser = openBrowser(many.remoteConfig()).get();
            MovieRowViewHolder first = row(browser, 0);
            assertEquals(20, first.adapter.items.size());

            // Scrolling to the last loaded item, index 19, is what makes the row ask for its next
            // page.
            first.listView.scrollToPosition(19);
            // The row is looked up again on each poll, because the holder can be rebound while the
            // new page is appended.
            assertTrue(AppHost.runUntil(() -> row(browser, 0).adapter.items.size() == 30, 10_000));
            // Thirty distinct ids show that page two was appended rather than page one being
            // repeated.
            assertEquals(30, new HashSet<>(ids(row(browser, 0).adapter.items)).size());
        } finally {
            many.stop();
        }
    }

    /** A row whose next page the API answers with its error status (no data) keeps its movies. */
    @Test
    public void rowNextPageAnsweredWithoutDataKeepsItsMovies() throws Exception {
        MovieApiServer many = new MovieApiServer(manyMovies(30)).start(0);
        try {
            // This handler answers page 2 with the API's error body and every other page with
            // normal listings, so the first page loads and only the next page fails.
            many.server.createContext("/refusing", exchange -> {
                Map<String, String> query = MovieApiServer.query(exchange.getRequestURI());
                MovieApiServer.send(exchange, "2".equals(query.get("page")) ? MovieApiServer.error("Invalid page") : many.listings(query));
            });
            Map<String, String> config = many.remoteConfig();
            config.put("listing_api", many.baseUrl() + "/refusing");
            YifyMoviesBrowseActivity browser = openBrowser(config).get();

            row(browser, 0).listView.scrollToPosition(19);
            // Nothing is expected to change here, so a fixed wait is used and the row must still
            // hold its first 20 movies afterwards.
            AppHost.runUntil(() -> false, 2_000);
            assertEquals(20, row(browser, 0).adapter.items.size());
        } finally {
            many.stop();
        }
    }

    /** A row whose request fails shows the error; bound again, it asks again and shows its posters. */
    @Test
    public void failedRowShowsErrorAndRetriesWhenBoundAgain() throws Exception {
        // An AtomicBoolean is used because the server's handler runs on its own thread while the
        // test flips the flag.
        AtomicBoolean failing = new AtomicBoolean(true);
        MovieApiServer server = AppHost.startServer(Collections.emptyMap());
        server.server.createContext("/flaky", exchange -> {
            if (failing.get()) {
                // Status 500 with length -1 sends headers and no body, so the request fails at the
                // HTTP level.
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            } else {
                MovieApiServer.send(exchange, server.listings(MovieApiServer.query(exchange.getRequestURI())));
            }
        });
        ActivityController<YifyMoviesBrowseActivity> controller = launchBrowser(
                Collections.singletonMap("listing_api", server.baseUrl() + "/flaky"));
        YifyMoviesBrowseActivity browser = controller.get();
        // The row may not exist yet, so the null check comes before reading the error view.
        assertTrue(AppHost.runUntil(() -> row(browser, 0) != null
                && row(browser, 0).errorView.getVisibility() == View.VISIBLE, 15_000));
        assertEquals(browser.getString(R.string.generic_error_message), row(browser, 0).errorView.getText().toString());
        assertTrue(row(browser, 0).adapter.items.isEmpty());

        failing.set(false);
        // Scrolling to the last row and back through the middle takes row 0 off screen, so
        // returning to position 0 binds it again. That new bind is what makes the row ask the
        // server again, which now succeeds.
        int rows = home(browser).rowsFragment.rowsAdapter.getItemCount();
        scrollRows(browser, rows - 1);
        scrollRows(browser, rows / 2);
        scrollRows(browser, 0);
        assertTrue(AppHost.runUntil(() -> row(browser, 0) != null && !row(browser, 0).adapter.items.isEmpty(), 15_000));
        assertEquals(View.GONE, row(browser, 0).errorView.getVisibility());
    }

    /** See more opens the row's listings page; Back returns to the rows as they were. */
    @Test
    public void rowClickOpensListingsAndBackReturnsHome() throws Exception {
        YifyMoviesBrowseActivity browser = openBrowser(Collections.emptyMap()).get();
        List<Integer> shown = ids(row(browser, 0).adapter.items);

        // The see more button opens a listings page whose state tag is the row's title.
        row(browser, 0).seeMoreButton.performClick();
        AppHost.runUntil(() -> false, 1_000);
        BasePage top = browser.pageManager.pageNavigator.currentPage;
        assertEquals(PageType.MOVIES_LISTINGS_PAGE, top.pageType);
        assertEquals("Latest Movies", top.pageState.stateTag);

        browser.onBackPressed();
        AppHost.runUntil(() -> false, 1_000);
        assertTrue(browser.pageManager.pageNavigator.currentPage instanceof MultipleRowsPage);
        assertTrue(AppHost.runUntil(() -> row(browser, 0) != null && row(browser, 0).listView.getChildCount() > 0, 5_000));
        // The same ids in the same order show the rows kept their movies when the page came back,
        // rather than loading new ones.
        assertEquals(shown, ids(row(browser, 0).adapter.items));
        assertFalse(browser.isFinishing());
    }

    /** A poster opens its movie's details page; Back on the home page then leaves the app. */
    @Test
    public void posterClickOpensDetailsAndBackOnHomeLeaves() throws Exception {
        YifyMoviesBrowseActivity browser = openBrowser(Collections.emptyMap()).get();
        MovieItemBean movie = (MovieItemBean) row(browser, 0).adapter.items.get(0);

        // The first child of the row's list is the poster at position 0, matching the movie read
        // above.
        row(browser, 0).listView.getChildAt(0).performClick();
        AppHost.runUntil(() -> false, 1_000);
        BasePage top = browser.pageManager.pageNavigator.currentPage;
        assertEquals(PageType.MOVIE_DETAILS_PAGE, top.pageType);
        assertEquals(movie.getTitleLong(), top.pageState.stateTag);

        browser.onBackPressed();
        AppHost.runUntil(() -> false, 1_000);
        assertEquals(PageType.MOVIES_MULTIPLE_ROWS_PAGE, browser.pageManager.pageNavigator.currentPage.pageType);
        // The page popped by Back is marked not visible.
        assertFalse(top.visible);
        assertFalse(browser.isFinishing());

        // With only the home page left, Back finishes the activity instead of popping a page.
        browser.onBackPressed();
        assertTrue(browser.isFinishing());
    }

    /** Recreation (rotation) restores the open pages in their order. */
    @Test
    public void recreationRestoresOpenPagesInOrder() throws Exception {
        ActivityController<YifyMoviesBrowseActivity> controller = openBrowser(Collections.emptyMap());
        YifyMoviesBrowseActivity browser = controller.get();
        // The second poster is used, so the restored details page is identified by a title other
        // than the first row's first item.
        MovieItemBean movie = (MovieItemBean) row(browser, 0).adapter.items.get(1);
        row(browser, 0).listView.getChildAt(1).performClick();
        AppHost.runUntil(() -> false, 1_000);

        // recreate destroys the activity and creates a new one from its saved state, as a rotation
        // does.
        controller.recreate();
        YifyMoviesBrowseActivity recreated = controller.get();
        assertNotEquals(browser, recreated);
        AppHost.runUntil(() -> false, 1_000);
        List<PageType> types = new ArrayList<>();
        for (BasePage page : recreated.pageManager.pageNavigator.pageStack) {
            types.add(page.pageType);
        }
        // The restored stack must hold home first and details on top, in that order.
        assertEquals(Arrays.asList(PageType.MOVIES_MULTIPLE_ROWS_PAGE, PageType.MOVIE_DETAILS_PAGE), types);
        assertEquals(movie.getTitleLong(), recreated.pageManager.pageNavigator.currentPage.pageState.stateTag);
        assertTrue(recreated.getSupportFragmentManager().findFragmentById(R.id.movieListingsFragmentContainer)
                instanceof MovieDetailsFragment);

        recreated.onBackPressed();
        AppHost.runUntil(() -> false, 1_000);
        assertEquals(PageType.MOVIES_MULTIPLE_ROWS_PAGE, recreated.pageManager.pageNavigator.currentPage.pageType);
    }

    // ---- helpers

    ActivityController<YifyMoviesBrowseActivity> launchBrowser(Map<String, String> config) throws Exception {
        // The server starts first so the splash's config fetch reaches it. runStartedService must
        // come after the splash launch, because it takes the service intent the splash started.
        AppHost.startServer(config);
        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        runStartedService();
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));
        return AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class);
    }

    /** Launches the app and waits until the first row shows posters. */
    ActivityController<YifyMoviesBrowseActivity> openBrowser(Map<String, String> config) throws Exception {
        ActivityController<YifyMoviesBrowseActivity> controller = launchBrowser(config);
        YifyMoviesBrowseActivity browser = controller.get();
        // The first row is looked up again on each poll, and is null until the home fragment's
        // views exist.
        assertTrue(AppHost.runUntil(() -> row(browser, 0) != null && row(browser, 0).listView.getChildCount() > 0, 15_000));
        return controller;
    }

    /** Creates the service the splash started, as the platform would; the pages' binds get its binder. */
    void runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        // Takes the next service intent the app started; the bind registered below uses the binder
        // from that same intent.
        Intent started = shadowOf(app).getNextStartedService();
        service = Robolectric.buildService(TorrentDownloadService.class, started).create();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, TorrentDownloadService.class), service.get().onBind(started));
        // Runs onStartCommand with flags 0 and start id 1, completing the start that the splash
        // requested.
        service.startCommand(0, 1);
    }

    static MultipleRowsPage home(YifyMoviesBrowseActivity browser) {
        // The home page is always at the bottom of the stack, index 0, whatever pages are opened
        // over it.
        return (MultipleRowsPage) browser.pageManager.pageNavigator.pageStack.get(0);
    }

    static MovieRowViewHolder row(YifyMoviesBrowseActivity browser, int position) {
        MultipleRowsPage home = home(browser);
        // The rows fragment and its view exist only after the home page is shown, so callers poll
        // until this stops returning null.
        if (home.rowsFragment == null || home.rowsFragment.rowsView == null) {
            return null;
        }
        return (MovieRowViewHolder) home.rowsFragment.rowsView.findViewHolderForAdapterPosition(position);
    }

    /** Scrolls the home page's list of rows to the position, as a person would, and lets it settle. */
    static void scrollRows(YifyMoviesBrowseActivity browser, int position) {
        home(browser).rowsFragment.rowsView.scrollToPosition(position);
        AppHost.runUntil(() -> false, 300);
    }

    /** Whether the view shows the stand-in's image for that URL (a solid colour that follows the path). */
    static boolean showsServerImage(ImageView view, String url) {
        // There is nothing to compare while no bitmap is shown yet, or when the movie has no such
        // URL.
        if (!(view.getDrawable() instanceof BitmapDrawable) || url == null) {
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // Each channel is the hash's byte with its top bit cleared and 0x40 set, so it falls from
        // 0x40 to 0x7f. For example, a hash byte of 0x8a gives 0x0a, then 0x4a.
        int rgb = 0x404040 | (URI.create(url).getPath().hashCode() & 0x7f7f7f);
        // The centre pixel is read because the expected image is one solid colour.
        int shown = bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
        // Glide decodes into RGB_565, which keeps 5 or 6 bits of each channel.
        for (int shift = 0; shift < 24; shift += 8) {
            // Each channel may differ by up to 8 to allow for the rounding noted above; a larger
            // difference in any channel means a different image.
            if (Math.abs(((shown >> shift) & 0xff) - ((rgb >> shift) & 0xff)) > 8) {
                return false;
            }
        }
        return true;
    }

    static List<Integer> ids(JsonArray movies) {
        List<Integer> ids = new ArrayList<>();
        // Reads each movie's id from the API's JSON, so it can be compared with the ids the row
        // holds.
        for (JsonElement movie : movies) {
            ids.add(movie.getAsJsonObject().get("id").getAsInt());
        }
        return ids;
    }

    static List<Integer> ids(List<?> movies) {
        List<Integer> ids = new ArrayList<>();
        for (Object movie : movies) {
            // The cast assumes every item in the row's adapter is a MovieItemBean.
            ids.add(((MovieItemBean) movie).getId());
        }
        return ids;
    }

    /** A data file with the given number of movies, copies of the bundled ones under new ids and titles. */
    static File manyMovies(int count) throws Exception {
        MovieApiServer bundled = new MovieApiServer(new File("stubs/movieapi/movies.json"));
        JsonArray movies = new JsonArray();
        for (int i = 0; i < count; i++) {
            // Cycles through the bundled movies with the modulo. deepCopy keeps the edits below
            // from changing the bundled objects.
            JsonObject movie = bundled.movies.get(i % bundled.movies.size()).deepCopy();
            // Ids from 1000 and unique titles keep every copy distinct, even when the same bundled
            // movie is reused.
            movie.addProperty("id", 1000 + i);
            movie.addProperty("title", "Movie " + i);
            movie.addProperty("imdb_code", "tt90000" + i);
            // Years and upload times rise with i, so 30 copies get years 2000 to 2029 and a fixed
            // order under either sort.
            movie.addProperty("year", 2000 + i);
            movie.addProperty("date_uploaded_unix", 1_600_000_000L + i);
            movies.add(movie);
        }
        JsonObject data = new JsonObject();
        data.add("movies", movies);
        File file = File.createTempFile("movies", ".json");
        // The temporary data file is removed when the JVM exits.
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A row the API answers with its error status (no data) stays empty, and the home page goes on. */
    @Test
    public void rowAnsweredWithoutDataStaysEmpty() throws Exception {
        MovieApiServer server = AppHost.startServer(Collections.emptyMap());
        // Every request to this handler gets the API's error body, so no row receives movies.
        server.server.createContext("/refusing", exchange -> MovieApiServer.send(exchange, MovieApiServer.error("Invalid query")));
        YifyMoviesBrowseActivity browser = launchBrowser(Collections.singletonMap("listing_api", server.baseUrl() + "/refusing")).get();
        // A listing stored for the row's request id shows the answer has arrived. The fixed wait
        // after it gives any late change time to appear before the row is checked.
        assertTrue(AppHost.runUntil(() -> row(browser, 0) != null
                && row(browser, 0).movieData.listingFor(row(browser, 0).getRequestId()) != null, 15_000));
        AppHost.runUntil(() -> false, 1_000);
        assertTrue(row(browser, 0).adapter.items.isEmpty());
        assertFalse(browser.isFinishing());
    }

    /** Opened from a cloud message, closed with Back, then recreated: the message's page does not open again. */
    @Test
    public void recreationAfterCloudPageClosedKeepsOnlyHome() throws Exception {
        AppHost.startServer(Collections.emptyMap());
        // These launch extras open a movie details page over the home page, as the assertion below
        // checks.
        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN)
                .putExtra("cloud", "true").putExtra("page", "2").putExtra("movie_id", "102"));
        runStartedService();
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));
        ActivityController<YifyMoviesBrowseActivity> controller = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class);
        AppHost.runUntil(() -> false, 1_000);
        assertEquals(PageType.MOVIE_DETAILS_PAGE, controller.get().pageManager.pageNavigator.currentPage.pageType);
        controller.get().onBackPressed();
        AppHost.runUntil(() -> false, 1_000);

        // After Back closed the details page, recreating the activity must not reopen it from the
        // launch extras.
        controller.recreate();
        AppHost.runUntil(() -> false, 1_000);
        assertEquals(1, controller.get().pageManager.pageNavigator.pageStack.size());
        assertEquals(PageType.MOVIES_MULTIPLE_ROWS_PAGE, controller.get().pageManager.pageNavigator.currentPage.pageType);
    }

    /** The data loader gives a Realm loader for the REALM type. */
    @Test
    public void dataLoaderCreatesRealmLoader() {
        // createLoader is called with the application context and the REALM type, and must return
        // a RealmLoader.
        assertTrue(new DataLoader<>().createLoader(RuntimeEnvironment.getApplication(), LoaderType.REALM) instanceof RealmLoader);
    }
}
