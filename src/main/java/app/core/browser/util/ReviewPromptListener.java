/*
 * Handles completion of the review-flow task. On success it sets
 * has_user_given_rating_on_play_store in AppSettings.prefs to true, and a failed task writes
 * nothing.
 */
package app.core.browser.util;

import android.app.Activity;

import app.config.AppSettings;
import e.b.prefs.PrefsEditor;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public final class ReviewPromptListener implements OnCompleteListener<Void> {
    public final Activity activity;

    @Override
    public final void onComplete(Task<Void> task) {
        Activity activity = this.activity;
        if (task.isSuccessful()) {
            // If prefs is still null, it is created from this activity and opened before the put,
            // and later calls reuse that same instance.
            if (AppSettings.prefs == null) {
                AppSettings.prefs = new PrefsEditor(activity, "yify_browser_pref", null);
                AppSettings.prefs.open();
            }
            // Set only when task.isSuccessful() holds; nothing here ever resets it.
            AppSettings.prefs.putBoolean("has_user_given_rating_on_play_store", true);
        }
    }

    public ReviewPromptListener(Activity activity) {
        this.activity = activity;
    }
}
