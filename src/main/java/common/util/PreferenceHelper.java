/*
 * Returns the default SharedPreferences for a context, the file that androidx PreferenceManager
 * manages; the class is a static helper with no state.
 */
package common.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Access to the app's default shared preferences, the store the settings screen writes.
 */
public final class PreferenceHelper {

    private PreferenceHelper() {
    }

    public static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }
}
