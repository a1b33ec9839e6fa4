/*
 * When remote config has updated, marks the splash activity's data as loaded and asks it to open
 * the main screen.
 */
package app.ui.listeners;

import app.config.RemoteConfig;

import com.jalrazo.yify.controller.views.activities.SplashActivity;

public final class SplashReadyCallback implements RemoteConfig.Listener {
  public final SplashActivity activity;

  public SplashReadyCallback(SplashActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onRemoteConfigUpdated() {
    // The flag is set first, so openMainIfReady sees the data as loaded.
    activity.dataLoaded.set(true);
    activity.openMainIfReady();
  }
}
