package app.movie.pages;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.SeedFolder;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import app.player.PlayerFragment;
import common.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class PlayerPageTest {

    private final ByteArrayOutputStream played = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener audioOut =
            (track, data, format) -> played.write(data, 0, data.length);

    @After
    public void tearDown() {
        ShadowAudioTrack.removeAudioDataListener(audioOut);
        // Back closes a player still open, which lets go of the download service while it runs.
        YifyMoviesBrowseActivity browser = TorrentHost.activities.size() < 2 ? null
                : (YifyMoviesBrowseActivity) TorrentHost.activities.get(1).get();
        if (browser != null && TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE) {
            browser.onBackPressed();
            AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 5_000);
        }
        TorrentHost.tearDown();
    }

    /** The page opened from the options' Play streams the torrent while it downloads: it plays the seed's movie. */
    @Test
    public void playStreamsTheTorrentIntoThePlayer() throws Exception {
        File seeds = TorrentHost.setUp();
        ShadowAudioTrack.addAudioDataListener(audioOut);
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPagePlayButton);
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE, 10_000));
        PlayerPage page = (PlayerPage) browser.pageManager.pageNavigator.currentPage;
        createSurface(page);
        assertTrue(AppHost.runUntil(() -> player(page) != null && player(page).getPlayWhenReady(), 30_000));
        // The sound the player sent out is the movie's PCM, byte for byte.
        byte[] movie = Files.readAllBytes(new File(seeds, SeedFolder.VIDEO).toPath());
        byte[] pcm = Arrays.copyOfRange(movie, 44, movie.length);
        assertTrue(AppHost.runUntil(() -> played.size() >= pcm.length, 30_000));
        assertArrayEquals(pcm, Arrays.copyOf(played.toByteArray(), pcm.length));
    }

    /** At the end of the movie the page closes itself, and with delete_torrent_after_watching on the torrent's files go. */
    @Test
    public void endOfPlaybackClosesThePageAndDeletesTheTorrent() throws Exception {
        TorrentHost.setUp();
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("delete_torrent_after_watching", true).commit();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPagePlayButton);
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE, 10_000));
        createSurface((PlayerPage) browser.pageManager.pageNavigator.currentPage);
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) != PageType.PLAYER_PAGE, 60_000));
        File movie = new File(TorrentHost.moviesDir(browser), SeedFolder.VIDEO);
        File subtitles = new File(TorrentHost.moviesDir(browser), SeedFolder.SUBTITLES);
        while (shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService() != null) {
            TorrentHost.runStartedService();
        }
        assertTrue(AppHost.runUntil(() -> !movie.exists() && !subtitles.exists(), 20_000));
    }

    /** Creates the player view's surface, as the platform does once the view is in a window; Robolectric does not. */
    private static void createSurface(PlayerPage page) {
        assertTrue(AppHost.runUntil(() -> page.player.playerFragment instanceof PlayerFragment
                && ((PlayerFragment) page.player.playerFragment).surfaceView != null, 10_000));
        SurfaceView surface = ((PlayerFragment) page.player.playerFragment).surfaceView;
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(surface.getHolder());
        }
    }

    private static SimpleExoPlayer player(PlayerPage page) {
        return page.player == null || !(page.player.playerFragment instanceof PlayerFragment) ? null
                : ((PlayerFragment) page.player.playerFragment).player;
    }
}
