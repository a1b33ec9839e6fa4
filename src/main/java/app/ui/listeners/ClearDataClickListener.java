package app.ui.listeners;

import androidx.preference.Preference;

import app.player.PlayerUtils;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.activities.SettingsPreferenceActivity;

/** Handles preference click. Displays a confirmation dialog to clear app data. */
public final class ClearDataClickListener implements Preference.OnPreferenceClickListener {

  public final SettingsPreferenceActivity.PreferencesFragment settings;

  public ClearDataClickListener(SettingsPreferenceActivity.PreferencesFragment settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceClick(Preference preference) {

    // When getActivity() is null, no dialog is shown, but the click is still reported as handled.
    if (settings.getActivity() != null)

      PlayerUtils.showConfirmDialog(
              settings.getActivity(),
              settings.getString(R.string.clear_data_title),
              settings.getString(R.string.clear_data_dialog_text),
              settings.getString(R.string.yes),
              new ClearDataConfirmListener(settings),
              settings.getString(R.string.cancel),
              null)
          .setCancelable(false);
    return true;
  }
}
