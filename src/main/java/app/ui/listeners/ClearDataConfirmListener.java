package app.ui.listeners;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import app.ui.layout.DisplayUtils;

import com.jalrazo.yify.controller.views.activities.SettingsPreferenceActivity;

import g.r.m_2;

/** Handles dialog interaction on a positive button. Clears app data. */
public final class ClearDataConfirmListener implements DialogInterface.OnClickListener {

  public final SettingsPreferenceActivity.PreferencesFragment settings;

  public ClearDataConfirmListener(SettingsPreferenceActivity.PreferencesFragment settings) {
    this.settings = settings;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Does nothing when l() is null.
    if (settings.l() != null) {
      try {
        // clearAppData runs first because clearApplicationUserData ends the app process. If
        // clearAppData throws NameNotFoundException, the system clear is skipped and the error is
        // only logged.
        DisplayUtils.clearAppData(settings.l());
        ActivityManager am =
            (ActivityManager) settings.l().getSystemService(Context.ACTIVITY_SERVICE);
        am.clearApplicationUserData();
      } catch (PackageManager.NameNotFoundException e) {
        m_2.o("error", "Settings", e.getMessage());
      }
    }
  }
}
