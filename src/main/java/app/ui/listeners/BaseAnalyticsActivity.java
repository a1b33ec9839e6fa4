package app.ui.listeners;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.widget.Toolbar;

import app.ui.navigation.NavigationCallback;

import com.jalrazo.yify.R;
import com.jalrazo.yify.YifyApplication;
import com.google.firebase.analytics.FirebaseAnalytics;

import androidx.appcompat.app.AppCompatActivity;

/** BaseAnalytics Activity */
public abstract class BaseAnalyticsActivity extends AppCompatActivity implements NavigationCallback {

  public FirebaseAnalytics analytics;

  /**
   * Abstract method to handle of setting content view.
   *
   * @return the layout resource id
   */
  public abstract int getLayoutResId();

  /** @return {@link YifyApplication}, or null if the application context is another type */
  public YifyApplication getYifyApplication() {
    Context appContext = getApplicationContext();
    return appContext instanceof YifyApplication ? (YifyApplication) appContext : null;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Passes null instead of savedInstanceState, so the superclass restores no saved state.
    // initViews still receives the real bundle.
    super.onCreate(null);
    // getLayoutResId is called here, so subclasses must be able to answer before their own setup
    // runs.
    setContentView(getLayoutResId());
    Toolbar toolbar = findViewById(R.id.toolbar);

    getDelegate().setSupportActionBar(toolbar);
    if (getSupportActionBar() != null) {
      getSupportActionBar().show();
      getSupportActionBar().setTitle("");
    }

    // analytics is set only here, so navigate and startActivityFor must not run before onCreate.
    analytics = FirebaseAnalytics.getInstance(this);

    // Initializing the view
    initViews(savedInstanceState);
  }

  /**
   * Called at the end of onCreate to set up the view.
   *
   * @param savedInstanceState the saved instance state
   */
  public abstract void initViews(final Bundle savedInstanceState);

  @Override
  public final void navigate(String event, Bundle params) {
    analytics.logEvent(event, params);
  }

  @Override
  public void startActivityFor(String fragTag, final Class<?> cls) {
    // When cls is null, no class name is sent.
    analytics.setCurrentScreen(this, fragTag, cls != null ? cls.getName() : null);
  }
}
