package com.jalrazo.yify.controller.views.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.AppHost;
import com.jalrazo.yify.R;
import com.jalrazo.yify.service.TorrentDownloadService;

import common.util.PreferenceHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class SettingsPreferenceActivityTest {

    static YifyMoviesBrowseActivity browser() throws Exception {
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
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(service, TorrentDownloadService.class), service.onBind(new Intent()));
        return service;
    }

    static View row(PreferenceFragmentCompat fragment, String key) {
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
        shadowOf(browser).clickMenuItem(R.id.action_preferences);
        SettingsPreferenceActivity settings = AppHost.follow(browser, SettingsPreferenceActivity.class).get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        SwitchPreference boot = fragment.findPreference("start_app_on_device_boot");
        assertTrue(boot.isEnabled());

        row(fragment, "keep_in_background").performClick();
        AppHost.runUntil(() -> false, 200);

        assertFalse(PreferenceHelper.getPreferences(settings).getBoolean("keep_in_background", true));
        assertFalse(boot.isEnabled());
    }
}
