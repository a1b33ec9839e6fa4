/*
 * Holds the app-wide remote configuration. A static instance carries sections for filtered movies,
 * trackers, ads, media and the trailer player, and listeners are told when a fetch ends.
 * getInstance throws the checked RemoteConfigNotReadyException until instance is assigned, and
 * requireInstance turns that into a RuntimeException. fetched and listeners are static and shared
 * with RemoteConfigFetchListener.
 */
package app.config;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class RemoteConfig {

    public static RemoteConfig instance;
    public FilteredMoviesConfig filteredMovies;
    public TrackersConfig trackers;
    public AdConfig ads;
    public MediaConfig media;
    public TrailerPlayerConfig trailerPlayer;
    public FirebaseRemoteConfig firebaseConfig = FirebaseRemoteConfig.getInstance();
    public static boolean fetched = false;

    public WeakReference<Listener> listener;
    /**
     * Weak references let registered listeners be garbage collected; the fetch listener drops
     * entries that were cleared.
     */
    public final static List<WeakReference<Listener>> listeners = new ArrayList<>();

    public static synchronized RemoteConfig getInstance() throws RemoteConfigNotReadyException {
        if (RemoteConfig.instance == null) {
            throw new RemoteConfigNotReadyException("RemoteConfig is not ready.");
        }

        return RemoteConfig.instance;
    }

    public static synchronized RemoteConfig requireInstance() {
        try {
            return getInstance();
        } catch (RemoteConfigNotReadyException e) {
            e.printStackTrace();
            throw new RuntimeException(new RemoteConfigNotReadyException("RemoteConfig is not ready."));
        }
    }

    public interface Listener
    {
        void onRemoteConfigUpdated();
    }
}
