/*
 * Shows the settings screen. The activity inflates its layout, sets the toolbar as the action bar
 * with an Up arrow, and adds a PreferencesFragment only on first creation. The fragment loads the
 * preference XML, attaches listeners to the keys it finds, and binds to TorrentDownloadService for
 * as long as its view exists. The binder is kept in downloadService, which is only set once the
 * system reports the connection. Binding starts in onCreateView and is released in onDestroyView.
 */
package com.jalrazo.yify.controller.views.activities;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.jalrazo.yify.R;
import com.jalrazo.yify.service.TorrentDownloadService;

import app.torrent.service.TorrentServiceBinder;
import app.ui.listeners.BinderSettingsListener;
import app.ui.listeners.ClearCacheClickListener;
import app.ui.listeners.ClearDataClickListener;
import app.ui.listeners.NonNegativeNumberBinder;
import app.ui.listeners.PositiveNumberBinder;
import app.ui.listeners.SwitchChangeListener;

import common.util.AppLogger;

/**
 * App Settings.
 */
public class SettingsPreferenceActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);

        // On recreation the fragment manager restores the fragment itself, and adding another here
        // would put a second copy into R.id.settings.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(R.id.settings, new PreferencesFragment())
                    .commit();
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The action bar is read after the toolbar is installed so it is the toolbar's bar; it is
        // still null-checked.
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // android.R.id.home is the Up arrow enabled in onCreate; it is treated as Back and
        // consumed by returning true.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the title under the Settings key; nothing in this class reads it back.
        outState.putCharSequence("Settings", getTitle());
    }

    public static class PreferencesFragment extends PreferenceFragmentCompat {

        public static final int DEFAULT_VALUE = 0;

        /**
         * Set when DownloadServiceConnection reports a connection and cleared on disconnect, so it
         * is null before binding completes and must be checked by readers.
         */
        public TorrentServiceBinder downloadService;
        public DownloadServiceConnection serviceConnection;
        /**
         * One instance, built with this fragment, is shared by the anonymity switch, the four
         * number fields and the Wi-Fi switch.
         */
        public final Preference.OnPreferenceChangeListener changeListener = new BinderSettingsListener(this);

        @Override
        public void onActivityCreated(@Nullable Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Replaces the default divider between preferences with the app drawable once the host
            // activity exists.
            Drawable div = getResources().getDrawable(R.drawable.preference_divider);
            setDivider(div);
        }

        @Override
        public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
            // Inflates header_preferences under rootKey; findPreference returns null for any key
            // the XML lacks, which is why each lookup below is null-checked.
            setPreferencesFromResource(R.xml.header_preferences, rootKey);

            //set on change listeners on Settings
            final SwitchPreference startAppOnBootPref = (SwitchPreference) getPreferenceScreen().findPreference("start_app_on_device_boot");
            final SwitchPreference startInBGPref = (SwitchPreference) getPreferenceScreen().findPreference("keep_in_background");
            // The boot switch is forced off and disabled whenever background running is off. The
            // listener on the background switch is given the boot switch so it can change it on
            // later toggles.
            if (startAppOnBootPref != null && startInBGPref != null) {
                if (!startInBGPref.isChecked()) {
                    startAppOnBootPref.setChecked(false);
                    startAppOnBootPref.setEnabled(false);
                }
                startInBGPref.setOnPreferenceChangeListener(new SwitchChangeListener(startAppOnBootPref));
            }

            final SwitchPreference deleteTorrentAfterVideo = (SwitchPreference) getPreferenceScreen().findPreference("delete_torrent_after_watching");
            final ListPreference trailerPlayer_ = (ListPreference) getPreferenceScreen().findPreference("trailer_player");

            //hide the clear db entry
            final Preference clearHistory_ = findPreference("clear_db");
            // clear_db is hidden, not removed, so it stays in the hierarchy but the user cannot
            // reach it.
            if (clearHistory_ != null) {
                clearHistory_.setVisible(false);
            }

            //clear cache
            final Preference clearIABCache_ = findPreference("clear_cache");
            // Both clear entries react to clicks rather than value changes, through listeners
            // built with this fragment.
            if(clearIABCache_ != null){
                clearIABCache_.setOnPreferenceClickListener(new ClearCacheClickListener(this));
            }
            //clear data
            final Preference clearData_ = findPreference("clear_data");
            if(clearData_ != null){
                clearData_.setOnPreferenceClickListener(new ClearDataClickListener(this));
            }

            final SwitchPreference anonymity = findPreference("remain_anonymous");
            if (anonymity != null) {
                anonymity.setOnPreferenceChangeListener(changeListener);
            }

            // Shared singletons. Connections and both transfer-rate fields get the non-negative
            // binder, while only the DHT rate gets the positive one.
            final NonNegativeNumberBinder nonNegative = NonNegativeNumberBinder.INSTANCE;
            final PositiveNumberBinder positiveNumber = PositiveNumberBinder.INSTANCE;

            final EditTextPreference maxSimCon = (EditTextPreference) getPreferenceScreen().findPreference("max_simultaneous_connections");
            if (maxSimCon != null) {
                maxSimCon.setOnBindEditTextListener(nonNegative);
                maxSimCon.setOnPreferenceChangeListener(changeListener);
            }

            final EditTextPreference maxDHT = (EditTextPreference) getPreferenceScreen().findPreference("max_dht_rate");
            if (maxDHT != null) {
                maxDHT.setOnBindEditTextListener(positiveNumber);
                maxDHT.setOnPreferenceChangeListener(changeListener);
            }

            final EditTextPreference maxRateUplLimit = (EditTextPreference) getPreferenceScreen().findPreference("max_upload_rate");
            if (maxRateUplLimit != null) {
                maxRateUplLimit.setOnBindEditTextListener(nonNegative);
                maxRateUplLimit.setOnPreferenceChangeListener(changeListener);
            }

            final EditTextPreference maxRateDnlLimit = (EditTextPreference) getPreferenceScreen().findPreference("max_download_rate");
            if (maxRateDnlLimit != null) {
                maxRateDnlLimit.setOnBindEditTextListener(nonNegative);
                maxRateDnlLimit.setOnPreferenceChangeListener(changeListener);
            }

            final SwitchPreference downOnWifi = (SwitchPreference) getPreferenceScreen().findPreference("download_over_wifi_only");
            if (downOnWifi != null) {
                downOnWifi.setOnPreferenceChangeListener(changeListener);
            }
        }

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {


            // bindService needs the host activity. When the fragment is detached, no binding is
            // made and serviceConnection stays null, which onDestroyView checks.
            if (getActivity() != null) {
                serviceConnection = new DownloadServiceConnection();

                Intent intent = new Intent(getActivity(), TorrentDownloadService.class);
                // BIND_AUTO_CREATE starts the service if it is not running, and
                // BIND_ADJUST_WITH_ACTIVITY ties the binding's priority to the activity's
                // visibility.
                getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);
            }
            return super.onCreateView(inflater, container, savedInstanceState);
        }

        @Override
        public void onDestroyView() {
            // Unbinding only a live connection and then nulling it stops a second onDestroyView
            // from calling unbindService again, which would throw IllegalArgumentException.
            if (getActivity() != null && serviceConnection != null) {
                getActivity().unbindService(serviceConnection);
                serviceConnection = null;
            }
            super.onDestroyView();
        }

        public class DownloadServiceConnection implements ServiceConnection {

            public void onServiceConnected(ComponentName name, IBinder service) {
                AppLogger.log("debug", "Settings", "Component : " + name + "onServiceConnected() " +
                        service.toString());

                // The cast requires the service's onBind to return a TorrentServiceBinder; any
                // other binder throws ClassCastException here.
                downloadService = (TorrentServiceBinder) service;
            }

            public void onServiceDisconnected(ComponentName name) {
                AppLogger.log("debug", "Settings", "Component : " + name + "onServiceDisconnected() ");
                // The system calls this when the service's connection is lost, not on unbind, so
                // downloadService can become null while the screen is still shown.
                downloadService = null;
            }
        }

    }

    public static class SettingsException extends RuntimeException {
        public SettingsException(final String msg) {
            super(msg);
        }
    }
}
