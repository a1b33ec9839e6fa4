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

    // When l() is null, no dialog is shown, but the click is still reported as handled.
    if (settings.l() != null)

      PlayerUtils.showConfirmDialog(
              settings.l(),
              settings.G(R.string.clear_data_title),
              settings.G(R.string.clear_data_dialog_text),
              settings.G(R.string.yes),
              new ClearDataConfirmListener(settings),
              settings.G(R.string.cancel),
              null)
          .setCancelable(false);
    return true;
  }
}
