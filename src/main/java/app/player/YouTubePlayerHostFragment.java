/*
 * Adapts the YouTube Android Player API to the BasePlayerFragment contract. createPlayerView finds
 * the child YouTubePlayerFragmentX, then createMediaPlayer starts asynchronous initialization
 * whose result arrives in onInitializationSuccess or onInitializationFailure. prepare then
 * attaches listeners and loads a video or playlist, and the listeners move playerState through
 * PREPARED and PLAYING while forwarding info codes 0, 2 and 3 to the host. YouTubeControls share
 * youTubePlayer and playerState with the outer fragment. Errors, init failure and release all null
 * the player, clear playerInitialized and end in PLAYER_CLOSED.
 */
package app.player;

import static app.player.PlayerState.PLAYER_CLOSED;
import static app.player.PlayerState.PLAYER_INIT;
import static app.player.PlayerState.PLAYER_PAUSED;
import static app.player.PlayerState.PLAYER_PLAYING;
import static app.player.PlayerState.PLAYER_PREPARED;
import static app.player.PlayerState.PLAYER_STOPPED;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.jalrazo.yify.R;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragmentX;

import app.display.ScreenMode;
import app.media.LiveState;
import app.media.MediaState;
import app.media.type.MediaKind;
import common.util.AppLogger;

/**
 * Hosts a YouTubePlayerFragmentX child and drives it through setPlayerState; canPlay accepts only
 * LiveState media. Control calls cast youTubePlayer without a null check, so they assume a player
 * was adopted in onInitializationSuccess.
 */
public class YouTubePlayerHostFragment extends BasePlayerFragment implements YouTubePlayer.OnInitializedListener {
    /**
     * Assigned in createPlayerView; createMediaPlayer dereferences it, so the view must exist
     * first.
     */
    public YouTubePlayerFragmentX playerFragment;
    /**
     * Used as the start time in milliseconds for loadVideo, and as both start index and start time
     * for loadPlaylist.
     */
    public static final int ZERO_VALUE = 0;
    public YouTubePlayer youTubePlayer;
    /**
     * Lets createMediaPlayer reuse an existing player instead of initializing again.
     */
    public boolean playerInitialized;
    /**
     * Last mode passed to onPlaybackEvent, replayed once a player is adopted.
     */
    public ScreenMode screenMode;
    /**
     * Maps YouTube state callbacks onto playerState transitions and host info codes.
     */
    public @NonNull
    YouTubePlayer.PlayerStateChangeListener playbackListener
            = new YouTubePlayer.PlayerStateChangeListener() {
        @Override
        public void onLoaded(String s) {
            AppLogger.log("info", "YTPlayerFragment", "onLoaded");
            setPlayerState(PLAYER_PREPARED);
        }

        // The host is told before the state changes, so it sees code 2 while playerState is still
        // PREPARED.
        @Override
        public void onVideoStarted() {
            AppLogger.log("info", "YTPlayerFragment", "onVideoStarted");
            if (playerHost != null) {
                ((PlayerHost.InfoCallback) playerHost).onInfo(2);
            }
            setPlayerState(PLAYER_PLAYING);
        }

        @Override
        public void onAdStarted() {
            AppLogger.log("info", "YTPlayerFragment", "onAdStarted");
        }

        @Override
        public void onLoading() {
            // Loading only reports code 0; playerState is left unchanged.
            AppLogger.log("info", "YTPlayerFragment", "onLoading");
            if (playerHost != null) {
                ((PlayerHost.InfoCallback) playerHost).onInfo(0);
            }
        }

        @Override
        public void onVideoEnded() {
            // Only single videos report code 3 here; playlists report it once from onPlaylistEnded
            // rather than after every video. currentRequest is read, so prepare must have run
            // first.
            AppLogger.log("info", "YTPlayerFragment", "onVideoEnded");
            if (currentRequest.streamType == MediaKind.YT_VIDEO && playerHost != null) {
                ((PlayerHost.InfoCallback) playerHost).onInfo(3);
            }
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason errorReason) {
            AppLogger.log("error", "YTPlayerFragment", "onError : "+errorReason.name());
            // Dropping the reference makes getPosition and getDuration return 0 afterwards, and the
            // next createMediaPlayer initializes again.
            youTubePlayer = null;
            playerInitialized = false;
            setPlayerState(PLAYER_CLOSED);
            if (errorCallback != null) {
                errorCallback.onError("Error Occurred While Playing.");
            }
        }
    };
    /**
     * Shared logging listener; the fullscreen button itself is hidden in onInitializationSuccess.
     */
    public YouTubePlayer.OnFullscreenListener fullscreenListener = YtFullscreenLogger.INSTANCE;

    @Override
    public void createMediaPlayer() {
        // An existing player is reused and INIT is re-announced without calling initialize again.
        if (playerInitialized) {
            setPlayerState(PLAYER_INIT);
            return;
        }
        // Asynchronous; this fragment receives the outcome through the OnInitializedListener
        // callbacks.
        playerFragment.initialize("YOUR_YOUTUBE_DEVELOPER_KEY", this);
    }

    @Override
    public boolean hasMediaControls() {
        return false;
    }

    @NonNull
    @Override
    public PlayerControls getPlayerControls() {
        // Created lazily once and cached in the inherited field, so every caller gets the same
        // instance.
        if (playerControls == null) {
            playerControls = new YouTubeControls();
        }
        return playerControls;
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    @Override
    public void prepare(@NonNull PlaybackRequest playbackRequest) {
        // Stored first because onVideoEnded later reads streamType from it.
        this.currentRequest = playbackRequest;
        // youTubePlayer must already be adopted; before a successful initialization this throws
        // NullPointerException.
        this.youTubePlayer.setOnFullscreenListener(fullscreenListener);
        this.youTubePlayer.setPlayerStateChangeListener(playbackListener);
        YouTubePlayer player = this.youTubePlayer;
        player.setPlaylistEventListener(playlistListener);

        // Stream types other than YT_VIDEO and YT_PLAYLIST load nothing, but listeners and style
        // are still set.
        switch (playbackRequest.streamType) {
            case YT_VIDEO: {
                if (!(playbackRequest.source instanceof LiveState)) {
                    throw new UnsupportedSourceException(playbackRequest.source);
                }
                // The LiveState label is passed as the video ID, starting at 0 ms.
                player.loadVideo(((LiveState) playbackRequest.source).label,ZERO_VALUE);
                break;
            }
            case YT_PLAYLIST: {
                if (!(playbackRequest.source instanceof LiveState)) {
                    throw new UnsupportedSourceException(playbackRequest.source);
                }
                // Starts the playlist at index 0, at 0 ms.
                player.loadPlaylist(((LiveState) playbackRequest.source).label,ZERO_VALUE,ZERO_VALUE);
                break;
            }
        }
        // Set on every prepare, whatever mode is stored in screenMode.
        this.youTubePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
    }

    public YouTubePlayer.PlaylistEventListener playlistListener = new YouTubePlayer.PlaylistEventListener() {
        @Override
        public void onNext() {
            AppLogger.log("info", "YTPlayerFragment", "onNext");
        }

        @Override
        public void onPrevious() {
            AppLogger.log("info", "YTPlayerFragment", "onPrevious");
        }

        @Override
        public void onPlaylistEnded() {
            AppLogger.log("info", "YTPlayerFragment", "onPlaylistEnded");
            // Playlist completion uses code 3, the same code as a finished single video.
            if (playerHost != null) {
                ((PlayerHost.InfoCallback) playerHost).onInfo(3);
            }
        }
    };

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        // Only the result is logged; the error callback receives a fixed generic message.
        AppLogger.log("debug", "YTPlayerFragment", "onInitializationFailure: " + result);
        // Cleared so the next createMediaPlayer calls initialize again.
        playerInitialized = false;
        this.youTubePlayer = null;
        setPlayerState(PLAYER_CLOSED);
        if (errorCallback != null) {
            errorCallback.onError("Error Occurred While Playing.");
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        AppLogger.log("debug", "YTPlayerFragment", "onInitializationSuccess");
        // Set even when the new instance is not adopted below.
        playerInitialized = true;
        // A player is adopted only from an inactive state such as CLOSED or STOPPED; during INIT,
        // PREPARED, PLAYING or PAUSED the delivered instance is ignored and the current reference
        // kept.
        boolean active = playerState == PLAYER_PLAYING
                || playerState == PLAYER_PAUSED
                || playerState == PLAYER_PREPARED
                || playerState == PLAYER_INIT;
        if (!active) {
            this.youTubePlayer = youTubePlayer;
            youTubePlayer.setShowFullscreenButton(false);
            // Reapplies a mode chosen before a player existed.
            if (screenMode != null) {
                onPlaybackEvent(screenMode);
            }
            setPlayerState(PLAYER_INIT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Notified after super.onDestroyView, mirroring onSurfaceReady in createPlayerView.
        if (playerListener != null) {
            playerListener.onSurfaceDetached();
        }
    }

    @NonNull
    @Override
    public View createPlayerView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_yt_player_layout, container, false);
        // The child player fragment is looked up through the child fragment manager by its layout
        // ID.
        playerFragment = (YouTubePlayerFragmentX) getChildFragmentManager().findFragmentById(R.id.ytPlayerFragment);
        if (playerListener != null) {
            playerListener.onSurfaceReady();
        }
        return root;
    }

    @Override
    public boolean canPlay(MediaState mediaState) {
        return (mediaState instanceof LiveState);
    }


    @Override
    public void onPlaybackEvent(@NonNull ScreenMode screenMode) {
        // The mode is stored even when no player exists yet, so onInitializationSuccess can apply it later.
        // Modes other than NORMAL and BOTTOM are recorded but change nothing.
        this.screenMode = screenMode;
        YouTubePlayer.PlayerStyle fullscreenMode;
        switch (screenMode) {
            case NORMAL:
                fullscreenMode = YouTubePlayer.PlayerStyle.DEFAULT;
                break;
            case BOTTOM:
                fullscreenMode = YouTubePlayer.PlayerStyle.MINIMAL;
                break;
            default:
                return;
        }
        // With no player yet, only the stored screenMode takes effect.
        if (youTubePlayer != null) {
            youTubePlayer.setPlayerStyle(fullscreenMode);
        }
    }

    /**
     * Gates each call on the outer playerState, and acts on the outer youTubePlayer.
     */
    public class YouTubeControls implements PlayerControls {

        @Override
        public boolean setScale(float scaleFactor) {
            // Scaling is not supported, so it always reports false.
            return false;
        }

        @Override
        public boolean isPaused() {
            return playerState == PLAYER_PAUSED;
        }

        @Override
        public boolean isPlaying() {
            return playerState == PLAYER_PLAYING;
        }

        @Override
        public void seekTo(long position) {
            if (isPlaybackActive()) {
                // The position is narrowed to int, so values beyond Integer.MAX_VALUE milliseconds
                // wrap.
                youTubePlayer.seekToMillis((int) position);
            }
        }

        @Override
        public long getPosition() {
            long pos;
            // Returns 0 after an error or release has cleared the player.
            if (youTubePlayer != null) {
                pos = youTubePlayer.getCurrentTimeMillis();
            } else {
                pos = 0L;
            }
            return pos;
        }

        @Override
        public long getDuration() {
            long duration;
            if (youTubePlayer != null) {
                duration = youTubePlayer.getDurationMillis();
            } else {
                duration = 0L;
            }
            return duration;
        }

        @Override
        public void pause() {
            // Acts only from PLAYING; calling it while already paused does nothing.
            if (playerState == PLAYER_PLAYING) {
                youTubePlayer.pause();
                setPlayerState(PLAYER_PAUSED);
            }
        }

        @Override
        public void resume() {
            // Acts only from PAUSED; the state change follows the play() request rather than
            // waiting for onVideoStarted.
            if (playerState == PLAYER_PAUSED) {
                youTubePlayer.play();
                setPlayerState(PLAYER_PLAYING);
            }
        }

        @Override
        public void stop() {
            // There is no state check here, so this dereferences youTubePlayer and needs a player
            // present.
            youTubePlayer.pause();
            setPlayerState(PLAYER_STOPPED);
        }

        @Override
        public void fastForward(long millis) {
            if (isPlaybackActive())
                youTubePlayer.seekRelativeMillis((int) millis);
        }

        @Override
        public void rewind(long millis) {
            // The sign is flipped for a relative seek backward: rewind(10000) seeks by -10000 ms.
            if (isPlaybackActive())
                youTubePlayer.seekRelativeMillis((int) (millis * -1L));
        }

        @Override
        public void release() {
            try {
                // stop() runs only in these states, so stop() is not called on a player that was
                // never started or is already stopped.
                boolean active = playerState == PLAYER_PREPARED
                        || playerState == PLAYER_PLAYING
                        || playerState == PLAYER_PAUSED
                        || playerState == PLAYER_INIT;
                if (active) {
                    stop();
                }
                // Listeners are detached by passing null before the final release() call.
                if (youTubePlayer != null) {
                    youTubePlayer.setOnFullscreenListener(null);
                    youTubePlayer.setPlaybackEventListener(null);
                    youTubePlayer.setPlayerStateChangeListener(null);
                    youTubePlayer.release();
                }
            } catch (IllegalStateException e) {
                // an already released player is not an error here
                if (e.getMessage() != null) {
                    if (!e.getMessage().toLowerCase().equalsIgnoreCase("This YouTubePlayer has been released")) {
                        throw e;
                    }
                }
            } finally {
                // Runs on success, on an already-released player and on a rethrown exception
                // alike, so the fields always end reset and the state CLOSED.
                youTubePlayer = null;
                playerInitialized = false;
                setPlayerState(PLAYER_CLOSED);
            }
        }


    }
}
