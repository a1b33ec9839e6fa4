/*
 * Drives the downloads list end to end with Robolectric. A movie is queued from its details page,
 * the list is opened from the bottom navigation, and the single row's percentage, speed, pieces
 * bar and buttons are checked against what the torrent engine does on disk. openDownloads queues
 * movie 101, so it must run after TorrentHost.openMovie.
 */
package app.movie.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.pieces_progressbar.PiecesProgressBar;
import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.SeedFolder;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import app.movie.pages.PageType;

@RunWith(RobolectricTestRunner.class)
public class AllDownloadsFragmentTest {

    @After
    public void tearDown() {
        TorrentHost.tearDown();
    }

    /** Queues movie 101 from its details, goes back to the main page and opens the downloads list from the bottom navigation. */
    private static RecyclerView openDownloads(YifyMoviesBrowseActivity browser) {
        // Queues the first torrent; the two Back presses then leave the options and details pages
        // for the home rows.
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPageDownloadButton);
        browser.onBackPressed();
        browser.onBackPressed();
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.MOVIES_MULTIPLE_ROWS_PAGE, 5_000));
        browser.findViewById(R.id.action_downloads).performClick();
        assertTrue(AppHost.runUntil(() -> browser.findViewById(R.id.allDownloadsRecycler) != null, 10_000));
        RecyclerView list = browser.findViewById(R.id.allDownloadsRecycler);
        // Exactly one row, since only one torrent was queued.
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 1, 10_000));
        return list;
    }

    private static String percentage(RecyclerView list) {
        // Reads the text of the first row only; callers rely on the list holding one row.
        return ((TextView) list.getChildAt(0).findViewById(R.id.downloadPercentageText)).getText().toString();
    }

    /** The row's progress moves as pieces arrive; pause holds the engine, and the bar shows the pieces in; resume lets it finish; delete asks first, then removes the torrent, its files and the row. */
    @Test
    public void showsProgressPausesResumesAndDeletes() throws Exception {
        File seeds = TorrentHost.setUp();
        // Throttles the engine so progress is slow enough to show several values and to be paused
        // before it completes.
        TorrentHost.limitDownloadRate("16");
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        RecyclerView list = openDownloads(browser);

        Set<String> shown = new HashSet<>();
        // add returns false for a repeat, so a poll passes only when it adds a third distinct
        // text; for polls of A, A, B, C it passes on C.
        assertTrue(AppHost.runUntil(() -> shown.add(percentage(list)) && shown.size() >= 3, 10_000));
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.downloadSpeedText)).getText().toString().contains("KB/s"));
        // The same button pauses a running torrent here and resumes it further down.
        list.getChildAt(0).findViewById(R.id.startResumeTorrentBtn).performClick();
        // A condition that never holds makes runUntil simply run the app for the full two seconds.
        AppHost.runUntil(() -> false, 2_000);
        String paused = percentage(list);
        AppHost.runUntil(() -> false, 2_000);
        // Unchanged after another two seconds, so the engine is really held.
        assertEquals(paused, percentage(list));
        assertFalse(TorrentHost.downloaded(seeds, browser));
        // The row's bar shows the pieces in so far, and only those.
        PiecesProgressBar bar = list.getChildAt(0).findViewById(R.id.torrentProgress);
        // Hands the bar's draw method, paint, piece count and piece width to
        // TorrentHost.shownPieces and compares the result with the bar's own pieces array.
        assertArrayEquals(bar.pieces, TorrentHost.shownPieces(bar::onDraw, bar.paint, bar.totalPieces, bar.getPieceWidth()));

        list.getChildAt(0).findViewById(R.id.startResumeTorrentBtn).performClick();
        // Allows up to 40 seconds for the whole file once the throttled engine resumes.
        assertTrue(AppHost.runUntil(() -> TorrentHost.downloaded(seeds, browser), 40_000));
        // The row's percentage must also catch up to a value starting with 100.
        assertTrue(AppHost.runUntil(() -> percentage(list).startsWith("100"), 5_000));

        // Delete only opens a confirmation dialog; the row and the video file go once its positive
        // button is clicked.
        list.getChildAt(0).findViewById(R.id.deleteTorrentBtn).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> list.getChildCount() == 0, 10_000));
        assertTrue(AppHost.runUntil(() -> !new File(TorrentHost.moviesDir(browser), SeedFolder.VIDEO).exists(), 10_000));
    }

    /** A click on a row opens the movie's details. */
    @Test
    public void clickOpensTheMoviesDetails() throws Exception {
        TorrentHost.setUp();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        RecyclerView list = openDownloads(browser);
        // A click on the row itself, not on its buttons, opens the details.
        list.getChildAt(0).performClick();
        // Waiting for the details' download button as well as the page type makes sure the page's
        // view is in place.
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.MOVIE_DETAILS_PAGE
                && browser.findViewById(R.id.movieDetailDownloadButton) != null, 10_000));
    }
}
