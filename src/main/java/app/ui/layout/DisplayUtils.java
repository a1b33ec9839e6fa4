/*
 * Display and process helpers: a screen-type enum, a pixel-to-dp conversion and a call that ends
 * the app's other running processes.
 */
package app.ui.layout;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import java.util.List;

public class DisplayUtils {

    /**
     * MoviePosterViewHolder reads this enum by ordinal from a resource integer, so reordering the
     * constants changes which cover each screen gets.
     */
    public enum ScreenType {
        SCREEN_TYPE_UNKNOWN,
        SCREEN_TYPE_MDPI,
        SCREEN_TYPE_HDPI,
        SCREEN_TYPE_XHDPI,
        SCREEN_TYPE_XXHDPI,
        SCREEN_TYPE_XXXHDPI,
        SCREEN_TYPE_SW700DP,
        SCREEN_TYPE_SW600DP,
        SCREEN_TYPE_TV
    }

    public static int scaleDimension(final Context context, final int pixelSize) {
        // Divides by the display density and truncates: 100 px at density 1.5 gives 66.
        return (int) (pixelSize / context.getResources().getDisplayMetrics().density);
    }

    public static void killSiblingProcesses(Activity activity) throws PackageManager.NameNotFoundException {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getApplicationInfo().processName;
        String activityProcessName = activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).processName;
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = manager.getRunningAppProcesses();

        // Kills each process whose name starts with the application's process name, except the one
        // hosting this activity; getActivityInfo throws NameNotFoundException when the component
        // is not found.
        for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
            if (process.processName.startsWith(packageName) && !process.processName.equals(activityProcessName)) {
                Process.killProcess(process.pid);
            }
        }
    }
}
