/*
 * Exercises the movie details page and the pages it opens, in a Robolectric run with native
 * graphics so that drawn pixels can be checked. Each test starts the app's local server with a
 * config map, launches through SplashActivity with the download service bound by hand, and opens
 * details by clicking a poster on the home page. Helpers find visible fragments and bound view
 * holders, compare drawn colours with the ones the server derives from image paths, and fake
 * swipes and installed apps. Before each test static caches are cleared; after it the service is
 * destroyed and the image handler restored.
 */
package app.movie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.views.activities.SplashActivity;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.jalrazo.yify.service.TorrentDownloadService;
import com.sun.net.httpserver.HttpExchange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.common.ListUtils;
import app.config.AppSettings;
import app.movies.ui.rows.ActorViewHolder;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.MovieRowViewHolder;
import app.movies.ui.rows.ScreenshotViewHolder;

/**
 * Native graphics make view.draw produce real pixels, which shows and marks read from bitmaps.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MovieDetailsFragmentTest {

    /**
     * Set by launch, or directly by a test that launches on its own; openFromHome starts the app
     * only while it is null.
     */
    YifyMoviesBrowseActivity browser;
    /**
     * The poster and uptime of the last openFromHome click, used to check shared-element names and
     * the transition wait.
     */
    MoviePosterViewHolder clickedPoster;
    long clickedAt;
    /**
     * Kept so tearDown can destroy the service created in bindDownloadService.
     */
    ServiceController<TorrentDownloadService> service;
    /**
     * Image requests held without an answer; a copy-on-write list because the server's threads add
     * to it while the test thread reads it.
     */
    final List<HttpExchange> heldImages = new CopyOnWriteArrayList<>();

    /** The browser preference editor and Glide's memory cache would carry one test's state into the next. */
    @Before
    public void resetStatics() {
        ListUtils.release();
        AppSettings.prefs = null;
        // Drops the Glide singleton, so each test starts with fresh caches.
        Glide.tearDown();
    }

    /** Starts the app from its launcher activity (the API stand-in already running) and follows it to the browser. */
    void launch() {
        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        // Bound before the splash runs on, so the app's first bind already gets the service's
        // binder.
        bindDownloadService();
        // The splash finishing is the sign that it has started the browser.
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));
        browser = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class).get();
    }

    /** Waits for the home rows (starting the app first if need be) and clicks the given movie's poster in the first row. */
    MovieDetailsFragment openFromHome(int movieId) throws Exception {
        // The first call in a test starts the server with an empty config and launches; a test
        // that launched by itself keeps its own config.
        if (browser == null) {
            AppHost.startServer(Collections.emptyMap());
            launch();
        }
        assertTrue(AppHost.runUntil(() -> poster(movieId) != null, 30_000));
        clickedPoster = poster(movieId);
        // Recorded just before the click, so the transition test measures from the moment the page
        // was requested.
        clickedAt = SystemClock.uptimeMillis();
        clickedPoster.itemView.performClick();
        // The details fragment must be visible, not merely added.
        assertTrue(AppHost.runUntil(() -> page(MovieDetailsFragment.class) != null, 10_000));
        return (MovieDetailsFragment) page(MovieDetailsFragment.class);
    }

    /** Robolectric neither creates nor binds services: the app's binds get the download service's own binder. */
    void bindDownloadService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, TorrentDownloadService.class);
        // create runs the service's onCreate, so onBind can hand out a working binder.
        service = Robolectric.buildService(TorrentDownloadService.class, intent).create();
        // Every bind to that component name now receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, TorrentDownloadService.class), service.get().onBind(intent));
    }

    Fragment page(Class<? extends Fragment> type) {
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            // isVisible leaves out pages that are still in the manager but hidden or without a
            // view, so the page on top is the one found.
            if (type.isInstance(fragment) && fragment.isVisible()) return fragment;
        }
        return null;
    }

    MoviePosterViewHolder poster(int movieId) {
        MultipleRowsFragment home = (MultipleRowsFragment) page(MultipleRowsFragment.class);
        if (home == null || home.rowsView == null) return null;
        // Only the first row is searched, and only its currently bound posters; a poster scrolled
        // out of view is not found.
        RecyclerView.ViewHolder row = home.rowsView.findViewHolderForAdapterPosition(0);
        if (!(row instanceof MovieRowViewHolder)) return null;
        RecyclerView posters = ((MovieRowViewHolder) row).listView;
        for (int i = 0; i < posters.getChildCount(); i++) {
            MoviePosterViewHolder holder = (MoviePosterViewHolder) posters.getChildViewHolder(posters.getChildAt(i));
            // A holder may not be bound to data yet, so data is checked before the id.
            if (holder.data != null && ((MovieItemBean) holder.data).getId() == movieId) {
                return holder;
            }
        }
        return null;
    }

    /** Whether the view shows the image the API stand-in serves at this path (each a plain colour that follows the path; 16-bit decoding moves it a little). */
    static boolean shows(ImageView view, String path) {
        // A view that is not laid out cannot be drawn into a bitmap, so it counts as not showing.
        if (view.getWidth() == 0 || view.getHeight() == 0) return false;
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Only the centre pixel is sampled, so only the middle of the view has to carry the
        // image's colour.
        int shown = bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        // Each channel is bit 6 plus the low seven bits of the path's hash, so it lies between 64
        // and 127; a hash of 0x12345678 gives 0x745678.
        int served = 0x404040 | (path.hashCode() & 0x7f7f7f);
        // Shifts 0, 8 and 16 compare blue, green and red, and alpha is ignored; a channel more
        // than 7 off fails, so a shown red of 0x7c against a served 0x74 (off by 8) fails.
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs((shown >> shift & 0xff) - (served >> shift & 0xff)) > 7) return false;
        }
        return true;
    }

    /** Details: title, year, rating, genres, synopsis that expands on a tap, cast with images, poster, trailer thumbnail. */
    @Test
    public void showsMovieDetailsCastPosterAndTrailer() throws Exception {
        MovieDetailsFragment details = openFromHome(108);
        // Waits for the details data and the trailer image before reading the text fields.
        assertTrue(AppHost.runUntil(() -> details.movieDetails != null
                && shows(details.trailerImage, "/img/trailer-trailer108-maxres.png"), 10_000));

        assertEquals(View.VISIBLE, details.trailerContainer.getVisibility());
        assertEquals("Far Signal", details.titleText.getText().toString());
        assertEquals("2017", details.yearText.getText().toString());
        assertEquals("8.5", details.imdbRatingsText.getText().toString());
        assertEquals("Sci-Fi / Drama", details.genreText.getText().toString());
        assertTrue(AppHost.runUntil(() -> shows(details.posterImage, "/img/cover-l-108.png"), 10_000));

        details.synopsisText.performClick();
        assertTrue(AppHost.runUntil(() -> details.synopsisText.isExpanded(), 5_000));

        assertTrue(AppHost.runUntil(() -> details.castList.getChildCount() == 2, 5_000));
        // Position 1 is the second of the two cast entries, whose name and image are then checked.
        ActorViewHolder actor = (ActorViewHolder) details.castList.getChildViewHolder(details.castList.getChildAt(1));
        assertEquals("Actor 108-1 as Role 1", actor.actorName.getText().toString());
        assertTrue(AppHost.runUntil(() -> shows(actor.actorImage, "/img/actor-108-1.png"), 10_000));
    }

    /** Suggestions: a click opens that movie's details (no trailer here), and the movie already open below is not opened again. */
    @Test
    public void suggestionOpensItsDetailsOnce() throws Exception {
        openFromHome(108);
        // suggestion(108, 102) finds movie 102 only among the suggestions of the open movie 108.
        assertTrue(AppHost.runUntil(() -> suggestion(108, 102) != null, 10_000));
        suggestion(108, 102).itemView.performClick();

        assertTrue(AppHost.runUntil(() -> details(102) != null && details(102).movieDetails != null, 10_000));
        MovieDetailsFragment quiet = details(102);
        assertEquals("Quiet Harbor", quiet.titleText.getText().toString());
        // Movie 102 has no trailer, so its trailer area is gone.
        assertEquals(View.GONE, quiet.trailerContainer.getVisibility());

        assertTrue(AppHost.runUntil(() -> suggestion(102, 108) != null, 10_000));
        suggestion(102, 108).itemView.performClick();
        // Waits a second so that an unwanted new details page would have time to appear.
        AppHost.runUntil(() -> false, 1_000);
        // The same instance is still on top, so clicking the movie already open below did not open
        // it again.
        assertEquals(quiet, page(MovieDetailsFragment.class));
    }

    /** Screenshots: a click opens the slider at that screenshot in high resolution, a swipe pages on (the indicator follows), Back returns. */
    @Test
    public void screenshotOpensSliderThatPagesAndGoesBack() throws Exception {
        MovieDetailsFragment details = openFromHome(108);
        // Holder 1, the second screenshot, must be bound before it can be clicked.
        assertTrue(AppHost.runUntil(() -> details.movieDetails != null
                && details.screenshotList.findViewHolderForAdapterPosition(1) != null, 10_000));
        details.screenshotList.findViewHolderForAdapterPosition(1).itemView.performClick();

        assertTrue(AppHost.runUntil(() -> page(ScreenshotsFragment.class) != null, 10_000));
        ScreenshotsFragment slider = (ScreenshotsFragment) page(ScreenshotsFragment.class);
        // The slider must open at the clicked position with its large image loaded before marks
        // checks the middle dot.
        assertTrue(AppHost.runUntil(() -> slider.lm.findFirstCompletelyVisibleItemPosition() == 1
                && shows(slide(slider, 1).photoView, "/img/shot-l-108-2.png"), 10_000));
        assertTrue(marks(slider.screenshotsList, 1));

        swipeLeft(slider.screenshotsList);
        // Both the fragment's own page index and the list's settled position must reach 2 after
        // one swipe to the left.
        assertTrue(AppHost.runUntil(() -> slider.selection.pageIndex == 2
                && slider.lm.findFirstCompletelyVisibleItemPosition() == 2, 10_000));
        assertTrue(AppHost.runUntil(() -> shows(slide(slider, 2).photoView, "/img/shot-l-108-3.png"), 10_000));
        assertTrue(marks(slider.screenshotsList, 2));

        browser.onBackPressed();
        // Back closes the slider and returns to the very same details instance.
        assertTrue(AppHost.runUntil(() -> page(ScreenshotsFragment.class) == null && page(MovieDetailsFragment.class) == details, 10_000));
    }

    MovieDetailsFragment details(int movieId) {
        MovieDetailsFragment details = (MovieDetailsFragment) page(MovieDetailsFragment.class);
        // savedState.extra holds the movie the page was opened with; a visible details page for
        // another movie gives null.
        return details != null && ((MovieItemBean) details.savedState.extra).getId() == movieId ? details : null;
    }

    MoviePosterViewHolder suggestion(int openMovieId, int movieId) {
        MovieDetailsFragment details = details(openMovieId);
        // Null also while no details page for that movie is on top, so callers can poll with it.
        if (details == null) return null;
        for (int i = 0; i < details.suggestionsList.getChildCount(); i++) {
            MoviePosterViewHolder holder = (MoviePosterViewHolder) details.suggestionsList.getChildViewHolder(details.suggestionsList.getChildAt(i));
            if (holder.data != null && ((MovieItemBean) holder.data).getId() == movieId) return holder;
        }
        return null;
    }

    /** A finger drawn quickly from right to left across the view. */
    static void swipeLeft(View view) {
        long start = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        // Down at 80% of the width at mid-height, five moves of 10% each 10 ms apart, and up at
        // 30% after 60 ms, so the finger travels half the width in 60 ms.
        view.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, view.getWidth() * 0.8f, y, 0));
        for (int step = 1; step <= 5; step++) {
            view.dispatchTouchEvent(MotionEvent.obtain(start, start + step * 10, MotionEvent.ACTION_MOVE, view.getWidth() * (0.8f - step * 0.1f), y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, view.getWidth() * 0.3f, y, 0));
    }

    /** Whether the page indicator under the slider (three 16dp dots 8dp apart, centred) marks the page in the app's green. */
    static boolean marks(RecyclerView slider, int page) {
        Bitmap bitmap = Bitmap.createBitmap(slider.getWidth(), slider.getHeight(), Bitmap.Config.ARGB_8888);
        slider.draw(new Canvas(bitmap));
        float density = Resources.getSystem().getDisplayMetrics().density;
        // Dots 16dp wide with 8dp gaps put their centres 24dp apart, with page 1 in the middle; a
        // width of 1080 px at density 2.625 gives x = 540 + 63 = 603 for page 2.
        int x = (int) (slider.getWidth() / 2f + (page - 1) * 24 * density);
        // Eight dp up from the bottom, the dots' centre height.
        int y = (int) (slider.getHeight() - 8 * density);
        // The pixel must match the colour resource exactly.
        return bitmap.getPixel(x, y) == slider.getContext().getColor(R.color.yts_green);
    }

    static ScreenshotViewHolder slide(ScreenshotsFragment slider, int position) {
        return (ScreenshotViewHolder) slider.screenshotsList.findViewHolderForAdapterPosition(position);
    }

    /** IMDb: the IMDb button opens the title's link and an actor the actor's link, in the browser. */
    @Test
    public void imdbButtonAndActorOpenTheirLinks() throws Exception {
        MovieDetailsFragment details = openFromHome(108);
        // Installed before the clicks, so the view intents resolve to an activity.
        install("https", "com.example.browser");
        assertTrue(AppHost.runUntil(() -> details.movieDetails != null && details.castList.getChildCount() == 2, 10_000));

        details.imdbRatingsImage.performClick();
        // getNextStartedActivity takes the oldest started intent off the shadow's queue, so each
        // intent is read once.
        Intent title = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, title.getAction());
        assertEquals("https://www.imdb.com/title/tt9000108", title.getDataString());

        details.castList.getChildAt(0).performClick();
        assertEquals("https://www.imdb.com/name/nm0001080", shadowOf(browser).getNextStartedActivity().getDataString());
    }

    /** Share and rate: the menu actions start the share chooser with the share text, and the store's page when a store app is there. */
    @Test
    public void shareAndRateMenuActionsStartTheirIntents() throws Exception {
        AppHost.startServer(Collections.emptyMap());
        launch();
        assertTrue(AppHost.runUntil(() -> page(MultipleRowsFragment.class) != null, 10_000));

        // clickMenuItem runs the activity's menu handling for that item id.
        shadowOf(browser).clickMenuItem(R.id.action_share_us);
        Intent chooser = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Check out this app: https://play.google.com/store/apps/details?id=com.jalrazo.yify",
                share.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(browser).clickMenuItem(R.id.action_rate_us);
        // With no app installed for the store scheme, rating starts nothing.
        assertNull(shadowOf(browser).getNextStartedActivity());
        install("market", "com.example.store");
        shadowOf(browser).clickMenuItem(R.id.action_rate_us);
        assertEquals("market://details?id=com.jalrazo.yify", shadowOf(browser).getNextStartedActivity().getDataString());
    }

    /** First-run hint: the poster hint shows on the first details page; its OK stores the flag, leaving commits it, and it does not show again. */
    @Test
    public void posterHintShowsOnceAndItsFlagIsCommitted() throws Exception {
        MovieDetailsFragment details = openFromHome(108);
        // The hint is a view group; button finds its OK among the group's children.
        assertTrue(AppHost.runUntil(() -> details.posterHintShowcase != null && details.posterHintShowcase.isShowing(), 10_000));
        button(details.posterHintShowcase).performClick();
        assertTrue(AppHost.runUntil(() -> !details.posterHintShowcase.isShowing(), 5_000));

        browser.onBackPressed();
        // The file the app keeps the hint flag in.
        SharedPreferences stored = browser.getSharedPreferences("yify_browser_pref", Context.MODE_PRIVATE);
        // Polls until the details view is gone and the flag is true, so both the leaving and the
        // storing are awaited.
        assertTrue(AppHost.runUntil(() -> details.getView() == null
                && stored.getBoolean("has_shown_movie_details_poster_image_playable_hint", false), 10_000));

        assertTrue(AppHost.runUntil(() -> poster(107) != null, 10_000));
        poster(107).itemView.performClick();
        assertTrue(AppHost.runUntil(() -> details(107) != null && details(107).movieDetails != null, 10_000));
        // A later details page never creates the hint, so the field stays null.
        assertNull(details(107).posterHintShowcase);
    }

    /**
     * Transitions: the clicked poster is the shared element; with no poster ever arriving a page stays hidden only
     * for the configured wait, and the page returned to shows as soon as the clicked suggestion is bound again.
     */
    @Test
    public void sharedElementTransitionsWaitAtMostTheConfiguredTime() throws Exception {
        AppHost.startServer(Collections.singletonMap("transition_max_delay_ms", "2000"));
        // Replaces the image handler with one that records each exchange and never answers it, so
        // no poster ever arrives.
        AppHost.server.server.removeContext("/img");
        AppHost.server.server.createContext("/img", heldImages::add);
        launch();
        // The transition name every clicked poster must carry.
        String posterName = browser.getString(R.string.transitionName_moviePoster);

        MovieDetailsFragment details = openFromHome(108);
        assertEquals(posterName, clickedPoster.posterImage.getTransitionName());
        assertTrue(AppHost.runUntil(() -> shown(details), 10_000));
        // With no poster, the page may show only after the configured 2000 ms have passed since
        // the click.
        assertTrue(SystemClock.uptimeMillis() - clickedAt >= 2_000);

        assertTrue(AppHost.runUntil(() -> suggestion(108, 102) != null, 10_000));
        MoviePosterViewHolder suggestion = suggestion(108, 102);
        suggestion.itemView.performClick();
        assertEquals(posterName, suggestion.posterImage.getTransitionName());
        assertTrue(AppHost.runUntil(() -> details(102) != null && shown(details(102)), 10_000));

        long back = SystemClock.uptimeMillis();
        browser.onBackPressed();
        assertTrue(AppHost.runUntil(() -> details(108) != null && shown(details(108)), 10_000));
        // Going back must not wait out the 2000 ms; the 1500 ms bound leaves room below it.
        assertTrue(SystemClock.uptimeMillis() - back < 1_500);
    }

    /** The service ends as the platform would end it; the image host answers again and the held requests are let go. */
    @After
    public void tearDown() {
        if (service != null) {
            // Null when a test never called bindDownloadService.
            service.destroy();
        }
        if (!heldImages.isEmpty()) {
            // Closing each held exchange ends its request, and the usual image handler is then
            // restored for the tests that follow.
            heldImages.forEach(HttpExchange::close);
            AppHost.server.server.removeContext("/img");
            AppHost.server.server.createContext("/img", AppHost.server::image);
        }
    }

    /** A postponed fragment's view stays transparent until its enter transition starts. */
    static boolean shown(Fragment fragment) {
        // Alpha exactly 1 means a postponed entrance has started; a missing view counts as not
        // shown.
        return fragment.getView() != null && fragment.getView().getAlpha() == 1f;
    }

    /** Lets an app for links of this scheme be installed, as a browser or a store app would be. */
    static void install(String scheme, String packageName) {
        ComponentName app = new ComponentName(packageName, packageName + ".Main");
        // Registers the activity, then a VIEW filter with the DEFAULT category for the scheme, the
        // shape that implicit view intents resolve against.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(app);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        try {
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(app, filter);
        } catch (Exception e) {
            // The checked exception from addIntentFilterForActivity becomes a test failure.
            throw new AssertionError(e);
        }
    }

    static Button button(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only direct children are searched; the first Button wins, and null means there is
            // none.
            if (group.getChildAt(i) instanceof Button) return (Button) group.getChildAt(i);
        }
        return null;
    }

    /** Play tapped while the download service has not bound: the page says the movie was not added, and nothing crashes. */
    @Test
    public void playBeforeTheDownloadServiceBindsSaysTheMovieWasNotAdded() throws Exception {
        AppHost.startServer(Collections.emptyMap());
        Application app = RuntimeEnvironment.getApplication();
        // Binding to the download service now fails, and bindDownloadService is not called, so the
        // app runs without the service.
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, TorrentDownloadService.class));
        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));
        // browser is set before openFromHome, so it does not launch a second time.
        browser = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class).get();
        MovieDetailsFragment details = openFromHome(108);
        assertTrue(AppHost.runUntil(() -> details.movieDetails != null, 10_000));

        // The poster container is what this test taps as play.
        details.posterContainer.performClick();
        // The expected toast is the app's string formatted with the movie's title and year.
        assertEquals(browser.getString(R.string.unable_to_add_movie_to_active_downloads_list, "Far Signal (2017)"),
                ShadowToast.getTextOfLatestToast());
    }
}
