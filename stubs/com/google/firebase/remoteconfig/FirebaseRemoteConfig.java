/*
 * Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (firebase-config, not served
 * to this build).
 * Defaults come from the app's defaults XML (<defaultsMap><entry><key/><value/></entry>...),
 * read through the resources of the FirebaseApp context. The "console" is a java.util.Properties
 * file whose path is the system property yify.remote_config: fetch() reads it on a background
 * thread, activate() makes the fetched values the active ones. Values resolve as Firebase does:
 * active value, else default, else the static default ("", false, 0).
 */
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.SystemClock;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {

    public static final String DEFAULT_VALUE_FOR_STRING = "";
    public static final boolean DEFAULT_VALUE_FOR_BOOLEAN = false;
    public static final long DEFAULT_VALUE_FOR_LONG = 0L;

    /** System property naming the Properties file that plays the part of the Firebase console. */
    public static final String CONFIG_FILE_PROPERTY = "yify.remote_config";

    private static final String TAG = "FirebaseRemoteConfig";
    private static final Pattern TRUE_PATTERN = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE_PATTERN = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);

    private static FirebaseRemoteConfig instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, "FirebaseRemoteConfig");
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * Settings, defaults and values live only in memory here and are lost when the process ends;
     * Firebase keeps fetched and activated values and its fetch metadata on the device across
     * restarts.
     */
    private volatile FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();
    private volatile Map<String, String> defaults = Collections.emptyMap();
    private volatile Map<String, String> active = Collections.emptyMap();

    // Written and read on the executor thread only.
    private Map<String, String> fetched;
    private long fetchedAtMillis;
    private long fetchCount;
    private long activatedFetch;

    private FirebaseRemoteConfig(Context context) {
        this.context = context;
    }

    /**
     * The instance for the default FirebaseApp, which must have been initialised.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        if (instance == null) {
            instance = new FirebaseRemoteConfig(FirebaseApp.getInstance().getApplicationContext());
        }
        return instance;
    }

    public Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        // The settings take effect at once and the returned task is already complete, where
        // Firebase stores them in the background.
        this.settings = settings;
        return Tasks.forResult(null);
    }

    /**
     * Replaces the defaults with the entries of the given defaults XML resource. An entry without
     * a key or a value is skipped; a file that cannot be read leaves the entries read so far.
     */
    public Task<Void> setDefaultsAsync(int resourceId) {
        // Parsing runs on the calling thread and the returned task is already complete, unlike
        // Firebase, which sets the defaults in the background.
        Map<String, String> parsed = new HashMap<>();
        XmlResourceParser parser = context.getResources().getXml(resourceId);
        try {
            String tag = null;
            String key = null;
            String value = null;
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null && value != null) {
                            parsed.put(key, value);
                        } else {
                            Log.w(TAG, "An entry in the defaults XML has an invalid key and/or value tag.");
                        }
                        key = null;
                        value = null;
                    }
                    tag = null;
                } else if (event == XmlPullParser.TEXT && tag != null) {
                    if ("key".equals(tag)) {
                        key = parser.getText();
                    } else if ("value".equals(tag)) {
                        value = parser.getText();
                    }
                }
                event = parser.next();
            }
        } catch (XmlPullParserException | IOException e) {
            Log.e(TAG, "Encountered an error while parsing the defaults XML file.", e);
        } finally {
            parser.close();
        }
        defaults = Collections.unmodifiableMap(parsed);
        return Tasks.forResult(null);
    }

    /**
     * Fetches the values from the file named by the yify.remote_config system property. Within
     * the minimum fetch interval of the last successful fetch the values already fetched are kept.
     * The task fails when no file is named, the file cannot be read, or the fetch timeout passes.
     */
    public Task<Void> fetch() {
        final FirebaseRemoteConfigSettings current = settings;
        // A local Properties file is read where Firebase calls its backend, and the throttle only
        // sees fetches made since this instance was created.
        Task<Void> read = Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() throws IOException {
                long now = SystemClock.elapsedRealtime();
                if (fetched != null && now - fetchedAtMillis < TimeUnit.SECONDS.toMillis(current.getMinimumFetchIntervalInSeconds())) {
                    return null;
                }
                String path = System.getProperty(CONFIG_FILE_PROPERTY);
                if (path == null || path.isEmpty()) {
                    throw new IOException("No remote config source: the system property " + CONFIG_FILE_PROPERTY + " is not set.");
                }
                Properties properties = new Properties();
                try (InputStream in = new FileInputStream(path)) {
                    properties.load(in);
                }
                Map<String, String> values = new HashMap<>();
                for (String name : properties.stringPropertyNames()) {
                    values.put(name, properties.getProperty(name));
                }
                fetched = Collections.unmodifiableMap(values);
                fetchedAtMillis = now;
                fetchCount++;
                return null;
            }
        });
        return Tasks.withTimeout(read, current.getFetchTimeoutInSeconds(), TimeUnit.SECONDS);
    }

    /**
     * Deletes the activated, fetched and default values and puts the settings back to their
     * defaults, so the next fetch reads the console file again.
     */
    public Task<Void> reset() {
        return Tasks.call(executor, new Callable<Void>() {
            @Override
            public Void call() {
                settings = new FirebaseRemoteConfigSettings.Builder().build();
                defaults = Collections.emptyMap();
                active = Collections.emptyMap();
                fetched = null;
                activatedFetch = fetchCount;
                return null;
            }
        });
    }

    /**
     * Makes the last fetched values the active ones. The result is true when they were newer than
     * the active values, false when there was nothing new to activate.
     */
    public Task<Boolean> activate() {
        return Tasks.call(executor, new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (fetched == null || activatedFetch == fetchCount) {
                    return false;
                }
                active = fetched;
                activatedFetch = fetchCount;
                return true;
            }
        });
    }

    public String getString(String key) {
        String value = active.get(key);
        if (value != null) {
            return value;
        }
        value = defaults.get(key);
        if (value != null) {
            return value;
        }
        return DEFAULT_VALUE_FOR_STRING;
    }

    public boolean getBoolean(String key) {
        Boolean value = toBoolean(active.get(key));
        if (value != null) {
            return value;
        }
        value = toBoolean(defaults.get(key));
        if (value != null) {
            return value;
        }
        return DEFAULT_VALUE_FOR_BOOLEAN;
    }

    public long getLong(String key) {
        Long value = toLong(active.get(key));
        if (value != null) {
            return value;
        }
        value = toLong(defaults.get(key));
        if (value != null) {
            return value;
        }
        return DEFAULT_VALUE_FOR_LONG;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        final String value = getString(key);
        return new FirebaseRemoteConfigValue() {
            @Override
            public String asString() {
                return value;
            }
        };
    }

    // A value that is neither a true nor a false word does not count, so the next source is tried.
    private static Boolean toBoolean(String value) {
        if (value == null) {
            return null;
        }
        if (TRUE_PATTERN.matcher(value).matches()) {
            return true;
        }
        if (FALSE_PATTERN.matcher(value).matches()) {
            return false;
        }
        return null;
    }

    private static Long toLong(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Long.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
