/*
 * Reads the device's full display size and maps a numeric player mode to the fragment class that
 * shows playback, caching the measured size in the static fields.
 */
package app.display;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import app.player.BasePlayerFragment;
import app.player.MediaPlayerFragment;
import app.player.PlayerFragment;
import app.player.WebYouTubePlayerFragment;
import app.player.YouTubePlayerFragment;
import app.player.YouTubePlayerHostFragment;

public class ScreenUtils {
	/**
	 * Both stay -1 until getScreenSize finds a window manager, then hold the last measured pixel
	 * size.
	 */
	public static int screenWidth = -1;
	public static int screenHeight = -1;

	public static Point getScreenSize(Context context) {
		Point point = new Point();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// Without a window manager the point comes back as (0, 0) and the cached fields keep their
		// old values.
		if (wm != null) {
			final DisplayMetrics metrics = new DisplayMetrics();
			// getRealMetrics measures the whole display, system bars included.
			wm.getDefaultDisplay().getRealMetrics(metrics);
			screenWidth = metrics.widthPixels;
			screenHeight = metrics.heightPixels;
			point.x = screenWidth;
			point.y = screenHeight;
		}
		return point;
	}

	/**
	 * Modes -1 and 3 share the host fragment and 0 and 2 share PlayerFragment; any other value,
	 * for example 7, yields null.
	 */
	public static Class<? extends BasePlayerFragment> getControllerClass(int mode) {
		switch (mode) {
			default:
				return null;
			case -1:
				return YouTubePlayerHostFragment.class;
			case 0:
			case 2:
				return PlayerFragment.class;
			case 1:
				return MediaPlayerFragment.class;
			case 3:
				return YouTubePlayerHostFragment.class;
			case 4:
				return YouTubePlayerFragment.class;
			case 5:
				return WebYouTubePlayerFragment.class;
		}
	}
}
