/*
 * Feeds Firebase messaging intents straight to YifyMessagingService and checks, through the
 * NotificationManager shadow, the notifications it posts. Each notification takes the message's
 * movie_id as its id, and the test opens one's tap intent as the platform would. The steps share
 * that manager and the mutated message intent, so their order matters: the final counts of 2 are
 * the notifications for movies 102 and 105. The messages without movie_id or without a
 * notification part must leave that count as it is.
 */
package com.jalrazo.yify.fcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.views.activities.YifyMoviesBrowseActivity;

import app.movie.pages.BasePage;
import app.movie.pages.PageType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class YifyMessagingServiceTest {

    /** A cloud message for a movie: its notification opens the browser on that movie's details, no splash before. */
    @Test
    public void notificationOpensTheMovieDetails() throws Exception {
        // The image URL below is built from AppHost.server, so the server has to be started before
        // the message is.
        AppHost.startServer(Collections.emptyMap());
        Context app = RuntimeEnvironment.getApplication();
        // MESSAGING_EVENT is the action FirebaseMessagingService handles; the gcm.n. keys form the
        // message's notification part and plain keys such as movie_id its data.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("gcm.n.title", "New movie").putExtra("gcm.n.body", "Quiet Harbor is here")
                .putExtra("gcm.n.image", AppHost.server.baseUrl() + "/img/cover-m-102.png")
                .putExtra("cloud", "true").putExtra("page", "2").putExtra("movie_id", "102");
        Robolectric.buildService(YifyMessagingService.class, message).create().startCommand(0, 1);

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 102 is movie_id 102, so the message for 105 gets a notification of its
        // own instead of replacing this one.
        assertTrue(AppHost.runUntil(() -> shadowOf(nm).getNotification(102) != null, 10_000));
        Notification shown = shadowOf(nm).getNotification(102);
        assertEquals("New movie", shown.extras.getString(Notification.EXTRA_TITLE));

        // A second message, for another movie, gets its own notification; each one's tap still
        // opens its own movie.
        Intent second = new Intent(message).putExtra("movie_id", "105");
        Robolectric.buildService(YifyMessagingService.class, second).create().startCommand(0, 3);
        assertTrue(AppHost.runUntil(() -> shadowOf(nm).getNotification(105) != null, 10_000));
        assertEquals("105", shadowOf(shadowOf(nm).getNotification(105).contentIntent).getSavedIntent().getStringExtra("movie_id"));

        // The tap intent of 102 is read only after 105 was posted, so these checks also show that
        // the second post left the first one's extras alone.
        ShadowPendingIntent open = shadowOf(shown.contentIntent);
        // Apps targeting Android 12 and later must mark every PendingIntent mutable or immutable.
        assertTrue(open.isActivityIntent() && open.isImmutable());
        Intent opened = open.getSavedIntent();
        assertEquals("102", opened.getStringExtra("movie_id"));
        assertEquals(YifyMoviesBrowseActivity.class.getName(), opened.getComponent().getClassName());

        // The platform creates the browser from the notification's intent; it opens the details
        // page for the message's movie on top of the main page.
        YifyMoviesBrowseActivity browser = Robolectric.buildActivity(YifyMoviesBrowseActivity.class, opened).create().get();
        // The string extra "102" arrives as the details page's MovieItemBean, and the main page
        // stays beneath it, giving a stack of two.
        BasePage top = browser.pageManager.pageNavigator.currentPage;
        assertEquals(PageType.MOVIE_DETAILS_PAGE, top.pageType);
        assertEquals(102, ((MovieItemBean) top.pageState.extraParcelable).getId());
        assertEquals(2, browser.pageManager.pageNavigator.pageStack.size());

        // A message without movie_id is delivered but posts nothing.
        message.removeExtra("movie_id");
        YifyMessagingService noMovie = Robolectric.buildService(YifyMessagingService.class, message)
                .create().startCommand(0, 2).get();
        // Waiting for stopSelf marks the end of handling, so the count is not read before the
        // service had its chance to post.
        assertTrue(AppHost.runUntil(() -> shadowOf(noMovie).isStoppedBySelf(), 10_000));
        assertEquals(2, shadowOf(nm).size());

        // A data-only message (no notification part) posts nothing and fails nothing.
        List<Throwable> failures = new CopyOnWriteArrayList<>();
        // Exceptions on the service's worker thread never reach this test thread, so the default
        // handler collects them for the check after the finally block; restoring it keeps later
        // tests unaffected.
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> failures.add(e));
        try {
            Intent dataOnly = new Intent("com.google.firebase.MESSAGING_EVENT")
                    .putExtra("cloud", "true").putExtra("page", "2").putExtra("movie_id", "103");
            YifyMessagingService data = Robolectric.buildService(YifyMessagingService.class, dataOnly)
                    .create().startCommand(0, 4).get();
            assertTrue(AppHost.runUntil(() -> shadowOf(data).isStoppedBySelf(), 10_000));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.emptyList(), failures);
        assertEquals(2, shadowOf(nm).size());
    }
}
