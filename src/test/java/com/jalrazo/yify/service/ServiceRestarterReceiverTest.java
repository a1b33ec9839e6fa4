/*
 * Sends boot and restart broadcasts to the app's own receivers and checks whether they start
 * TorrentDownloadService; the helper gives the started service intent, or null. Preferences
 * written persist between steps, so the last two steps run with start-on-boot on and
 * keep-in-background off, and show that boot, too, starts nothing then.
 */
package com.jalrazo.yify.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import common.util.PreferenceHelper;

@RunWith(RobolectricTestRunner.class)
public class ServiceRestarterReceiverTest {

    private static Intent broadcast(Application app, String action) {
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()));
        // Receivers run on the main looper, which has to be idled before the started service can
        // be read.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedService consumes the intent, so one step's start cannot show up in the
        // next.
        return shadowOf(app).getNextStartedService();
    }

    /** Boot starts the service only with start-on-boot set; the restart action needs keep-in-background. */
    @Test
    public void restartsTheServiceAsTheSettingsAllow() {
        Application app = RuntimeEnvironment.getApplication();
        assertNull(broadcast(app, Intent.ACTION_BOOT_COMPLETED));

        PreferenceHelper.getPreferences(app).edit().putBoolean("start_app_on_device_boot", true).commit();
        assertEquals(TorrentDownloadService.class.getName(),
                broadcast(app, Intent.ACTION_BOOT_COMPLETED).getComponent().getClassName());

        String restart = "com.jalrazo.yify.service.TorrentDownloadService.restartTorrentService";
        // keep_in_background is not written yet, so its default already lets the restart through.
        assertEquals(TorrentDownloadService.class.getName(), broadcast(app, restart).getComponent().getClassName());
        PreferenceHelper.getPreferences(app).edit().putBoolean("keep_in_background", false).commit();
        assertNull(broadcast(app, restart));
        assertNull(broadcast(app, Intent.ACTION_BOOT_COMPLETED));
    }
}
