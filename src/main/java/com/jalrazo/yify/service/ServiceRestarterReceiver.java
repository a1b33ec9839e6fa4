/*
 * Starts TorrentDownloadService in response to broadcasts. On boot it starts the service only when
 * both the start-on-boot preference and the keep-in-background setting are on. On the service's
 * own restart action it checks only keep-in-background.
 */
package com.jalrazo.yify.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import app.config.AppSettings;

import common.util.AppLogger;
import common.util.PreferenceHelper;

public class ServiceRestarterReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        // Broadcasts with no action are dropped before anything is logged.
        if (TextUtils.isEmpty(action)) return;

        AppLogger.log("info", "ServiceRestarterReceive", "Service Restarter broadcast received.");

        action = intent.getAction();

        boolean isServiceStartedAfterReboot = Intent.ACTION_BOOT_COMPLETED.equals(action);

        // A boot broadcast is decided here alone and then returns, so it never falls through to
        // the restart check.
        if (isServiceStartedAfterReboot) {

            final String K = AppSettings.hashKey;
            boolean startAppOnDeviceBoot = PreferenceHelper.getPreferences(context).getBoolean("start_app_on_device_boot", false);

            if (startAppOnDeviceBoot && AppSettings.getKeepInBackground(context)) {
                startTorrentService(context);
            }
            return;
        }

        boolean restartRequested = "com.jalrazo.yify.service.TorrentDownloadService.restartTorrentService".equals(action);

        if (restartRequested && AppSettings.getKeepInBackground(context)) {
            startTorrentService(context);
        }
    }

    public final void startTorrentService(Context context) {
        final Intent serviceIntent = new Intent(context, TorrentDownloadService.class);
        // From Android O, a start from the background must use startForegroundService, and the
        // service must then call startForeground; TorrentDownloadService.onCreate does this first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           context.startForegroundService(serviceIntent);
        } else {
            context.startService(serviceIntent);
        }
    }
}
