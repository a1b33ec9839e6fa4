/*
 * Plays YouTube videos and playlists with the player handed over by the native view's
 * initialization, and maps its callbacks onto the base fragment's player state. createPlayerView
 * starts initialization, and onInitializationSuccess stores the player and moves to PLAYER_INIT
 * unless playback is already under way. prepare then attaches the listeners to that player and
 * loads the request. From there the state-change and playlist listeners report progress to the
 * host, and YouTubeControls drives playback through the same player field until release or an
 * error clears it.
 */
package app.player;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrazo.yify.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import app.display.ScreenMode;
import app.media.LiveState;
import app.media.MediaState;
import app.media.type.MediaKind;

import common.util.AppLogger;

/**
 * Plays only LiveState sources through the native YouTubePlayerView. It is also the view's init
 * listener, so its onInitialization callbacks receive the result.
 */
public class YouTubePlayerFragment extends BasePlayerFragment implements YouTubePlayer.OnInitializedListener {
    public static final String TAG = YouTubePlayerFragment.class.getSimpleName();
    /**
     * Null until onInitializationSuccess, and null again after onError, onInitializationFailure or
     * release; getPosition and getDuration fall back to 0 while it is null.
     */
    public YouTubePlayer player = null;
    public YouTubePlayerView playerView;

    @Override
    public View createPlayerView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_yt_player_view_layout, container, false);
        // The player view is looked up inside the inflated layout, and the fragment returns that
        // outer layout.
        playerView = view.findViewById(R.id.ytPlayerView);

        // initialize the player view with the developer key
        playerView.initialize("YOUR_YOUTUBE_API_KEY", this);
        // The host hears of the surface right after initialize is called, so player may still be
        // null when it reacts.
        if (null != playerListener)
            playerListener.onSurfaceReady();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public boolean canPlay(MediaState mediaState) {
        return (mediaState instanceof LiveState);
    }

    @Override
    public PlayerControls getPlayerControls() {
        if (null == playerControls)
            playerControls = new YouTubeControls();
        return playerControls;
    }

    @Override
    public void prepare(PlaybackRequest request) {
        currentRequest = request;
        // Precondition: onInitializationSuccess must have stored player. It is null before that,
        // after an error, and after release.
        YouTubePlayer youTubePlayer = player;
        // Listeners are attached before the load so that onLoading and onLoaded for this request
        // reach the fragment.
        youTubePlayer.setOnFullscreenListener(fullscreenListener);
        youTubePlayer.setPlayerStateChangeListener(stateChangeListener);
        youTubePlayer.setPlaylistEventListener(playlistListener);

        // YT_VIDEO starts the video at 0 ms and YT_PLAYLIST starts at its first entry at 0 ms;
        // other stream types load nothing but still get the listeners and style.
        switch (request.streamType) {
            case YT_VIDEO:
                if (!(request.source instanceof LiveState)) {
                    throw new UnsupportedSourceException(request.source);
                }

                youTubePlayer.loadVideo(((LiveState) request.source).label, 0);
                break;
            case YT_PLAYLIST:
                if (!(request.source instanceof LiveState)) {
                    throw new UnsupportedSourceException(request.source);
                }

                youTubePlayer.loadPlaylist(((LiveState) request.source).label, 0, 0);
                break;
        }
        youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
    }

    /**
     * Nothing is created here, because the player comes from onInitializationSuccess, which also
     * sets PLAYER_INIT.
     */
    @Override
    public void createMediaPlayer() {
        // ignore
    }

    @Override
    public boolean hasMediaControls() {
        return false;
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
     * Feeds load and playback progress into the host's onInfo codes and the player state; the host
     * must implement PlayerHost.InfoCallback for the casts to succeed.
     */
    public YouTubePlayer.PlayerStateChangeListener stateChangeListener = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoading() {
            AppLogger.log("info", TAG, "onLoading");
            if (null != playerHost)
                ((PlayerHost.InfoCallback) playerHost).onInfo(0);
        }

        @Override
        public void onLoaded(String s) {
            AppLogger.log("info", TAG, "onLoaded");
            setPlayerState(PlayerState.PLAYER_PREPARED);
        }

        @Override
        public void onAdStarted() {
            AppLogger.log("debug", TAG, "onAdStarted");
        }

        @Override
        public void onVideoStarted() {
            AppLogger.log("debug", TAG, "onVideoStarted");
            if (null != playerHost)
                ((PlayerHost.InfoCallback) playerHost).onInfo(2);
            setPlayerState(PlayerState.PLAYER_PLAYING);
        }

        @Override
        public void onVideoEnded() {
            AppLogger.log("debug", TAG, "onVideoEnded");
            // Only the end of a single video reports 3; for playlists the entry ends are not
            // reported, and onPlaylistEnded reports the end once.
            if (currentRequest.streamType == MediaKind.YT_VIDEO) {
                if (null != playerHost)
                    ((PlayerHost.InfoCallback) playerHost).onInfo(3);
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
            AppLogger.log("error", TAG, "onError : " + reason.name());
            // After an error getPosition and getDuration return 0, and a new player can only
            // arrive through onInitializationSuccess.
            player = null;
            setPlayerState(PlayerState.PLAYER_CLOSED);
            if (null != errorCallback)
                errorCallback.onError("Error Occurred While Playing.");
        }
    };

    public YouTubePlayer.OnFullscreenListener fullscreenListener = PlayerViewFullscreenLogger.INSTANCE;

    /**
     * Playlist navigation is only logged; the end of the playlist reports 3 to the host, as the
     * end of a single video does.
     */
    public YouTubePlayer.PlaylistEventListener playlistListener = new YouTubePlayer.PlaylistEventListener() {
        @Override
        public void onNext() {
            AppLogger.log("info", TAG, "onNext");
        }

        @Override
        public void onPrevious() {
            AppLogger.log("info", TAG, "onPrevious");
        }

        @Override
        public void onPlaylistEnded() {
            AppLogger.log("info", TAG, "onPlaylistEnded");
            if (null != playerHost)
                ((PlayerHost.InfoCallback) playerHost).onInfo(3);
        }
    };

    /// YouTube Init Listener

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Failure leaves no player and closes the state, with the same generic message that
        // playback errors use.
        AppLogger.log("error", TAG, "onInitializationFailure");
        player = null;
        setPlayerState(PlayerState.PLAYER_CLOSED);
        if (null != errorCallback)
            errorCallback.onError("Error Occurred While Playing.");
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        AppLogger.log("debug", TAG, "onInitializationSuccess");

        // A success while the state is already INIT, PREPARED, PAUSED or PLAYING is ignored and
        // the player in use is kept; from any other state the new player is stored.
        if (playerState == PlayerState.PLAYER_PLAYING
                || playerState == PlayerState.PLAYER_PAUSED
                || playerState == PlayerState.PLAYER_PREPARED
                || playerState == PlayerState.PLAYER_INIT)
            return;

        AppLogger.log("verbose", TAG, "YT Player View Elevation : " + playerView.getElevation());

        // Set Instance
        player = youTubePlayer;
        // The native fullscreen button is shown, and its presses reach fullscreenListener once
        // prepare attaches it.
        youTubePlayer.setShowFullscreenButton(true);
        setPlayerState(PlayerState.PLAYER_INIT);
    }

    public class YouTubeControls implements PlayerControls {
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
            // Times come straight from the player in milliseconds, and are 0 once the player is
            // gone.
            if (null != player) {
                return player.getCurrentTimeMillis();
            }

            return 0L;
        }

        @Override
        public long getDuration() {
            if (null != player) {
                return player.getDurationMillis();
            }

            return 0L;
        }

        @Override
        public void pause() {
            // Pause and resume act only from the matching state and set the new state at once,
            // without waiting for a callback.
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
            // Stop only pauses the video and marks PLAYER_STOPPED, and it needs a player.
            player.pause();
            setPlayerState(PlayerState.PLAYER_STOPPED);
        }

        @Override
        public void seekTo(long millis) {
            if (YouTubePlayerFragment.this.isPlaybackActive()) {
                // Absolute seek in milliseconds, done only while isPlaybackActive is true.
                player.seekToMillis((int) millis);
            }
        }

        @Override
        public void fastForward(long millis) {
            // Fast forward and rewind seek relative to the current position; rewind negates the
            // amount, so rewind(5000) passes -5000 ms.
            if (YouTubePlayerFragment.this.isPlaybackActive())
                player.seekRelativeMillis((int) millis);
        }

        @Override
        public void rewind(long millis) {
            if (YouTubePlayerFragment.this.isPlaybackActive())
                player.seekRelativeMillis((int) (millis * -1L));
        }

        @Override
        public void release() {
            // Only these states are stopped first; unlike the web fragment, other states stay as
            // they are until the player is cleared.
            if (playerState == PlayerState.PLAYER_INIT
                    || playerState == PlayerState.PLAYER_PREPARED
                    || playerState == PlayerState.PLAYER_PAUSED
                    || playerState == PlayerState.PLAYER_PLAYING) {
                stop();
            }

            // The fullscreen, playback-event and state-change listeners are detached before the
            // player is released and cleared; with no player, nothing further happens.
            if (null != player) {
                player.setOnFullscreenListener(null);
                player.setPlaybackEventListener(null);
                player.setPlayerStateChangeListener(null);
                player.release();
                player = null;
                setPlayerState(PlayerState.PLAYER_CLOSED);
            }
        }
    }
}
