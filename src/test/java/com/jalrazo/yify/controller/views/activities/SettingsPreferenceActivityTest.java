/*
 * Drives the settings screen through the real launch path. It starts the movie API server, runs
 * the splash until it hands off to the browser, opens settings from the browser's menu, and clicks
 * preference rows as a user would. The download service is built by hand and registered for
 * bindService, so the settings screen and the tests share one instance, and engine values are read
 * back from it. The helpers only work in order: browser, then downloadService, then openSettings,
 * then row or type.
 */
package com.jalrazo.yify.controller.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.service.TorrentDownloadService;

import app.ui.layout.IntRangeInputFilter;

import common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferenceActivityTest {

    /**
     * Returns the browser only after the splash reports it is finishing. The last wait has a
     * condition that never holds, so it only lets queued startup work run for its whole budget
     * before the caller looks at the screen.
     */
    public static YifyMoviesBrowseActivity browser() throws Exception {
        AppHost.startServer(Collections.emptyMap());
        ActivityController<SplashActivity> splash = AppHost.launch(new Intent(Intent.ACTION_MAIN));
        assertTrue(AppHost.runUntil(() -> splash.get().isFinishing(), 20_000));
        YifyMoviesBrowseActivity browser = AppHost.follow(splash.get(), YifyMoviesBrowseActivity.class).get();
        AppHost.runUntil(() -> false, 1_000);
        return browser;
    }

    /** Creates the download service and hands its binder to bindService callers, as the platform would. */
    static TorrentDownloadService downloadService() {
        TorrentDownloadService service = Robolectric.buildService(TorrentDownloadService.class).create().get();
        // Registers the service's binder for its component, so any later bindService for
        // TorrentDownloadService gets this instance. Tests call this before openSettings so that
        // the settings screen's bind finds it.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, TorrentDownloadService.class), service.onBind(new Intent()));
        return service;
    }

    /**
     * Robolectric runs no layout pass by itself. The list is scrolled to the row, then measured
     * and laid out at a fixed 480 by 4000 size; without that, findViewHolderForAdapterPosition
     * finds no holder and the call throws.
     */
    public static View row(PreferenceFragmentCompat fragment, String key) {
        RecyclerView list = fragment.getListView();
        int position = ((PreferenceGroup.PreferencePositionCallback) list.getAdapter()).getPreferenceAdapterPosition(key);
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Menu settings: the settings screen opens; turning keep_in_background off stores it and disables boot start. */
    @Test
    public void menuOpensSettingsWhereSwitchesAreStored() throws Exception {
        YifyMoviesBrowseActivity browser = browser();
        downloadService();
        PreferenceFragmentCompat fragment = openSettings(browser);
        SwitchPreference boot = fragment.findPreference("start_app_on_device_boot");
        assertTrue(boot.isEnabled());

        // The click toggles the switch, and the short wait lets its change handling run before the
        // stored value and the dependent boot switch are checked.
        row(fragment, "keep_in_background").performClick();
        AppHost.runUntil(() -> false, 200);

        // The default of true makes this fail when nothing was written, so it proves the click
        // stored false rather than leaving the key absent.
        assertFalse(PreferenceHelper.getPreferences(fragment.requireContext()).getBoolean("keep_in_background", true));
        assertFalse(boot.isEnabled());
    }

    /**
     * Clicks the menu item and follows the started intent into SettingsPreferenceActivity. It lets
     * that activity settle and takes the fragment hosted in R.id.settings; the cast assumes that
     * container holds a PreferencesFragment.
     */
    static SettingsPreferenceActivity.PreferencesFragment openSettings(YifyMoviesBrowseActivity browser) {
        shadowOf(browser).clickMenuItem(R.id.action_preferences);
        SettingsPreferenceActivity settings = AppHost.follow(browser, SettingsPreferenceActivity.class).get();
        AppHost.runUntil(() -> false, 200);
        return (SettingsPreferenceActivity.PreferencesFragment) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
    }

    /** Opens a number field's dialog, types the keys one by one as a keyboard would, returns what the field holds. */
    static AlertDialog type(PreferenceFragmentCompat fragment, String key, String keys) {
        row(fragment, key).performClick();
        AppHost.runUntil(() -> false, 200);
        // The preference library shows its dialog as a DialogFragment under this tag in the
        // fragment's parent manager, so the tag lookup finds the dialog that the row click opened.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) fragment.getParentFragmentManager()
                .findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG")).getDialog();
        EditText edit = dialog.findViewById(android.R.id.edit);
        // Clearing first makes the result depend only on the typed keys, not on the value already
        // stored.
        edit.getText().clear();
        // Appending one character at a time runs the field's input filters once per key, as a
        // keyboard does; setting the whole string at once would give a filter only the final text
        // to judge.
        for (char c : keys.toCharArray()) {
            edit.getText().append(String.valueOf(c));
        }
        return dialog;
    }

    /** Number fields: DHT takes no 0, the others do; OK applies the value to the engine. */
    @Test
    public void numberFieldsKeepToTheirRangesAndReachTheEngine() throws Exception {
        YifyMoviesBrowseActivity browser = browser();
        TorrentDownloadService service = downloadService();
        SettingsPreferenceActivity.PreferencesFragment fragment = openSettings(browser);

        // The leading 0 is refused because this field takes no 0, then 7 is accepted, so the field
        // holds "7" and not "07".
        AlertDialog dht = type(fragment, "max_dht_rate", "07");
        assertEquals("7", ((EditText) dht.findViewById(android.R.id.edit)).getText().toString());
        dht.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The engine is updated asynchronously, so the test polls the service's handler settings
        // instead of checking them once.
        assertTrue(AppHost.runUntil(() -> service.torrentHandler.settings.dhtLimit == 7, 5_000));
        assertEquals("7", PreferenceHelper.getPreferences(fragment.getContext()).getString("max_dht_rate", null));

        // A key that takes the number past int range is refused, and OK stores what is left.
        AlertDialog download = type(fragment, "max_download_rate", "99999999999");
        // Nine 9s give 999999999, which fits in an int and is accepted. A tenth 9 would give
        // 9999999999, past 2147483647, so the tenth and eleventh keys are both refused.
        assertEquals("999999999", ((EditText) download.findViewById(android.R.id.edit)).getText().toString());
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.runUntil(() -> "999999999".equals(
                PreferenceHelper.getPreferences(fragment.getContext()).getString("max_download_rate", null)), 5_000));

        // Unlike the DHT field, this field accepts 0.
        AlertDialog connections = type(fragment, "max_simultaneous_connections", "0");
        assertEquals("0", ((EditText) connections.findViewById(android.R.id.edit)).getText().toString());
    }

    /** Storage rows: clear cache shows its message, clear data asks first and then clears; the up arrow leaves. */
    @Test
    public void clearRowsAndUpArrow() throws Exception {
        YifyMoviesBrowseActivity browser = browser();
        downloadService();
        SettingsPreferenceActivity.PreferencesFragment fragment = openSettings(browser);
        SettingsPreferenceActivity settings = (SettingsPreferenceActivity) fragment.requireActivity();

        // The toast is shown at once on click, so no wait is needed before reading it.
        row(fragment, "clear_cache").performClick();
        assertEquals("To clear Cache.", ShadowToast.getTextOfLatestToast());

        // The platform names the app's process after its package when the manifest names none.
        settings.getApplicationInfo().processName = settings.getPackageName();
        // Clearing data shows a confirmation dialog. The data is checked as not yet cleared before
        // the positive button, so this proves clearing waits for the answer.
        row(fragment, "clear_data").performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        ActivityManager am = (ActivityManager) settings.getSystemService(Context.ACTIVITY_SERVICE);
        assertFalse(shadowOf(am).isApplicationUserDataCleared());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Clearing happens after the click, not during it, so the shadow's flag is polled.
        assertTrue(AppHost.runUntil(() -> shadowOf(am).isApplicationUserDataCleared(), 2_000));

        // android.R.id.home is the up arrow's item id; handling it finishes the settings activity.
        shadowOf(settings).clickMenuItem(android.R.id.home);
        assertTrue(settings.isFinishing());
    }

    /** A range filter keeps to its upper bound: past 100 a key is refused. */
    @Test
    public void rangeFilterRefusesKeysPastItsMax() {
        // The EditText is built directly with no activity, so only the filter itself is checked.
        EditText edit = new EditText(RuntimeEnvironment.getApplication());
        edit.setFilters(new InputFilter[] {new IntRangeInputFilter(1, 100)});
        // "1", "10" and "100" lie within 1 to 100 and are kept. The last 0 would make 1000, so
        // that key is refused and 100 remains.
        for (char c : "1000".toCharArray()) {
            edit.getText().append(String.valueOf(c));
        }
        assertEquals("100", edit.getText().toString());
    }
}
