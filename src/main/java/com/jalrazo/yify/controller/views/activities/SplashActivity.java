/*
 * Shows the splash screen, starts the download service, begins a Firebase Remote Config fetch and
 * then opens the movie browser. On the first focus gain the logo animation starts; its end starts
 * the description animation, and that end sets descriptionAnimDone. dataLoaded is not set in this
 * class. openMainIfReady checks both flags, so whichever becomes true last triggers the launch,
 * and the starting intent's extras are passed on.
 */
package com.jalrazo.yify.controller.views.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.service.TorrentDownloadService;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import app.ads.MobileAdsInitializer;
import app.config.AdConfig;
import app.config.FilteredMoviesConfig;
import app.config.MediaConfig;
import app.config.RemoteConfig;
import app.config.RemoteConfigFetchListener;
import app.config.RemoteConfigNotReadyException;
import app.config.TrackersConfig;
import app.config.TrailerPlayerConfig;
import loader.client.HttpClientHolder;
import app.ui.listeners.BaseAnalyticsActivity;
import app.ui.listeners.SplashReadyCallback;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Splash screen shown while the remote configuration is loaded.
 */
public class SplashActivity extends BaseAnalyticsActivity {

    /**
     * getAndSet(true) returns false only on the first call, so the logo animation starts once even
     * when focus is gained repeatedly.
     */
    public AtomicBoolean focusHandled = new AtomicBoolean(false);
    public AtomicBoolean descriptionAnimDone = new AtomicBoolean(false);
    /**
     * openMainIfReady waits for this flag as well as descriptionAnimDone.
     */
    public AtomicBoolean dataLoaded = new AtomicBoolean(false);

    /**
     * Kept in a field because RemoteConfig holds the listener only through a WeakReference;
     * without this strong reference it could be collected before config is reported.
     */
    public RemoteConfig.Listener configListener = new SplashReadyCallback(this);

    @Override
    public void onCreate(Bundle bundle) {
        // Called before super.onCreate so everything created afterwards uses AppTheme instead of
        // the splash theme.
        setTheme(R.style.AppTheme); //set theme to replace splash
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        Context context = getApplicationContext();
        // Stores the application context, not the activity, so the weak reference never points at
        // this short-lived screen.
        HttpClientHolder.contextRef = new WeakReference<>(context);
        super.onCreate(bundle);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Focus loss is ignored. Each focus gain calls startService again, which for a running
        // service only delivers another start command, while the animation below runs once.
        if (!hasFocus) {
            return;
        }

        //start Worker Service for downloading
        startService(new Intent(getApplicationContext(), TorrentDownloadService.class));

        if (!focusHandled.getAndSet(true)) {
            ImageView logo = findViewById(R.id.splash_logo);
            logo.setVisibility(View.VISIBLE);
            Animation logoAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_slide_from_bottom);
            logoAnimation.setAnimationListener(logoAnimationListener);
            logo.startAnimation(logoAnimation);
        }
        super.onWindowFocusChanged(hasFocus);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initViews(Bundle bundle) {

        if (getYifyApplication() != null) {
            Context context = getYifyApplication();
            RemoteConfig remoteConfig;
            // The shared RemoteConfig is created under the class lock so concurrent callers cannot
            // make two. Its listener is replaced on every splash so the newest screen is the one
            // notified.
            synchronized (RemoteConfig.class) {
                if (RemoteConfig.instance == null) {
                    RemoteConfig.instance = new RemoteConfig();
                }
                RemoteConfig.instance.listener = new WeakReference<>(configListener);
                remoteConfig = RemoteConfig.instance;
            }
            RemoteConfig.fetched = false;

            // The fetch interval comes from an integer resource and the timeout is 30 seconds.
            // Neither async settings call is awaited before fetch starts.
            FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(context.getResources().getInteger(R.integer.remote_config_fetch_interval))
                    .setFetchTimeoutInSeconds(30L)
                    .build();
            FirebaseRemoteConfig.getInstance().setConfigSettingsAsync(settings);
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_app_preference);
            // fetch only downloads values and does not activate them; the completion listener
            // receives the RemoteConfig instance.
            FirebaseRemoteConfig.getInstance().fetch().addOnCompleteListener(new RemoteConfigFetchListener(remoteConfig));

            // Fetch completion callbacks run on the main thread after this method returns, so
            // these fresh sub-configs are in place before the listener can run.
            remoteConfig.filteredMovies = new FilteredMoviesConfig();
            remoteConfig.ads = new AdConfig();
            remoteConfig.media = new MediaConfig();
            remoteConfig.trackers = new TrackersConfig();
            remoteConfig.trailerPlayer = new TrailerPlayerConfig();
        }


        getWindow().setStatusBarColor(getResources().getColor(R.color.colorPrimary));


        // If config is not ready, the exception is swallowed, no ads are initialised and the
        // splash continues.
        try {
            if (RemoteConfig.getInstance().ads.isAdMobEnabled()) {
                if (getYifyApplication() != null) {
                    // initialises mobile ads for this activity
                    new MobileAdsInitializer(this);
                }
            }
        } catch (final RemoteConfigNotReadyException ignore) { }
    }

    public Animation.AnimationListener logoAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            // The description appears only after the logo has slid in, so the two animations run
            // one after the other.
            View description = findViewById(R.id.splash_description_text);
            description.setVisibility(View.VISIBLE);
            Animation descriptionAnim = AnimationUtils.loadAnimation(SplashActivity.this, R.anim.anim_slide_from_right);
            descriptionAnim.setAnimationListener(descriptionAnimationListener);
            description.startAnimation(descriptionAnim);
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    };

    public Animation.AnimationListener descriptionAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(final Animation animation) {
            descriptionAnimDone.set(true);
            openMainIfReady();
        }

        @Override
        public void onAnimationRepeat(final Animation animation) {
        }
    };

    /**
     * Runs after the description animation and on a new intent with extras. It does nothing until
     * both flags are true. It forwards the extras of the intent that started this activity.
     * It also does nothing once the splash is finishing: the application's fetch and this
     * screen's each report the config, so the second report must not open the browser again.
     */
    public final void openMainIfReady() {
        if (isFinishing()) {
            return;
        }
        // Example: if the animation ends first, dataLoaded is false and nothing happens. When this
        // runs again after the config arrives, both flags are true and the browser opens.
        if (descriptionAnimDone.get() && dataLoaded.get()) {
            Intent browser = new Intent(this, YifyMoviesBrowseActivity.class);
            if (getIntent() != null && getIntent().getExtras() != null) {
                browser.putExtras(getIntent().getExtras());
            }
            startActivity(browser);
            // finish drops the splash from the back stack and makes isFinishing true, so later
            // calls return at once.
            finish();
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent without extras triggers no re-check.
        if (intent != null && intent.getExtras() != null) {
            openMainIfReady();
        }
    }
}
