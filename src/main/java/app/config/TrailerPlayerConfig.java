/*
 * Picks the trailer player fragment class. A stored setting of -1 defers to the Remote Config
 * value "yt_trailer_player"; any other stored value is used directly.
 */
package app.config;

import android.content.Context;

import app.player.BasePlayerFragment;
import app.display.ScreenUtils;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

public class TrailerPlayerConfig {
    public Class<? extends BasePlayerFragment> get(Context c)
    {
        int player = AppSettings.getTrailerPlayer(c) == -1 ? (int)FirebaseRemoteConfig.getInstance().getLong("yt_trailer_player") : AppSettings.getTrailerPlayer(c);
        return ScreenUtils.getControllerClass(player);
    }
}
