package app.movie.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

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

import app.config.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class DownloadOptionsFragmentTest {

    @After
    public void tearDown() {
        TorrentHost.tearDown();
    }

    /** Details' download button lists the movie's torrents; Download queues it and the service fetches that torrent. */
    @Test
    public void downloadFetchesTheChosenTorrent() throws Exception {
        File seeds = TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        View downloadButton = browser.findViewById(R.id.movieDetailDownloadButton);
        assertTrue(AppHost.runUntil(() -> {
            downloadButton.performClick();
            return browser.findViewById(R.id.downloadTorrentsList) != null;
        }, 20_000));

        RecyclerView torrents = browser.findViewById(R.id.downloadTorrentsList);
        assertTrue(AppHost.runUntil(() -> torrents.getChildCount() > 0, 5_000));
        assertEquals(2, torrents.getAdapter().getItemCount());
        torrents.getChildAt(0).findViewById(R.id.downloadPageDownloadButton).performClick();

        File movies = new File(RemoteConfig.requireInstance().media.getMoviesDirectory(browser));
        assertTrue(AppHost.runUntil(() -> sameAsSeed(seeds, movies, SeedFolder.VIDEO)
                && sameAsSeed(seeds, movies, SeedFolder.SUBTITLES), 20_000));
    }

    private static boolean sameAsSeed(File seeds, File movies, String path) {
        try {
            return TorrentHost.sameAsSeed(seeds, movies, path);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
