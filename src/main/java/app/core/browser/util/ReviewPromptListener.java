package app.core.browser.util;

import android.app.Activity;

import app.core.browser.settings.AppSettings;
import e.b.prefs.PrefsEditor;
import e.h.b.e.a.h.r;

public final class ReviewPromptListener implements e.h.b.e.a.h.a {
    public final Activity activity;

    @Override
    public final void a(r task) {
        Activity activity = this.activity;
        if (task.e()) {
            // Creates and opens the shared prefs lazily when nothing has done so yet.
            if (AppSettings.prefs == null) {
                AppSettings.prefs = new PrefsEditor(activity, "yify_browser_pref", null);
                AppSettings.prefs.open();
            }
            // Set only when task.e() holds; nothing here ever resets it.
            AppSettings.prefs.putBoolean("has_user_given_rating_on_play_store", true);
        }
    }

    public ReviewPromptListener(Activity activity) {
        this.activity = activity;
    }
}
