/*
 * Forwards MediaPlayer completion to the owning MediaPlayerFragment: logs it and, when a host is
 * attached, sends info code 3, the same code the YouTube player reports on video or playlist end.
 */
package app.player;

import android.media.MediaPlayer;

import common.util.AppLogger;

public final class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {

    public final MediaPlayerFragment player;

    public PlaybackCompletionListener(MediaPlayerFragment player) {
        this.player = player;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        AppLogger.log("info", MediaPlayerFragment.TAG, "INFO_VIDEO_COMPLETED");
        if (player.playerHost != null) {
            ((PlayerHost.InfoCallback) player.playerHost).onInfo(3);
        }
    }
}
