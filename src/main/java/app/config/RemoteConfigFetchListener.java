package app.config;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Objects;

/**
 * Runs when a remote config fetch finishes. It notifies the instance listener and every static
 * listener whether the fetch succeeded or failed.
 */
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
            firebaseRemoteConfig.activate();

        } else {
            AppLogger.log("error", RemoteConfig.class.getSimpleName(), "Unable to fetch remote configuration.");
        }

        // Listeners are also called after a failed fetch, so they must handle stale or default
        // values.
        if (config.listener != null && config.listener.get() != null) {
            config.listener.get().onRemoteConfigUpdated();
        }

        // Entries whose listeners were collected are removed through the iterator, so the list is
        // never changed outside it during the loop.
        Iterator<WeakReference<RemoteConfig.Listener>> iterator = RemoteConfig.listeners.iterator();

        while (iterator.hasNext()) {
            RemoteConfig.Listener listener = iterator.next().get();

            if (listener == null) {
                iterator.remove();
            } else {
                listener.onRemoteConfigUpdated();
            }
        }

        // Set last, so it only turns true after every listener has been called.
        RemoteConfig.fetched = true;
    }
}
