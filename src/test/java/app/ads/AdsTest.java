/*
 * Exercises the app's ad paths with Robolectric. Each test starts the app's local server with a
 * remote config map that turns on AdMob and, optionally, a banner or an interstitial. It then
 * drives the app through TorrentHost and checks the outcome by searching log lines tagged "Ads".
 * Waits go through AppHost.runUntil, whose boolean result the tests assert on.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.SeedFolder;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import app.movie.pages.PageType;
import app.movie.pages.PlayerPage;
import app.torrent.player.TorrentPlayer;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/** Ads with remote config turning them on: the ads stand-in answers every request with no fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @After
    public void tearDown() {
        // Resets whatever TorrentHost set up, so its state does not leak into the next test.
        TorrentHost.tearDown();
    }

    /**
     * Example: adsOn("ad_mob_banner_enabled") gives ad_mob_enabled=true and
     * ad_mob_banner_enabled=true; with no arguments only the master switch is on.
     */
    static Map<String, String> adsOn(String... flags) {
        Map<String, String> config = new HashMap<>();
        config.put("ad_mob_enabled", "true");
        for (String flag : flags) {
            config.put(flag, "true");
        }
        return config;
    }

    static boolean logged(String text) {
        // A substring match over every "Ads" entry logged so far, so entries from earlier in the
        // same test count too.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The start after a fetch that turned AdMob on initialises Mobile Ads with the app's id. */
    @Test
    public void startInitialisesMobileAdsOnceConfigEnablesThem() throws Exception {
        TorrentHost.setUp();
        AppHost.startServer(adsOn());
        TorrentHost.openBrowser(new Intent(Intent.ACTION_MAIN));
        // The first start only fetches the config, so initialisation must not have happened yet.
        assertTrue(!logged("Mobile Ads initialized"));

        TorrentHost.openBrowser(new Intent(Intent.ACTION_MAIN));
        // Matched on a prefix, so the exact application id does not matter.
        assertTrue(logged("Mobile Ads initialized for com.jalrazo.yify with application id ca-app-pub-"));
    }

    /** The home page asks its banner for an ad, which fails with no fill. */
    @Test
    public void homeBannerAsksForAnAdAndGetsNoFill() throws Exception {
        TorrentHost.setUp();
        AppHost.startServer(adsOn("ad_mob_banner_enabled"));
        YifyMoviesBrowseActivity browser = TorrentHost.openBrowser(new Intent(Intent.ACTION_MAIN));
        assertEquals(View.VISIBLE, browser.bannerAdContainer.getVisibility());
        // Polls for up to five seconds for the failure line.
        assertTrue(AppHost.runUntil(() -> logged("Ad failed to load : 3"), 5_000));
    }

    /** Play on a torrent: the interstitial ahead of the movie fails with no fill, and the movie then plays. */
    @Test
    public void interstitialWithNoFillLetsTheMoviePlay() throws Exception {
        TorrentHost.setUp();
        AppHost.startServer(adsOn("ad_mob_interstitial_enabled"));
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPagePlayButton);
        assertTrue(AppHost.runUntil(() -> TorrentHost.currentPage(browser) == PageType.PLAYER_PAGE, 10_000));
        PlayerPage page = (PlayerPage) browser.pageManager.pageNavigator.currentPage;
        // Both the failure line and the player page must appear; the order between them is not
        // checked.
        assertTrue(AppHost.runUntil(() -> logged("Ad failed to load : 3"), 10_000));
        assertTrue(AppHost.runUntil(() -> page.player.playerFragment instanceof TorrentPlayer, 10_000));
        assertEquals(PageType.PLAYER_PAGE, TorrentHost.currentPage(browser));
        File video = new File(TorrentHost.moviesDir(browser), SeedFolder.VIDEO);
        // A non-empty video file shows the torrent really streams once the ad has failed.
        assertTrue(AppHost.runUntil(() -> video.length() > 0, 20_000));
    }
}
