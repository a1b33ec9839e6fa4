/*
 * Ties a separate switch to another preference: turning that preference off unchecks and disables
 * the switch, and turning it on only enables it again.
 */
package app.ui.listeners;

import androidx.preference.Preference;
import androidx.preference.SwitchPreference;

/** Handles switch toggling callbacks. */
public final class SwitchChangeListener implements Preference.OnPreferenceChangeListener {
  public final SwitchPreference switchPref;

  public SwitchChangeListener(SwitchPreference pref) {
    switchPref = pref;
  }

  @Override
  public boolean onPreferenceChange(Preference pref, Object newValue) {
    // newValue must be a Boolean; null would throw when unboxed.
    if (!((Boolean) newValue)) {
      switchPref.setChecked(false);
      switchPref.setEnabled(false);
    } else switchPref.setEnabled(true);
    return true;
  }
}
