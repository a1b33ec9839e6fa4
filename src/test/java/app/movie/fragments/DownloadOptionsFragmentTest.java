/*
 * Checks the download options page reached from a movie's details. Download and Play must make the
 * torrent service fetch the chosen torrent into the movies folder. A movie listed in the
 * filtered_movies config must not be fetched, and a movie without torrents must show an empty
 * list. TorrentHost sets up the seeds and the app, and AppHost supplies the server and the polling
 * waits.
 */
package app.movie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.SeedFolder;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;

import app.movie.pages.PageType;

@RunWith(RobolectricTestRunner.class)
public class DownloadOptionsFragmentTest {

    @After
    public void tearDown() {
        TorrentHost.tearDown();
    }

    /** Details' download button lists the movie's torrents; Download queues it and the service fetches that torrent. */
    @Test
    public void downloadFetchesTheChosenTorrent() throws Exception {
        // Keeps the seed folder setUp returns, to hand to TorrentHost.downloaded.
        File seeds = TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPageDownloadButton);
        assertTrue(AppHost.runUntil(() -> TorrentHost.downloaded(seeds, browser), 20_000));
    }

    /** A movie that the remote config filters out is not downloaded. */
    @Test
    public void filteredMovieIsNotDownloaded() throws Exception {
        TorrentHost.setUp();
        // The config value is JSON text naming movie 101, the movie this test opens.
        AppHost.startServer(Collections.singletonMap("filtered_movies", "{\"movies\":[{\"id\":101}]}"));
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPageDownloadButton);
        File video = new File(TorrentHost.moviesDir(browser), SeedFolder.VIDEO);
        // runUntil gives false when five seconds pass without the file, and that false is what
        // this test asserts.
        assertFalse(AppHost.runUntil(video::exists, 5_000));
    }

    /** Play opens the player page, and the service streams the chosen torrent into the movies folder. */
    @Test
    public void playOpensThePlayerWithTheTorrentStreaming() throws Exception {
        File seeds = TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPagePlayButton);
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE, 10_000));
        File video = new File(TorrentHost.moviesDir(browser), SeedFolder.VIDEO);
        // Growing past zero bytes is enough to show streaming has begun; completion is not
        // awaited.
        assertTrue(AppHost.runUntil(() -> video.length() > 0, 20_000));
    }

    /** A movie whose torrent list is empty gets an empty options page. */
    @Test
    public void movieWithoutTorrentsListsNone() throws Exception {
        TorrentHost.setUp();
        JsonObject movie = AppHost.server.byId("108");
        // The original list is kept so the finally block can put it back, since the server's data
        // outlives this test.
        JsonElement torrents = movie.remove("torrents");
        movie.add("torrents", new JsonArray());
        try {
            YifyMoviesBrowseActivity browser = TorrentHost.openMovie(108);
            View downloadButton = browser.findViewById(R.id.movieDetailDownloadButton);
            // The button is clicked on every poll, because early clicks may come before the
            // details have loaded.
            assertTrue(AppHost.runUntil(() -> {
                downloadButton.performClick();
                return browser.findViewById(R.id.downloadTorrentsList) != null;
            }, 20_000));
            // Gives the adapter a second to fill in anything late before the counts are checked.
            AppHost.runUntil(() -> false, 1_000);
            RecyclerView list = browser.findViewById(R.id.downloadTorrentsList);
            assertEquals(0, list.getAdapter().getItemCount());
            assertEquals(0, list.getChildCount());
        } finally {
            movie.add("torrents", torrents);
        }
    }
}
