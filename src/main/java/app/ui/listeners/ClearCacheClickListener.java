package app.ui.listeners;

import androidx.preference.Preference;

import app.player.PlayerUtils;

import com.jalrazo.yify.controller.views.activities.SettingsPreferenceActivity;

/** Handles preference click. Shows a message about clearing the app cache. */
public final class ClearCacheClickListener implements Preference.OnPreferenceClickListener {

  public final SettingsPreferenceActivity.PreferencesFragment settings;

  public ClearCacheClickListener(SettingsPreferenceActivity.PreferencesFragment settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {
    // Only shows a toast and deletes nothing here. When getActivity() is null the click still counts as
    // handled.
    if (settings.getActivity() != null)

      PlayerUtils.showToast(settings.getActivity(), "To clear Cache.");
    return true;
  }
}
