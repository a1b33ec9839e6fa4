/*
 * Runs the app under Robolectric the way a device would. startServer starts a MovieApiServer once
 * per JVM and writes a remote-config properties file pointing at it. launch and follow build
 * activities from their intents and give them window focus. runUntil advances the main looper in
 * small steps while real time passes, so a condition can be polled. screenshot draws an activity's
 * window to a PNG file. The static server is shared by every caller, so startServer must run
 * before anything that reads AppHost.server.
 */
package com.jalrazo.yify;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.jalrazo.yify.controller.views.activities.SplashActivity;

import movieapi.MovieApiServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.time.Duration;
import java.util.Map;
import java.util.Properties;
import java.util.function.BooleanSupplier;

/**
 * Hosts the app under Robolectric the way the platform would: the movie API stand-in on a free
 * loopback port, the remote-config "console" file pointing at it, the launcher activity started
 * with window focus, and the main looper run in real time as a person would wait.
 */
public final class AppHost {

    /**
     * This is null until the first startServer call and is then kept for the rest of the JVM.
     */
    public static MovieApiServer server;

    /** Starts the API stand-in once per JVM and points remote config at it, with any overrides. */
    public static MovieApiServer startServer(Map<String, String> overrides) throws IOException {
        if (server == null) {
            // Port 0 lets the system pick a free port.
            server = new MovieApiServer(new File("stubs/movieapi/movies.json")).start(0);
        }
        Properties console = new Properties();
        console.putAll(server.remoteConfig());
        // The overrides are added after the server's keys, so an override replaces the server's
        // value for the same key.
        console.putAll(overrides);
        // Each call writes a new file, which is deleted when the JVM exits.
        File file = File.createTempFile("remote-config", ".properties");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            console.store(out, "remote config console");
        }
        // This system property is how remote config is pointed at the file just written.
        System.setProperty(FirebaseRemoteConfig.CONFIG_FILE_PROPERTY, file.getPath());
        // The remote config instance outlives a test; an earlier test's fetch must not be kept.
        FirebaseRemoteConfig.getInstance().reset();
        return server;
    }

    /** Starts the launcher activity and gives it window focus, as the platform does. */
    public static ActivityController<SplashActivity> launch(Intent intent) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, intent).setup();
        splash.windowFocusChanged(true);
        return splash;
    }

    /** Runs the main looper in real time until the condition holds; false when the time ran out. */
    public static boolean runUntil(BooleanSupplier condition, long timeoutMs) {
        // The deadline is wall-clock time. The condition is checked before any looper step, so a
        // condition that already holds returns true at once.
        long end = System.currentTimeMillis() + timeoutMs;
        while (!condition.getAsBoolean()) {
            // The deadline is only checked after a false result, so a condition that turns true on
            // the last step still passes.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Each turn advances the looper by 50 ms of its own time and runs whatever came due.
            // The sleep then gives background threads, such as the server's, real time to make
            // progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // The interrupt flag is restored, and the wait counts as failed.
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return true;
    }

    /** Creates the activity that the given one started last, with that intent, as the platform would. */
    public static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
        // Taking the intent removes it from the recorded starts, so each started activity is
        // followed only once.
        Intent started = shadowOf(from).getNextStartedActivity();
        // A missing intent or one for another class fails with a message that names what was
        // started.
        if (started == null || !expected.getName().equals(started.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to start, got " + started);
        }
        ActivityController<T> next = Robolectric.buildActivity(expected, started).setup();
        next.windowFocusChanged(true);
        return next;
    }

    /** Draws the activity's window into a PNG file. */
    public static File screenshot(Activity activity, File folder, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // A decor view that has not been laid out has a size of 0, so each dimension is raised to
        // at least 1 to make a valid bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()),
                Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        folder.mkdirs();
        File file = new File(folder, name + ".png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 makes no difference to the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
