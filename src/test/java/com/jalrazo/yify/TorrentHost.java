/*
 * Shares setup across the download tests and stands in for the platform parts Robolectric lacks.
 * setUp prepares the seed folder, mounted shared storage, the MovieApiServer and Wi-Fi.
 * openBrowser and openMovie launch the app and follow it to the browser activity while running the
 * service it started. tearDown reverses all of this. The static service and activities fields
 * carry state between these calls, so tearDown must run after each test to leave them empty. The
 * remaining helpers move the device between networks, click through the download options and
 * compare downloads with the seed files.
 */
package com.jalrazo.yify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.views.activities.SplashActivity;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.jalrazo.yify.service.TorrentDownloadService;

import app.config.RemoteConfig;
import app.download.cache.db.DeleteByIdTransaction;
import app.download.cache.db.DownloadDatabase;
import app.movie.pages.PageType;
import common.util.PreferenceHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

/**
 * What the download tests share: the seed folder, the device's network, and the download service,
 * which Robolectric neither creates nor binds by itself. The service the app starts is run through
 * its lifecycle as the platform would, and the app's binds get its binder.
 */
public final class TorrentHost {

    /**
     * This is null whenever no service runs. runStartedService creates it once, and stopService
     * clears it.
     */
    public static ServiceController<TorrentDownloadService> service;
    /**
     * These are the activities opened by openBrowser, in launch order. tearDown ends each one and
     * empties the list.
     */
    public static final List<ActivityController<?>> activities = new ArrayList<>();

    /** The seed folder, the API stand-in and the device on Wi-Fi, with no downloads yet. */
    public static File setUp() throws IOException {
        // The seed folder comes first, so the localswarm.seeds property is set before the app
        // starts.
        File seeds = SeedFolder.create();
        // A device with shared storage mounted, where the app keeps its movies.
        File storage = ShadowEnvironment.addExternalDir(Files.createTempDirectory("storage").toString());
        ShadowEnvironment.setExternalStorageState(storage, Environment.MEDIA_MOUNTED);
        // setUp passes no overrides, so each test starts from the server's config.
        AppHost.startServer(Collections.emptyMap());
        network(NetworkCapabilities.TRANSPORT_WIFI);
        return seeds;
    }

    /** Launches the app as a cloud message for the movie's details page would, and runs the service it starts. */
    public static YifyMoviesBrowseActivity openMovie(int movieId) {
        // The extras are strings, as a cloud message carries them. Page "2" opens the movie's
        // details page.
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("cloud", "true").putExtra("page", "2")
                .putExtra("movie_id", String.valueOf(movieId));
        return openBrowser(launch);
    }

    public static YifyMoviesBrowseActivity openBrowser(Intent launch) {
        ActivityController<SplashActivity> splash = AppHost.launch(launch);
        activities.add(splash);
        // The splash must have started the download service. runStartedService fails the test if
        // it did not.
        runStartedService();
        if (!AppHost.runUntil(() -> splash.get().isFinishing(), 20_000)) {
            throw new AssertionError("the splash screen did not finish");
        }
        // follow fails if the splash did not start the browser activity.
        ActivityController<YifyMoviesBrowseActivity> browser = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class);
        activities.add(browser);
        return browser.get();
    }

    /** Creates and starts the service the app started last; binds to it get its binder. */
    public static ServiceController<TorrentDownloadService> runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        // Taking the intent removes it from the recorded starts.
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null || !TorrentDownloadService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected the download service to start, got " + started);
        }
        // The service is built and its binder registered only on the first start. Later starts
        // reuse both and only deliver the new intent.
        if (service == null) {
            service = Robolectric.buildService(TorrentDownloadService.class, started).create();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, TorrentDownloadService.class), service.get().onBind(started));
        }
        // Every start delivers flags 0 and start id 1.
        service.withIntent(started).startCommand(0, 1);
        return service;
    }

    /** Destroys the service, as the platform does once it stopped itself or the process ends. */
    public static void stopService() {
        ServiceController<TorrentDownloadService> running = service;
        // The field is cleared first, so the next runStartedService builds a new service.
        service = null;
        if (running != null) {
            // Clients still bound are unbound first, as the platform ends them before the service.
            Application app = RuntimeEnvironment.getApplication();
            // The loop works on a copy, because unbinding changes the list being iterated.
            for (android.content.ServiceConnection connection : new ArrayList<>(shadowOf(app).getBoundServiceConnections())) {
                app.unbindService(connection);
            }
            // Robolectric tells the clients they are disconnected on the main looper.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            running.destroy();
        }
    }

    /**
     * Ends the app as the platform would (activities, then the service) and empties the downloads
     * database, which the Realm stand-in keeps for the whole JVM.
     */
    /** Slows the local swarm with the app's own download limit (the max_download_rate setting, in its units). */
    public static void limitDownloadRate(String rate) {
        // commit writes synchronously, so the app sees the new limit at its next read.
        PreferenceHelper.getPreferences(RuntimeEnvironment.getApplication()).edit().putString("max_download_rate", rate).commit();
    }

    /**
     * The finally block clears the list, stops the service and empties the database even if ending
     * an activity throws. Each activity is paused, stopped and destroyed in the order it was
     * added.
     */
    public static void tearDown() {
        try {
            for (ActivityController<?> activity : activities) {
                activity.pause().stop().destroy();
            }
        } finally {
            activities.clear();
            stopService();
            DownloadDatabase database = DownloadDatabase.create(RuntimeEnvironment.getApplication());
            // The query result is copied, so deleting rows does not disturb the loop. Each movie
            // is deleted by its id in a transaction of its own.
            for (MovieItemBean movie : new ArrayList<>(database.queryMovies())) {
                database.realm.executeTransaction(new DeleteByIdTransaction(movie.getId()));
            }
            database.close();
        }
    }

    /** Moves the device to a network of the given transport (-1: none), telling the app's callbacks as the platform does. */
    public static void network(int transport) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The same active network object is used in both directions; only its capabilities change.
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = null;
        if (transport >= 0) {
            // For a transport of 0 or more, the network gets that transport plus internet access.
            // For -1, the capabilities stay null.
            capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(transport);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        // Every callback is told onLost, then onAvailable only when there is a network.
        // network(TRANSPORT_WIFI) therefore drops and restores the network, and network(-1) only
        // drops it.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(network);
            if (capabilities != null) {
                callback.onAvailable(network);
            }
        }
    }

    /** On the movie's details page: download button, then the options page's Download (or Play) on its first torrent. */
    public static void chooseFirstTorrent(YifyMoviesBrowseActivity browser, int buttonId) {
        View downloadButton = browser.findViewById(R.id.movieDetailDownloadButton);
        // The click sits inside the condition, so it repeats on every poll until the options list
        // appears. A click made before the page can respond is simply tried again.
        if (!AppHost.runUntil(() -> {
            downloadButton.performClick();
            return browser.findViewById(R.id.downloadTorrentsList) != null;
        }, 20_000)) {
            throw new AssertionError("the download options did not open");
        }
        RecyclerView torrents = browser.findViewById(R.id.downloadTorrentsList);
        // The test waits until at least one torrent row is laid out before using child 0.
        if (!AppHost.runUntil(() -> torrents.getChildCount() > 0, 5_000)) {
            throw new AssertionError("no torrent listed");
        }
        // buttonId picks which button in the first row is clicked.
        torrents.getChildAt(0).findViewById(buttonId).performClick();
    }

    /** The type of the page on top. */
    public static PageType currentPage(YifyMoviesBrowseActivity browser) {
        return browser.pageManager.pageNavigator.currentPage.pageType;
    }

    /** The movies folder the app saves downloads in. */
    public static File moviesDir(Context context) {
        File movies = new File(RemoteConfig.requireInstance().media.getMoviesDirectory(context));
        // A relative path means shared storage is not available, so the test fails with that path.
        if (!movies.isAbsolute()) {
            throw new AssertionError("no shared storage: " + movies);
        }
        return movies;
    }

    /** Whether the file is the seed's copy, byte for byte. */
    public static boolean sameAsSeed(File seeds, File downloadDir, String path) {
        // path is relative to both folders, for example SeedFolder.VIDEO.
        File file = new File(downloadDir, path);
        try {
            // The result is false when the download is missing or is not a regular file. A read
            // error fails the test instead.
            return file.isFile() && Arrays.equals(Files.readAllBytes(new File(seeds, path).toPath()),
                    Files.readAllBytes(file.toPath()));
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The pieces a pieces bar shows: its onDraw runs on a canvas that keeps the rectangles drawn
     * with the pieces' paint, and a piece is shown when its middle lies in one of them.
     */
    public static boolean[] shownPieces(Consumer<Canvas> onDraw, Paint paint, int count, double pieceWidth) {
        List<Rect> runs = new ArrayList<>();
        // The canvas subclass records only drawRect(Rect, Paint) calls made with this exact Paint
        // object, compared by identity. Other drawing goes to Canvas unchanged.
        onDraw.accept(new Canvas() {
            @Override
            public void drawRect(Rect rect, Paint with) {
                // The rectangle is copied, in case the caller reuses the Rect it passed.
                if (with == paint) runs.add(new Rect(rect));
            }
        });
        boolean[] shown = new boolean[count];
        for (int i = 0; i < count; i++) {
            // Piece i's middle is at pieceWidth × (i + 0.5). With a width of 10, piece 2's middle
            // is at 25, and it is shown when a run has left ≤ 25 < right. A run's right edge is
            // exclusive.
            double middle = pieceWidth * (i + 0.5);
            for (Rect run : runs) shown[i] |= run.left <= middle && middle < run.right;
        }
        return shown;
    }

    /** Whether both files of the seed's torrent were downloaded, byte for byte. */
    public static boolean downloaded(File seeds, Context context) {
        // Both files must be in the app's movies folder and match the seed byte for byte.
        return sameAsSeed(seeds, moviesDir(context), SeedFolder.VIDEO) && sameAsSeed(seeds, moviesDir(context), SeedFolder.SUBTITLES);
    }
}
