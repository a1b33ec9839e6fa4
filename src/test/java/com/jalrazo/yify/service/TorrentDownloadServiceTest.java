/*
 * Drives TorrentDownloadService through TorrentHost, whose setUp gives the seed folder that
 * finished downloads are compared with; a download rate of 16 keeps downloads partial while the
 * tests act on them. Each test opens the browser or a movie, starts a download from the first
 * torrent and waits with AppHost.runUntil for the service's answer to a restart, a notification
 * action, a late remote config, a removed task or a network change. TorrentHost.service and
 * RemoteConfig.fetched are static and outlive a test; TorrentHost.tearDown runs after each,
 * passing or failing.
 */
package com.jalrazo.yify.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.NetworkCapabilities;

import com.google.android.gms.tasks.TaskCompletionSource;
import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.SeedFolder;
import com.jalrazo.yify.TorrentHost;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.lang.ref.WeakReference;

import app.config.RemoteConfig;
import app.config.RemoteConfigFetchListener;

import common.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class TorrentDownloadServiceTest {

    @After
    public void tearDown() {
        TorrentHost.tearDown();
    }

    /** A download queued in an earlier run resumes when the app starts the service again; completed files go to the media scanner. */
    @Test
    public void resumesQueuedDownloadsAndScansCompletedFiles() throws Exception {
        File seeds = TorrentHost.setUp();
        TorrentHost.limitDownloadRate("16");
        YifyMoviesBrowseActivity first = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(first, R.id.downloadPageDownloadButton);
        File video = new File(TorrentHost.moviesDir(first), SeedFolder.VIDEO);
        // The first bytes of the video show the download has begun; stopping the service now
        // leaves it unfinished, as the next assertion checks.
        assertTrue(AppHost.runUntil(() -> video.length() > 0, 10_000));
        TorrentHost.stopService();
        assertFalse(TorrentHost.downloaded(seeds, first));

        // The new browser is opened with a plain launcher intent and picks no movie, so finishing
        // the download rests on the queue kept from the first run.
        YifyMoviesBrowseActivity second = TorrentHost.openBrowser(new Intent(Intent.ACTION_MAIN));
        assertTrue(AppHost.runUntil(() -> TorrentHost.downloaded(seeds, second), 40_000));
        assertTrue(AppHost.runUntil(() -> ShadowMediaScannerConnection.getSavedPaths()
                .contains(video.getAbsolutePath()), 5_000));
    }

    /**
     * The service runs in the foreground with a notification, in a channel that is not blocked,
     * that opens the app through an immutable intent and whose stop action stops it.
     */
    @Test
    public void notificationStopActionStopsTheService() throws Exception {
        TorrentHost.setUp();
        TorrentHost.openBrowser(new Intent(Intent.ACTION_MAIN));
        TorrentDownloadService service = TorrentHost.service.get();
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertNotNull(notification);
        // A channel at IMPORTANCE_NONE is blocked and would hide the notification.
        assertNotEquals(NotificationManager.IMPORTANCE_NONE, service.getSystemService(NotificationManager.class)
                .getNotificationChannel(notification.getChannelId()).getImportance());
        assertTrue(shadowOf(notification.contentIntent).isImmutable());
        assertFalse(shadowOf(service).isStoppedBySelf());

        // The first action is taken as the stop action; the service's stop is then polled for.
        notification.actions[0].actionIntent.send();
        assertTrue(AppHost.runUntil(() -> shadowOf(service).isStoppedBySelf(), 5_000));
        assertTrue(shadowOf(service).isForegroundStopped());
    }

    /**
     * The remote config arriving after the service started opens the downloads database, though
     * the fetch holds the service's listener only weakly; a service destroyed before it arrives
     * is left alone.
     */
    @Test
    public void remoteConfigArrivingAfterTheServiceStarted() throws Exception {
        TaskCompletionSource<Void> fetch = fetchUnderWay();
        // This service is destroyed before the config arrives; its listener must then do nothing
        // and fail nothing.
        Robolectric.buildService(TorrentDownloadService.class).create().destroy();
        // Kept in TorrentHost.service, this second service stays reachable while the first is not.
        TorrentHost.service = Robolectric.buildService(TorrentDownloadService.class).create();
        // The weak probe clears only once a garbage collection has run, so whatever the fetch
        // holds only weakly and nothing else keeps is gone before the result is set; the kept
        // service must still be reached.
        for (WeakReference<Object> probe = new WeakReference<>(new Object()); probe.get() != null; ) {
            System.gc();
        }

        // Completing the task fires the listener added in fetchUnderWay.
        fetch.setResult(null);
        assertTrue(AppHost.runUntil(() -> RemoteConfig.fetched, 5_000));
        assertNotNull(TorrentHost.service.get().binder.downloadDatabase);
    }

    /** A remote config fetch under way, as the splash screen starts one once the app's own has ended. */
    private static TaskCompletionSource<Void> fetchUnderWay() {
        // The first wait lets the app's own fetch finish, its result ignored; clearing the flag
        // again leaves only this test's fetch to set it.
        RemoteConfig.fetched = false;
        AppHost.runUntil(() -> RemoteConfig.fetched, 5_000);
        RemoteConfig.fetched = false;
        // A TaskCompletionSource lets the test choose when the fetch completes, after the services
        // exist.
        TaskCompletionSource<Void> fetch = new TaskCompletionSource<>();
        fetch.getTask().addOnCompleteListener(new RemoteConfigFetchListener(RemoteConfig.requireInstance()));
        return fetch;
    }

    /** Swiped away with keep-in-background on, the service stays while a torrent runs and stops once it finished. */
    @Test
    public void staysInBackgroundUntilTheDownloadFinishes() throws Exception {
        File seeds = TorrentHost.setUp();
        TorrentHost.limitDownloadRate("16");
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPageDownloadButton);
        TorrentDownloadService service = TorrentHost.service.get();
        assertTrue(AppHost.runUntil(() -> service.activeTorrentCount == 1, 10_000));

        // onTaskRemoved is called directly as a swipe from recents would; keep_in_background is
        // left at its default.
        service.onTaskRemoved(new Intent(Intent.ACTION_MAIN));
        assertFalse(shadowOf(service).isStoppedBySelf());
        assertTrue(AppHost.runUntil(() -> TorrentHost.downloaded(seeds, browser), 40_000));
        assertTrue(AppHost.runUntil(() -> shadowOf(service).isStoppedBySelf(), 5_000));
    }

    /** With download-over-Wi-Fi-only, the download pauses on mobile data and resumes on Wi-Fi. */
    @Test
    public void wifiOnlyPausesOnMobileData() throws Exception {
        File seeds = TorrentHost.setUp();
        TorrentHost.limitDownloadRate("16");
        // Written before the movie opens so the download starts under the Wi-Fi-only rule.
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("download_over_wifi_only", true).commit();
        YifyMoviesBrowseActivity browser = TorrentHost.openMovie(101);
        TorrentHost.chooseFirstTorrent(browser, R.id.downloadPageDownloadButton);
        File video = new File(TorrentHost.moviesDir(browser), SeedFolder.VIDEO);
        assertTrue(AppHost.runUntil(() -> video.length() > 0, 10_000));

        TorrentHost.network(NetworkCapabilities.TRANSPORT_CELLULAR);
        // runUntil with a condition that is never true just waits out its limit: 1 s for the
        // service to react to the switch, then 2 s over which the file must not grow.
        AppHost.runUntil(() -> false, 1_000);
        long paused = video.length();
        AppHost.runUntil(() -> false, 2_000);
        assertEquals(paused, video.length());
        assertFalse(TorrentHost.downloaded(seeds, browser));

        TorrentHost.network(NetworkCapabilities.TRANSPORT_WIFI);
        assertTrue(AppHost.runUntil(() -> TorrentHost.downloaded(seeds, browser), 40_000));
    }
}
