/*
 * Applies changes to six torrent-session preferences to the running download service. For a known
 * key it rebuilds the whole session configuration: it reads the current value of every setting
 * from shared preferences and AppSettings, replaces the one being changed with newValue, which is
 * not yet saved when this runs, and passes a new SessionSettings to downloadService.configure. It
 * returns true, so the preference system stores the value, including when no download service is
 * bound.
 */
package app.ui.listeners;

import androidx.preference.Preference;

import app.config.AppSettings;
import app.torrent.handler.SessionSettings;

import com.jalrazo.yify.controller.views.activities.SettingsPreferenceActivity;

import common.util.PreferenceHelper;
import common.util.AppLogger;

/**
 * Updates the session settings when one of the bound {@link
 * SettingsPreferenceActivity.PreferencesFragment} preferences changes.
 */
public final class BinderSettingsListener implements Preference.OnPreferenceChangeListener {

  public final SettingsPreferenceActivity.PreferencesFragment settings;

  public BinderSettingsListener(SettingsPreferenceActivity.PreferencesFragment settings) {
    this.settings = settings;
  }

  @Override
  public boolean onPreferenceChange(Preference preference, Object newValue) {
    if (settings.downloadService != null) {
      switch (preference.getKey()) {
        case "remain_anonymous":
        case "max_simultaneous_connections":
        case "max_download_rate":
        case "max_upload_rate":
        case "max_dht_rate":
        case "download_over_wifi_only":
          // Also needs a context, because each stored value is read through it; without one the
          // change is accepted but the service is not reconfigured.
          if (settings.downloadService != null && settings.getContext() != null) {

            boolean isAnonymous =
                PreferenceHelper.getPreferences(settings.getContext()).getBoolean("remain_anonymous", false);
            int maxConn =
                AppSettings.getMaxSimultaneousConnections(settings.getContext());
            int parsedDownRate;
            try {
              String downRate =
                  PreferenceHelper.getPreferences(settings.getContext()).getString("max_download_rate", String.valueOf(0));
              // A missing or blank stored rate becomes "0", so parseInt only fails on non-numeric
              // text, and that case is logged and also falls back to 0.
              if (downRate == null) {
                downRate = String.valueOf(0);
              } else if (downRate.isEmpty()) {
                downRate = "0";
              }
              parsedDownRate = Integer.parseInt(downRate);
            } catch (NumberFormatException e) {
              AppLogger.log("error", "Config", e.getMessage());
              parsedDownRate = 0;
            }
            // The stored value is multiplied by 1024, so "250" becomes 256000.
            int maxDownRate = parsedDownRate * 1024;
            int maxUpRate = AppSettings.getMaxUploadRate(settings.getContext());
            int maxDhtRate = AppSettings.getMaxDhtRate(settings.getContext());
            boolean isWifiOnly =
                PreferenceHelper.getPreferences(settings.getContext())
                    .getBoolean("download_over_wifi_only", false);

            /* Apply the new value for the respective preference key */
            try {

              switch (preference.getKey()) {
                case "remain_anonymous":
                  // newValue must be a Boolean here, or the cast throws ClassCastException.
                  isAnonymous = (boolean) newValue;
                  break;
                case "max_simultaneous_connections":

                  // An empty field means 0.
                  if (newValue.toString().isEmpty()) maxConn = 0;
                  else maxConn = Integer.parseInt(newValue.toString());

                  break;
                case "max_download_rate":

                  // Multiplied by 1024 like the stored value, so "100" becomes 102400.
                  if (newValue.toString().isEmpty()) maxDownRate = 0;
                  else
                    maxDownRate =
                        (Integer.parseInt(newValue.toString())
                            * 1024); // value is in KB/s

                  break;
                case "max_upload_rate":

                  if (newValue.toString().isEmpty()) maxUpRate = 0;
                  else maxUpRate = (Integer.parseInt(newValue.toString()) * 1024);

                  break;
                case "max_dht_rate":

                  // Unlike the download and upload rates, the DHT rate is not multiplied.
                  if (newValue.toString().isEmpty()) maxDhtRate = 0;
                  else maxDhtRate = Integer.parseInt(newValue.toString());

                  break;
                case "download_over_wifi_only":
                  isWifiOnly = (boolean) newValue;
                  break;
                default:
                  break;
              }
            } catch (NumberFormatException e) {
              AppLogger.log("error", "Settings", "Cannot convert preference to number.");
              // Rethrown, so the exception leaves onPreferenceChange and configure is not called.
              throw e;
            }

            // This local shadows the settings field, which is why the next line uses
            // this.settings.
            SessionSettings settings =
                new SessionSettings(
                    isAnonymous, maxConn, maxDownRate, maxUpRate, maxDhtRate, isWifiOnly, null);

            this.settings.downloadService.configure(settings);
          }
          break;
        default:
          String errorMs =
              new StringBuilder("No @BinderSettings available for preference with key ")
                  .append(preference.getKey())
                  .toString();
          // A key outside the six listed throws, but only while a download service is set;
          // otherwise every key is accepted.
          throw new SettingsPreferenceActivity.SettingsException(errorMs);
      }
    }

    return true;
  }
}
