/*
 * Runs when the user confirms the clear-data dialog and ignores which button was pressed. It first
 * stops the app's sibling processes through DisplayUtils, then asks the system ActivityManager to
 * wipe the app's user data. A NameNotFoundException from that sequence is logged, not rethrown.
 */
package app.ui.listeners;

import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import app.ui.layout.DisplayUtils;

import com.jalrazo.yify.controller.views.activities.SettingsPreferenceActivity;

import common.util.AppLogger;

/** Handles dialog interaction on a positive button. Clears app data. */
public final class ClearDataConfirmListener implements DialogInterface.OnClickListener {

  public final SettingsPreferenceActivity.PreferencesFragment settings;

  public ClearDataConfirmListener(SettingsPreferenceActivity.PreferencesFragment settings) {
    this.settings = settings;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // Does nothing when getActivity() is null.
    if (settings.getActivity() != null) {
      try {
        // Sibling processes are stopped before the wipe; if this throws, clearApplicationUserData
        // is skipped.
        DisplayUtils.killSiblingProcesses(settings.getActivity());
        ActivityManager am =
            (ActivityManager) settings.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        am.clearApplicationUserData();
      } catch (PackageManager.NameNotFoundException e) {
        AppLogger.log("error", "Settings", e.getMessage());
      }
    }
  }
}
