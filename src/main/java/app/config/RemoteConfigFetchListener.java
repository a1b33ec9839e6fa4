/*
 * Handles the end of a Remote Config fetch. On success it activates the fetched values. Whatever
 * the outcome, it then notifies the config's own listener and each live listener in
 * RemoteConfig.listeners. Finally it sets RemoteConfig.fetched, so that flag means a fetch
 * finished, not that it succeeded.
 */
package app.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class RemoteConfigFetchListener implements OnCompleteListener {
    public final RemoteConfig config;

    public RemoteConfigFetchListener(RemoteConfig config) {
        this.config = config;
    }

    @Override
    public final void onComplete(Task task) {

        RemoteConfig config = this.config;
        Objects.requireNonNull(config);
        if (task.isSuccessful()) {
            AppLogger.log("verbose", RemoteConfig.class.getSimpleName(), "Remote configuration fetch complete.");
            FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
            // activate makes the fetched values visible to the getters the config classes use;
            // without it they keep returning the earlier active values.
            firebaseRemoteConfig.activate();

        } else {
            AppLogger.log("error", RemoteConfig.class.getSimpleName(), "Unable to fetch remote configuration.");
        }

        // The single listener is notified before the list, and its weak reference is checked so a
        // collected listener is skipped.
        if (config.listener != null && config.listener.get() != null) {
            config.listener.get().onRemoteConfigUpdated();
        }

        // The loop walks a copy, because a listener may remove itself from the list when called.
        // Entries whose listeners were collected are removed from the list.
        Iterator<WeakReference<RemoteConfig.Listener>> iterator = new ArrayList<>(RemoteConfig.listeners).iterator();

        while (iterator.hasNext()) {
            WeakReference<RemoteConfig.Listener> reference = iterator.next();
            RemoteConfig.Listener listener = reference.get();

            if (listener == null) {
                RemoteConfig.listeners.remove(reference);
            } else {
                listener.onRemoteConfigUpdated();
            }
        }

        RemoteConfig.fetched = true;
    }
}
