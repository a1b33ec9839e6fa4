/*
 * Reads user settings from the app's preferences and turns stored strings into numbers, with a
 * default for each setting. The numeric getters fall back to that default when the key is missing.
 * All of them except getTrailerPlayer log a parse failure instead of throwing. Upload and download
 * rates are returned as the stored number times 1024; for example, "50" gives 51200. TV detection
 * asks the system UI mode service rather than reading preferences.
 */
package app.config;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

import common.util.AppLogger;
import common.util.PreferenceHelper;
import e.b.prefs.PrefsEditor;

import java.util.Objects;

public class AppSettings {
    public static final String hashKey = "HASH_KEY_PLACEHOLDER";
    public static final String TAG = "Config";

    /**
     * The open editor on the "yify_browser_pref" file, shared with ListUtils.prefsEditor.
     */
    public static PrefsEditor prefs;


    public static boolean isTelevision(Context c)
    {
        UiModeManager uiModeManager = (UiModeManager) c.getSystemService(Context.UI_MODE_SERVICE);
        // Only the television mode type counts; any other mode type returns false.
        if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        return false;
    }

    public static int getMaxDhtRate(Context c)
    {
        // Stays the result when the stored text fails to parse; for example, "abc" logs an error
        // and returns 88.
        int max_dht_rate = 88;

        try
        {
            String max_dht_rate_str = PreferenceHelper.getPreferences(c).getString("max_dht_rate", String.valueOf(88));
            // A missing key already yields the default "88". An empty string is read as 1, not 88.
            if (max_dht_rate_str == null) max_dht_rate_str = String.valueOf(88);
            else if (max_dht_rate_str.isEmpty()) max_dht_rate_str = "1";
            max_dht_rate = Integer.parseInt(max_dht_rate_str);
        }
        catch (NumberFormatException e)
        {
            AppLogger.log("error", "Config", e.getMessage());
        }

        return max_dht_rate;
    }

    public static int getMaxSimultaneousConnections(Context c)
    {
        int max_simultaneous_connections = 200;
        try
        {
            String max_simultaneous_connections_str = PreferenceHelper.getPreferences(c).getString("max_simultaneous_connections", String.valueOf(200));

            // As with the DHT rate, missing and empty differ: a missing value gives 200 and an
            // empty one gives 0.
            if (max_simultaneous_connections_str == null) max_simultaneous_connections_str = String.valueOf(200);
            else if (max_simultaneous_connections_str.isEmpty()) max_simultaneous_connections_str = "0";
            max_simultaneous_connections = Integer.parseInt(max_simultaneous_connections_str);
        }
        catch (NumberFormatException e)
        {
            AppLogger.log("error", "Config", e.getMessage());
        }
        return max_simultaneous_connections;
    }

    public static int getMaxUploadRate(Context c)
    {
        int max_upload_rate = 0;
        try
        {
            String max_upload_rate_str = PreferenceHelper.getPreferences(c).getString("max_upload_rate", String.valueOf(0));

            if (max_upload_rate_str == null) max_upload_rate_str = String.valueOf(0);
            else if (max_upload_rate_str.isEmpty()) max_upload_rate_str = "0";
            max_upload_rate = Integer.parseInt(max_upload_rate_str);
        }
        catch (NumberFormatException e)
        {
            AppLogger.log("error", "Config", e.getMessage());
        }

        // Scaling happens after parsing, so "50" returns 51200 and the default 0 stays 0.
        return max_upload_rate * 1024;
    }

    /**
     * The download limit, read like getMaxUploadRate but from "max_download_rate".
     */
    public static int getMaxDownloadRate(Context c)
    {
        String max_download_rate_str = PreferenceHelper.getPreferences(c).getString("max_download_rate", "0");
        try
        {
            // Null or empty gives 0 without parsing, and "20" gives 20480; a parse failure also
            // returns 0.
            return max_download_rate_str == null || max_download_rate_str.isEmpty() ? 0 : Integer.parseInt(max_download_rate_str) * 1024;
        }
        catch (NumberFormatException e)
        {
            AppLogger.log("error", "Config", e.getMessage());
            return 0;
        }
    }

    public static Boolean getKeepInBackground(Context c)
    {
        // Defaults to true when the key was never stored.
        return PreferenceHelper.getPreferences(c).getBoolean("keep_in_background", true);
    }


    public static int getTrailerPlayer(Context c)
    {
        String trailerPlatform = PreferenceHelper.getPreferences(c).getString("trailer_player", String.valueOf(3));
        // A null value throws NullPointerException and a non-numeric one throws
        // NumberFormatException to the caller; neither is caught here. The default "3" applies
        // only when the key is absent.
        Objects.requireNonNull(trailerPlatform);
        return Integer.parseInt(trailerPlatform);
    }
}
