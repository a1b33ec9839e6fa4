/*
 * Supplies media settings: a local folder for saved movies, plus the transition delay and listing
 * API values read from Firebase Remote Config.
 */
package app.config;

import android.content.Context;
import android.os.Environment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import common.util.AppLogger;

import java.io.File;

public class MediaConfig {
    public String getMoviesDirectory(Context context) {

        File[] filesDirs = context.getExternalMediaDirs();
        for (File f : filesDirs) {
            AppLogger.log("info", "AppConfig", String.valueOf(f));
        }

        File mediaDir = null;

        if (filesDirs.length > 0) {
            mediaDir = filesDirs[0];
        }

        File moviesDir = new File(mediaDir, Environment.DIRECTORY_MOVIES);

        // The result of mkdirs is ignored; isDirectory below decides whether the folder is usable,
        // whether it was just made or already existed.
        moviesDir.mkdirs();

        if (moviesDir.isDirectory()) {
            return moviesDir.getAbsolutePath();
        }
        // Falls back to the app-specific external files folder for movies.
        moviesDir = context.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        return moviesDir.getAbsolutePath();
    }

    public Long getTransitionMaxDelayMs()
    {
        return FirebaseRemoteConfig.getInstance().getLong("transition_max_delay_ms");
    }

    public String getListingApi() {return FirebaseRemoteConfig.getInstance().getString("listing_api");}
}
