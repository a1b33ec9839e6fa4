package com.jalrazo.yify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.jalrazo.yify.controller.views.activities.SplashActivity;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;
import com.jalrazo.yify.service.TorrentDownloadService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * What the download tests share: the seed folder, the device's network, and the download service,
 * which Robolectric neither creates nor binds by itself. The service the app starts is run through
 * its lifecycle as the platform would, and the app's binds get its binder.
 */
public final class TorrentHost {

    public static ServiceController<TorrentDownloadService> service;

    /** The seed folder, the API stand-in and the device on Wi-Fi. */
    public static File setUp() throws IOException {
        File seeds = SeedFolder.create();
        AppHost.startServer(Collections.emptyMap());
        network(NetworkCapabilities.TRANSPORT_WIFI);
        return seeds;
    }

    /** Launches the app as a cloud message for the movie's details page would, and runs the service it starts. */
    public static YifyMoviesBrowseActivity openMovie(int movieId) {
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("cloud", "true").putExtra("page", "2")
                .putExtra("movie_id", String.valueOf(movieId));
        return openBrowser(launch);
    }

    public static YifyMoviesBrowseActivity openBrowser(Intent launch) {
        ActivityController<SplashActivity> splash = AppHost.launch(launch);
        runStartedService();
        if (!AppHost.runUntil(() -> splash.get().isFinishing(), 20_000)) {
            throw new AssertionError("the splash screen did not finish");
        }
        return AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class).get();
    }

    /** Creates and starts the service the app started last; binds to it get its binder. */
    public static ServiceController<TorrentDownloadService> runStartedService() {
        Application app = RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        if (started == null || !TorrentDownloadService.class.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected the download service to start, got " + started);
        }
        if (service == null) {
            service = Robolectric.buildService(TorrentDownloadService.class, started).create();
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, TorrentDownloadService.class), service.get().onBind(started));
        }
        service.withIntent(started).startCommand(0, 1);
        return service;
    }

    /** Destroys the service, as the platform does once it stopped itself or the process ends. */
    public static void tearDown() {
        if (service != null) {
            service.destroy();
            service = null;
        }
    }

    /** Moves the device to a network of the given transport (-1: none), telling the app's callbacks as the platform does. */
    public static void network(int transport) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = cm.getActiveNetwork();
        NetworkCapabilities capabilities = null;
        if (transport >= 0) {
            capabilities = ShadowNetworkCapabilities.newInstance();
            shadowOf(capabilities).addTransportType(transport);
            shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        }
        shadowOf(cm).setNetworkCapabilities(network, capabilities);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
            callback.onLost(network);
            if (capabilities != null) {
                callback.onAvailable(network);
            }
        }
    }

    /** Whether the file is the seed's copy, byte for byte. */
    public static boolean sameAsSeed(File seeds, File downloadDir, String path) throws IOException {
        File file = new File(downloadDir, path);
        return file.isFile() && Arrays.equals(Files.readAllBytes(new File(seeds, path).toPath()),
                Files.readAllBytes(file.toPath()));
    }
}
