/*
 * Plays LiveState sources in a web-based YouTube player and maps the library's callbacks onto the
 * base fragment's player state. createPlayerView inflates the view and attaches
 * youTubePlayerListener, whose onReady hands over the player. createMediaPlayer and onReady meet
 * through playWhenReady and isReady, so whichever runs second moves the state to PLAYER_INIT.
 * prepare then loads the requested video into that player. WebYouTubeControls drives playback and
 * teardown on the same player and reads the position and duration that the listener stores in
 * seconds.
 */
package app.player;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrazo.yify.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.display.ScreenMode;
import app.media.LiveState;
import app.media.MediaState;
import app.media.type.MediaKind;

import common.util.AppLogger;

public class WebYouTubePlayerFragment extends BasePlayerFragment {
    public static final String TAG = WebYouTubePlayerFragment.class.getSimpleName();
    /**
     * Null until onReady accepts a player, and null again after release; prepare, stop and the
     * state-gated pause, resume and seek calls dereference it.
     */
    public YouTubePlayer player;
    public YouTubePlayerView webPlayerView;

    /**
     * Last values from onCurrentSecond and onVideoDuration, in seconds; the controls turn them
     * into whole milliseconds.
     */
    public float currentTime = 0;
    public float duration = 0;

    /**
     * playWhenReady records a createMediaPlayer call made before the player was ready; isReady is
     * true only while player holds an accepted player.
     */
    public boolean playWhenReady = false;
    public boolean isReady = false;

    @Override
    public View createPlayerView(LayoutInflater inflater, ViewGroup container) {
        webPlayerView = (YouTubePlayerView) inflater.inflate(R.layout.fragment_yt_web_view_player_layout, container, false);
        // The host hears of the surface as soon as the view is inflated, before any onReady, so
        // player may still be null when it reacts.
        if (null != playerListener)
            playerListener.onSurfaceReady();
        // The listener is attached as soon as the view exists. If ready arrives before
        // createMediaPlayer sets playWhenReady, the player is kept and marked ready for it.
        webPlayerView.addYouTubePlayerListener(youTubePlayerListener);
        return webPlayerView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean canPlay(MediaState mediaState) {
        // Only LiveState media is accepted, since prepare loads its label as the video.
        return (mediaState instanceof LiveState);
    }

    @Override
    public void prepare(PlaybackRequest request) {
        // The request is stored for every stream type, but only YT_VIDEO loads anything here.
        currentRequest = request;
        if (request.streamType == MediaKind.YT_VIDEO) {
            if (!(request.source instanceof LiveState)) {
                throw new UnsupportedSourceException(request.source);
            }

            // Precondition: player is null until the ready callback accepts it. Only YT_VIDEO
            // loads a video, from 0 seconds.
            player.loadVideo(((LiveState) request.source).label, 0.0F);
        }
    }

    @Override
    public PlayerControls getPlayerControls() {
        // Created once and reused, so every caller shares one WebYouTubeControls bound to this
        // fragment.
        if (null == playerControls)
            playerControls = new WebYouTubeControls();
        return playerControls;
    }

    @Override
    public void createMediaPlayer() {
        // If onReady has already stored the player, the state moves to PLAYER_INIT now; otherwise
        // the flag makes onReady do it when it arrives.
        if (isReady) {
            setPlayerState(PlayerState.PLAYER_INIT);
        } else {
            playWhenReady = true;
        }
    }

    @Override
    public boolean hasMediaControls() {
        return true;
    }

    @Override
    public void onPlaybackEvent(ScreenMode screenMode) {
        // ignore
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    /**
     * Only this listener stores a non-null player and the time values; release is what sets player
     * back to null.
     */
    public YouTubePlayerListener youTubePlayerListener = new YouTubePlayerListener() {
        @Override
        public void onReady(YouTubePlayer youTubePlayer) {
            // Without a pending play request, the ready player is paused. Before any play request
            // (still IDLE) it is kept for createMediaPlayer; after a release its view is released.
            if (!playWhenReady) {
                youTubePlayer.pause();
                if (playerState == PlayerState.PLAYER_IDLE) {
                    player = youTubePlayer;
                    isReady = true;
                } else if (null != webPlayerView)
                    webPlayerView.post(new ReleasePlayerViewTask(WebYouTubePlayerFragment.this));
            } else {
                player = youTubePlayer;
                isReady = true;
                setPlayerState(PlayerState.PLAYER_INIT);
            }
        }

        @Override
        public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
            AppLogger.log("warn", TAG, "onStateChange : " + state.name());

            // Maps library states onto setPlayerState and onInfo codes: ENDED reports 3, PLAYING
            // reports 1 and enters PLAYER_PLAYING, BUFFERING reports 0, and PAUSED and UNSTARTED
            // only change state; any other state is just logged. The host must implement
            // PlayerHost.InfoCallback or the cast throws.
            switch (state) {
                case ENDED:
                    if (null != playerHost) {
                        ((PlayerHost.InfoCallback) playerHost).onInfo(3);
                    }
                    break;
                case PLAYING:
                    if (null != playerHost) {
                        ((PlayerHost.InfoCallback) playerHost).onInfo(1);
                    }
                    setPlayerState(PlayerState.PLAYER_PLAYING);
                    break;
                case PAUSED:
                    setPlayerState(PlayerState.PLAYER_PAUSED);
                    break;
                case BUFFERING:
                    if (null != playerHost) {
                        ((PlayerHost.InfoCallback) playerHost).onInfo(0);
                    }
                    break;
                case UNSTARTED:
                    setPlayerState(PlayerState.PLAYER_PREPARED);
                    break;
            }
        }

        @Override
        public void onPlaybackRateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackRate value) {
            // ignore
        }

        @Override
        public void onError(YouTubePlayer youTubePlayer, PlayerConstants.PlayerError error) {
            AppLogger.log("error", TAG, error.name());

            // Every error becomes the same generic message; the error name appears only in the
            // log.
            if (null != errorCallback)
                errorCallback.onError("Error Occurred While Playing.");
        }

        @Override
        public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
            currentTime = second;
        }

        @Override
        public void onVideoDuration(YouTubePlayer youTubePlayer, float durationSeconds) {
            duration = durationSeconds;
        }

        @Override
        public void onPlaybackQualityChange(YouTubePlayer youTubePlayer, PlayerConstants.PlaybackQuality quality) {
            AppLogger.log("debug", TAG, "onPlaybackQualityChange : " + quality.name());
        }

        @Override
        public void onVideoLoadedFraction(YouTubePlayer youTubePlayer, float loadedFraction) {
            // ignore
        }

        @Override
        public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
            AppLogger.log("debug", TAG, "onVideoId = " + videoId);
        }

        @Override
        public void onApiChange(YouTubePlayer youTubePlayer) {
            AppLogger.log("warn", TAG, "onApiChange.");
        }
    };

    public class WebYouTubeControls implements PlayerControls {
        @Override
        public boolean setScale(final float scaleFactor) {
            return false;
        }

        @Override
        public boolean isPlaying() {
            return (PlayerState.PLAYER_PLAYING == playerState);
        }

        @Override
        public boolean isPaused() {
            return (PlayerState.PLAYER_PAUSED == playerState);
        }

        @Override
        public long getPosition() {
            // The cast binds before the multiply, so seconds are truncated first: 12.7 s becomes
            // 12 and then 12000 ms.
            return (int) currentTime * 1000;
        }

        @Override
        public long getDuration() {
            // Same truncation here: a 95.9 s video reports 95000 ms.
            return (int) duration * 1000;
        }

        @Override
        public void pause() {
            // Pause and resume act only from the matching state and set the new state at once,
            // without waiting for onStateChange.
            if (playerState == PlayerState.PLAYER_PLAYING) {
                player.pause();
                setPlayerState(PlayerState.PLAYER_PAUSED);
            }
        }

        @Override
        public void resume() {
            if (playerState == PlayerState.PLAYER_PAUSED) {
                player.play();
                setPlayerState(PlayerState.PLAYER_PLAYING);
            }
        }

        @Override
        public void stop() {
            // Stop only pauses the video and marks PLAYER_STOPPED, and it needs player to be
            // non-null.
            player.pause();
            setPlayerState(PlayerState.PLAYER_STOPPED);
        }

        @Override
        public void seekTo(long millis) {
            // The cast applies before the division, so seekTo(12500) seeks to second 12.
            if (WebYouTubePlayerFragment.this.isPlaybackActive())
                player.seekTo((int) millis / 1000);
        }

        @Override
        public void fastForward(long millis) {
            if (WebYouTubePlayerFragment.this.isPlaybackActive()) {
                // Clamped to the duration: at 12000 ms, moving forward 10000 ms in a 20000 ms
                // video seeks to second 20.
                final long newTime = Math.min(getPosition() + millis, getDuration());
                // the player seeks in seconds
                player.seekTo(newTime / 1000);
            }
        }

        @Override
        public void rewind(long millis) {
            if (WebYouTubePlayerFragment.this.isPlaybackActive()) {
                // Clamped at zero: rewinding 10000 ms from 5000 ms seeks to second 0.
                final long newTime = Math.max(getPosition() - millis, 0);
                // the player seeks in seconds
                player.seekTo(newTime / 1000);
            }
        }

        @Override
        public void release() {
            // Cleared first so that an onReady arriving after release pauses and discards the
            // player instead of starting playback.
            playWhenReady = false;

            // From these states stop pauses the player; from any other state, including IDLE
            // before onReady, only the state becomes PLAYER_STOPPED. Leaving IDLE matters because
            // a later onReady then sees a non-IDLE state and posts ReleasePlayerViewTask.
            if (playerState == PlayerState.PLAYER_INIT
                    || playerState == PlayerState.PLAYER_PREPARED
                    || playerState == PlayerState.PLAYER_PAUSED
                    || playerState == PlayerState.PLAYER_PLAYING) {
                stop();
            } else {
                setPlayerState(PlayerState.PLAYER_STOPPED);
            }

            // With no player yet, the listener stays attached and the posted task releases the
            // view later; otherwise the listener is detached, the view released and the fragment
            // reset to not ready and PLAYER_CLOSED.
            if (null != player) {
                player.removeListener(youTubePlayerListener);
                webPlayerView.release();
                player = null;
                isReady = false;
                setPlayerState(PlayerState.PLAYER_CLOSED);
            }
        }
    }
}
