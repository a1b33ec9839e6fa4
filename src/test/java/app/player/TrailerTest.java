/*
 * Drives the details page's trailer through the running app under Robolectric. TorrentHost boots
 * the app, and the helpers below find the first-row poster, the visible details fragment and the
 * WebView nested in the player. AppHost.runUntil advances the main looper until each expected
 * state appears. No script runs in the WebView, so the tests play the page's side by calling the
 * YouTubePlayerBridge registered on it, and they read the player's answers from the last
 * javascript: URL it loaded. Every test is followed by TorrentHost.tearDown, so activities, the
 * service and stored downloads never carry over to the next test.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.SeekBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.player.ui.DefaultPlayerControlsLayout;
import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import app.movie.fragments.MovieDetailsFragment;
import app.movie.fragments.MultipleRowsFragment;
import app.movies.ui.rows.MoviePosterViewHolder;
import app.movies.ui.rows.MovieRowViewHolder;
import app.movie.pages.PageType;
import app.movie.pages.PlayerPage;

import common.util.PreferenceHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

/** The details page's trailer, on a device without the YouTube app service and without a network to play. */
@RunWith(RobolectricTestRunner.class)
public class TrailerTest {

    @After
    public void tearDown() {
        // This runs after every test, including webPlayerReadyBeforeThePlayRequestIsKept, which
        // never calls setUp; tearDown then finds an empty activity list and no service.
        TorrentHost.tearDown();
    }

    static MovieDetailsFragment details(YifyMoviesBrowseActivity browser) {
        // Details fragments left behind on the back stack are hidden and so are skipped. Callers
        // poll this method, so null only means the page is not shown yet.
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MovieDetailsFragment && fragment.isVisible()) return (MovieDetailsFragment) fragment;
        }
        return null;
    }

    /** The home page's first-row poster of the movie, once bound. */
    static View poster(YifyMoviesBrowseActivity browser, int movieId) {
        for (Fragment fragment : browser.getSupportFragmentManager().getFragments()) {
            // Fragments whose rowsView has not been created yet are passed over rather than
            // failing the search.
            if (!(fragment instanceof MultipleRowsFragment) || ((MultipleRowsFragment) fragment).rowsView == null) continue;
            // Adapter position 0 is the first row. If that row is not yet bound as a
            // MovieRowViewHolder, the search ends with null and the caller polls again.
            RecyclerView.ViewHolder row = ((MultipleRowsFragment) fragment).rowsView.findViewHolderForAdapterPosition(0);
            if (!(row instanceof MovieRowViewHolder)) return null;
            RecyclerView posters = ((MovieRowViewHolder) row).listView;
            // Only laid-out children are searched, so a poster scrolled out of view is not found.
            for (int i = 0; i < posters.getChildCount(); i++) {
                MoviePosterViewHolder holder = (MoviePosterViewHolder) posters.getChildViewHolder(posters.getChildAt(i));
                // A holder's data is null until it has been bound, so those holders are skipped.
                if (holder.data != null && ((MovieItemBean) holder.data).getId() == movieId) return holder.itemView;
            }
        }
        return null;
    }

    /** The web page inside the player view. */
    static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        // This is a depth-first walk in child order that returns the first WebView found. For a
        // view that is not a ViewGroup, the loop condition ends the loop at once.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = webView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /**
     * The trailer button opens the player; the YouTube service is missing, so the web player takes
     * over and loads the movie's trailer; a seek on its bar that lands past the second asked for
     * moves the time label on; a player error closes the page.
     */
    @Test
    public void trailerFallsBackToWebPlayerAndClosesOnError() throws Exception {
        TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = TorrentHost.openBrowser(new Intent(Intent.ACTION_MAIN));
        // Movie 108's poster must be bound before it can be clicked. The wait is up to 30 s of
        // real time because the rows load from the local MovieApiServer.
        assertTrue(AppHost.runUntil(() -> poster(browser, 108) != null, 30_000));
        poster(browser, 108).performClick();
        // A non-null trailerVideo together with a visible trailerContainer means the trailer is
        // known and its button is shown.
        assertTrue(AppHost.runUntil(() -> details(browser) != null && details(browser).trailerVideo != null
                && details(browser).trailerContainer.getVisibility() == View.VISIBLE, 30_000));
        details(browser).trailerContainer.performClick();
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE, 10_000));
        // The cast holds because the wait above confirmed that the top page is a PLAYER_PAGE.
        PlayerPage page = (PlayerPage) browser.pageManager.pageNavigator.currentPage;
        // This waits until the controller has switched to the web fragment and that fragment has
        // built its view, which is where the WebView is found.
        assertTrue(AppHost.runUntil(() -> page.player.playerFragment instanceof WebYouTubePlayerFragment
                && ((WebYouTubePlayerFragment) page.player.playerFragment).webPlayerView != null, 10_000));
        WebYouTubePlayerFragment web = (WebYouTubePlayerFragment) page.player.playerFragment;

        // The platform hands a new network receiver the sticky connectivity broadcast once it is registered.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // No JavaScript runs here, so the test plays the IFrame page's part through the bridge the player registered.
        WebView iframe = webView(web.webPlayerView);
        // The bridge is registered only once the player has set up its page, so the test waits for
        // it.
        assertTrue(AppHost.runUntil(() -> shadowOf(iframe).getJavascriptInterface("YouTubePlayerBridge") != null, 10_000));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(iframe).getJavascriptInterface("YouTubePlayerBridge");
        // playWhenReady must already be set, so the play request reaches the fragment before the
        // page signals ready. The second test covers the opposite order.
        assertTrue(AppHost.runUntil(() -> web.playWhenReady, 10_000));
        // The two signals are sent in the order the IFrame page gives them: first the API is
        // ready, then the player.
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // Only the prefix is checked, so the test pins the video id without depending on the other
        // arguments of the call.
        assertTrue(AppHost.runUntil(() -> String.valueOf(shadowOf(iframe).getLastLoadedUrl()).startsWith("javascript:loadVideo('trailer108'"), 10_000));
        bridge.sendStateChange("PLAYING");
        assertTrue(AppHost.runUntil(() -> web.getPlayerControls().isPlaying(), 10_000));
        // The page tells the length; the controls come up and the bar is dragged to 1:05.
        bridge.sendVideoDuration("120");
        assertTrue(AppHost.runUntil(() -> web.getPlayerControls().getDuration() == 120_000, 5_000));
        DefaultPlayerControlsLayout<?> controls = (DefaultPlayerControlsLayout<?>) page.player.playerViewManager.overlay;
        // Each click on the container toggles the overlay, so the test clicks at most twice. The
        // loop stops as soon as the play/pause button is visible.
        for (int i = 0; i < 2 && controls.playPauseButton.getVisibility() != View.VISIBLE; i++) {
            page.player.playerViewManager.overlayContainer.performClick();
        }
        // The listener is driven directly, as a user's drag would drive it: start tracking, then
        // progress 65 with fromUser set to true, then stop. With a 120 s video, a progress of 65
        // is expected to seek to 65 s.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(controls.timeSeekBar).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(controls.timeSeekBar);
        controls.timeSeekBar.setProgress(65);
        drag.onProgressChanged(controls.timeSeekBar, 65, true);
        drag.onStopTrackingTouch(controls.timeSeekBar);
        assertTrue(AppHost.runUntil(() -> String.valueOf(shadowOf(iframe).getLastLoadedUrl()).startsWith("javascript:seekTo(65"), 5_000));
        // The video lands on its next keyframe, at 1:06.
        bridge.sendVideoCurrentTime("66.2");
        assertTrue(AppHost.runUntil(() -> controls.currentPosition.getText().toString().equals("00:01:06"), 5_000));
        // Nothing can be fetched here, so the video cannot play: the page reports it as not found.
        bridge.sendError("100");
        // The test first waits for the player page to go, then checks that the page underneath is
        // the details page.
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 10_000));
        assertEquals(PageType.MOVIE_DETAILS_PAGE, TorrentHost.currentPage(browser));
    }

    /**
     * The web player's page can signal ready before any play request: the player is kept, so the
     * request that follows starts it at once, and a release still lets it go.
     */
    @Test
    public void webPlayerReadyBeforeThePlayRequestIsKept() throws Exception {
        // This is a bare FragmentActivity with no app page or PlayerController, so the fragment is
        // tested on its own.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        WebYouTubePlayerFragment web = new WebYouTubePlayerFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, web).commitNow();
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The fragment's view exists here because commitNow ran its lifecycle synchronously.
        WebView iframe = webView(web.webPlayerView);
        assertTrue(AppHost.runUntil(() -> shadowOf(iframe).getJavascriptInterface("YouTubePlayerBridge") != null, 10_000));
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(iframe).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        bridge.sendReady();
        // isReady becomes true on sendReady alone, with no play request made yet.
        assertTrue(AppHost.runUntil(() -> web.isReady, 5_000));
        // The play request comes only after readiness. PLAYER_INIT must follow at once, with no
        // further signal from the bridge.
        web.createMediaPlayer();
        assertEquals(PlayerState.PLAYER_INIT, web.playerState);
        // Releasing through the controls must still move the state to PLAYER_CLOSED.
        web.getPlayerControls().release();
        assertEquals(PlayerState.PLAYER_CLOSED, web.playerState);
    }

    /**
     * A remote config naming a player that plays no trailers: once its surface is up it is skipped
     * and let go for the YouTube player, whose missing service then closes the page.
     */
    @Test
    public void skippedPlayerIsLetGo() throws Exception {
        TorrentHost.setUp();
        // setUp has already started the server, so this call reuses it. It rewrites the config
        // file with the override and resets remote config before the app starts.
        AppHost.startServer(Collections.singletonMap("yt_trailer_player", "0"));
        YifyMoviesBrowseActivity browser = openTrailerWithDefaultSetting();
        PlayerController player = ((PlayerPage) browser.pageManager.pageNavigator.currentPage).player;
        // The test waits for the PlayerFragment chosen by the override and for its surfaceView,
        // which it needs to fire the surface callbacks.
        assertTrue(AppHost.runUntil(() -> player.playerFragment instanceof PlayerFragment
                && ((PlayerFragment) player.playerFragment).surfaceView != null, 10_000));
        PlayerFragment skipped = (PlayerFragment) player.playerFragment;
        // The platform creates the surface once the view is in a window; Robolectric does not.
        SurfaceView surface = skipped.surfaceView;
        // The test loops over a copy, so callbacks that unregister themselves while handling
        // surfaceCreated don't disturb the iteration.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
        // Returning to the details page shows that the YouTube player that came next also gave up.
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.MOVIE_DETAILS_PAGE, 10_000));
        assertFalse(skipped.isAdded());
        // Its player's playback thread has ended.
        assertTrue(AppHost.runUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().equals("ExoPlayer:Playback")), 5_000));
    }

    /**
     * With the trailer player setting on "Default", the remote config's player (the web player)
     * plays first, with the YouTube player behind it; a cloud link's trailer id is enough for the button.
     */
    @Test
    public void defaultSettingPlaysTheRemotePlayerFirst() throws Exception {
        TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = openTrailerWithDefaultSetting();
        PlayerController player = ((PlayerPage) browser.pageManager.pageNavigator.currentPage).player;
        // With the Default setting, the first fragment shown is the web player.
        assertTrue(AppHost.runUntil(() -> player.playerFragment instanceof WebYouTubePlayerFragment, 10_000));
        assertEquals(1, player.queue.currentIndex);
        assertEquals(YouTubePlayerHostFragment.class, player.queue.entries.get(1).fragmentClass);
    }

    /** With the trailer player setting on "Default", a cloud link's trailer opens from movie 108's details page. */
    private static YifyMoviesBrowseActivity openTrailerWithDefaultSetting() {
        // "-1" is the Default value. commit writes it synchronously, so the app reads it when it
        // starts.
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("trailer_player", "-1").commit();
        // The extras act as a cloud message that opens movie 108's details page directly, with the
        // trailer id supplied, so no poster click is needed.
        YifyMoviesBrowseActivity browser = TorrentHost.openBrowser(new Intent(Intent.ACTION_MAIN).putExtra("cloud", "true")
                .putExtra("page", "2").putExtra("movie_id", "108").putExtra("yt_trailer_id", "trailer108"));
        // Unlike the first test, this waits only for the trailer button, since the id comes from
        // the extra.
        assertTrue(AppHost.runUntil(() -> details(browser) != null && details(browser).trailerContainer.getVisibility() == View.VISIBLE, 30_000));
        details(browser).trailerContainer.performClick();
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE, 10_000));
        return browser;
    }
}
