/*
 * Launches the app from its main intent against a local movie API server whose remote config sets
 * transition_max_delay_ms. It waits until the splash finishes, then checks that the browser it
 * opened received the launch extra and that remote config holds the server's value.
 */
package com.jalrazo.yify.controller.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.jalrazo.yify.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Launch: the animations and the remote config fetch both end, then the browser opens with the launch extras. */
    @Test
    public void opensBrowserWithLaunchExtrasOnceConfigLoaded() throws Exception {
        // The map becomes the remote config the splash fetches; reading 321 back at the end shows
        // the fetch completed before the hand-off.
        AppHost.startServer(Collections.singletonMap("transition_max_delay_ms", "321"));
        Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("movie_id", "101");

        ActivityController<SplashActivity> splash = AppHost.launch(launch);
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));

        YifyMoviesBrowseActivity browser = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class).get();
        assertEquals("101", browser.getIntent().getStringExtra("movie_id"));
        assertEquals(321L, (long) app.config.RemoteConfig.requireInstance().media.getTransitionMaxDelayMs());
    }
}
