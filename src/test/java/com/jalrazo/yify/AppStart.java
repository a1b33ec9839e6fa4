/*
 * Starts the app for a person to watch, not to test it. It starts the MovieApiServer with no
 * overrides, launches the splash activity, waits for it to finish, then follows it to the browser
 * activity. After each step, show prints the activity, the browser's page stack and the path of a
 * PNG screenshot saved under target/screens.
 */
package com.jalrazo.yify;

import android.app.Activity;
import android.content.Intent;

import com.jalrazo.yify.controller.views.activities.SplashActivity;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import app.movie.pages.BasePage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Collections;

/**
 * The README's start command (not a test: surefire runs it only when asked by name). Starts the
 * app from its launcher activity under Robolectric against the movie API stand-in, waits as a
 * person would, prints each activity and page it reaches and saves a PNG of each into
 * target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * The folder is relative, so it lands in the working directory the run starts from.
     */
    public static final File SCREENS = new File("target/screens");

    @Test
    public void start() throws Exception {
        AppHost.startServer(Collections.emptyMap());
        // The URL is printed so the stub can be queried by hand while the app runs.
        System.out.println("movie API stand-in at " + AppHost.server.baseUrl());

        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        show(splash.get(), "1-splash");
        // The result is ignored. follow fails anyway if the splash started no activity.
        AppHost.runUntil(() -> splash.get().isFinishing(), 20_000);

        ActivityController<YifyMoviesBrowseActivity> browser = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class);
        // The condition never holds, so the looper runs for the full 8 s and the browser can load
        // its rows before the screenshot.
        AppHost.runUntil(() -> false, 8_000);
        show(browser.get(), "2-browser");
    }

    public static void show(Activity activity, String name) throws Exception {
        System.out.println("reached " + activity.getClass().getSimpleName());
        if (activity instanceof YifyMoviesBrowseActivity) {
            // Every page on the navigator's stack is printed, not only the one on top.
            for (BasePage page : ((YifyMoviesBrowseActivity) activity).pageManager.pageNavigator.pageStack) {
                System.out.println("  page " + page.pageType + " (" + page.getClass().getSimpleName() + ")");
            }
        }
        System.out.println("  screen " + AppHost.screenshot(activity, SCREENS, name));
    }
}
