/*
 * Wraps android.util.Log behind a level name and checks whether the device is connected over a
 * network other than cellular. The debug and warn shortcuts take their tag from a class and pass
 * through log. isOnline delegates to isConnected, which uses a capability-based check on API 23
 * and later and the older NetworkInfo check below that.
 */
package common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

/**
 * Static logging front for the app, plus the connectivity checks the torrent handler uses.
 */
public final class AppLogger {

    private AppLogger() {
    }

    /**
     * Logs msg under tag at the named level: "verbose", "debug", "info", "warn" or "error".
     * Any other level name is logged as debug.
     */
    public static void log(String level, String tag, String msg) {
        // Level names are matched exactly and case-sensitively, so "WARN" falls through to debug;
        // a null level throws NullPointerException from the string switch.
        switch (level) {
            case "verbose":
                Log.v(tag, msg);
                break;
            case "info":
                Log.i(tag, msg);
                break;
            case "warn":
                Log.w(tag, msg);
                break;
            case "error":
                Log.e(tag, msg);
                break;
            case "debug":
            default:
                Log.d(tag, msg);
                break;
        }
    }

    /**
     * Logs at debug level, tagged with the simple name of the calling class.
     */
    public static void debug(Class<?> source, String msg) {
        // For example, debug(TorrentUtils.class, m) logs m under the tag "TorrentUtils".
        log("debug", source.getSimpleName(), msg);
    }

    /**
     * Logs at warn level, tagged with the simple name of the calling class.
     */
    public static void warn(Class<?> source, String msg) {
        log("warn", source.getSimpleName(), msg);
    }

    /**
     * True when the active network is connected and is not a cellular one (Wi-Fi, Ethernet and
     * the like). A missing context or no active network gives false.
     */
    public static boolean isConnected(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may give null, and then connectivity is reported as absent.
        if (manager == null) {
            return false;
        }
        // From API 23 the active Network's capabilities are tested; older releases use the
        // deprecated NetworkInfo route.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            NetworkCapabilities capabilities = manager.getNetworkCapabilities(manager.getActiveNetwork());
            // Needs the internet capability and no cellular transport, so a connected mobile-data
            // network counts as offline.
            return capabilities != null
                    && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    && !capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR);
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // Only TYPE_MOBILE is excluded here, so any other connected type counts.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * The check behind the Wi-Fi-only download setting: true while the device is online over a
     * network that is not cellular. Same answer as isConnected.
     */
    public static boolean isOnline(Context context) {
        return isConnected(context);
    }
}
