package com.jalrazo.yify;

import android.app.Application;
import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.config.AdConfig;
import app.config.FilteredMoviesConfig;
import app.config.MediaConfig;
import app.config.RemoteConfig;
import app.config.RemoteConfigFetchListener;
import app.config.TrackersConfig;
import app.config.TrailerPlayerConfig;
import loader.client.HttpClientHolder;

import java.lang.ref.WeakReference;

public class YifyApplication extends Application {

	/**
	 * Any start-up work belongs after super.onCreate().
	 * <p>
	 * A cloud message opens the browser without the splash, so what the splash sets up for the
	 * browser, the pages and the download service is set up here too: the HTTP client's context
	 * and the remote configuration with its defaults, settings and fetch.
	 */
	@Override public void onCreate() {
		super.onCreate();

		FirebaseApp.initializeApp(this);
		Context context = getApplicationContext();
		HttpClientHolder.contextRef = new WeakReference<>(context);

		RemoteConfig remoteConfig;
		synchronized (RemoteConfig.class) {
			if (RemoteConfig.instance == null) {
				RemoteConfig.instance = new RemoteConfig();
			}
			remoteConfig = RemoteConfig.instance;
		}
		remoteConfig.filteredMovies = new FilteredMoviesConfig();
		remoteConfig.ads = new AdConfig();
		remoteConfig.media = new MediaConfig();
		remoteConfig.trackers = new TrackersConfig();
		remoteConfig.trailerPlayer = new TrailerPlayerConfig();

		FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
				.setMinimumFetchIntervalInSeconds(context.getResources().getInteger(R.integer.remote_config_fetch_interval))
				.setFetchTimeoutInSeconds(30L)
				.build();
		FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(settings);
		FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_app_preference);
		FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new RemoteConfigFetchListener(remoteConfig));
	}
}
