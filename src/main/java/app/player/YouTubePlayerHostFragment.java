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
import com.google.android.youtube.player.YouTubePlayerFragmentX;

import app.display.ScreenMode;
import app.media.LiveState;
import app.media.MediaState;
import app.media.type.MediaKind;
import common.logging.AppLogger;
import e.h.b.f.a.c;
import e.h.b.f.a.d;
import e.h.b.f.a.e.n_2;
import e.h.b.f.a.e.p_2;
import e.h.b.f.a.e.q_2;

/**
 * Hosts a YouTubePlayerFragmentX child and drives it through setPlayerState; canPlay accepts only
 * LiveState media. Control calls cast youTubePlayer without a null check, so they assume a player
 * was adopted in f(...).
 */
public class YouTubePlayerHostFragment extends BasePlayerFragment implements d.c {
    public YouTubePlayerFragmentX playerFragment;
    public static final int ZERO_VALUE = 0;
    public d youTubePlayer;
    public boolean playerInitialized;
    public ScreenMode screenMode;
    public @NonNull
    d.e_2 playbackListener
            = new d.e_2() {
        @Override
        public void e(String s) {
            AppLogger.log("info", "YTPlayerFragment", "onLoaded");
            setPlayerState(PLAYER_PREPARED);
        }

        @Override
        public void f() {
            AppLogger.log("info", "YTPlayerFragment", "onVideoStarted");
            if (playerHost != null) {
                playerHost.onPlaybackStateChanged(2);
            }
            setPlayerState(PLAYER_PLAYING);
        }

        @Override
        public void b() {
            AppLogger.log("info", "YTPlayerFragment", "onAdStarted");
        }

        @Override
        public void c() {
            AppLogger.log("info", "YTPlayerFragment", "onLoading");
            if (playerHost != null) {
                playerHost.onPlaybackStateChanged(0);
            }
        }

        @Override
        public void a() {
            AppLogger.log("info", "YTPlayerFragment", "onVideoEnded");
            // Only YT_VIDEO reports 3 here; playlist end reports 3 from playlistListener.
            if (currentRequest.streamType == MediaKind.YT_VIDEO && playerHost != null) {
                playerHost.onPlaybackStateChanged(3);
            }
        }

        @Override
        public void d(d.a errorReason) {
            AppLogger.log("error", "YTPlayerFragment", "onError : "+errorReason.name());
            // Dropping the reference makes getPosition and getDuration return 0 afterwards.
            youTubePlayer = null;
            setPlayerState(PLAYER_CLOSED);
            if (errorCallback != null) {
                errorCallback.onError("Error Occurred While Playing.");
            }
        }
    };
    public d.b playerStyle = YtFullscreenLogger.INSTANCE;

    @Override
    public void createMediaPlayer() {
        // Initialization runs once; later calls only reset the state to PLAYER_INIT.
        if (playerInitialized) {
            setPlayerState(PLAYER_INIT);
            return;
        }
        e.h.b.d.a.b("YOUR_YOUTUBE_DEVELOPER_KEY", "Developer key cannot be null or empty");
        playerFragment.k0 = "YOUR_YOUTUBE_DEVELOPER_KEY";
        playerFragment.l0 = this;
        // The playerFragment found in createPlayerView must be non-null here.
        playerFragment.P0();
    }

    @Override
    public boolean hasMediaControls() {
        return false;
    }

    @NonNull
    @Override
    public PlayerControls getPlayerControls() {
        if (playerControls == null) {
            playerControls = new YouTubeControls();
        }
        return playerControls;
    }

    @Override
    public boolean isSeekSupported() {
        return false;
    }

    /**
     * Needs youTubePlayer already set. Listeners are registered before any load call so no early
     * event is missed.
     */
    @Override
    public void prepare(@NonNull PlaybackRequest playbackRequest) {
        this.currentRequest = playbackRequest;
        ((p_2) this.youTubePlayer).d(playerStyle);
        ((p_2) this.youTubePlayer).f(playbackListener);
        p_2 player = (p_2) this.youTubePlayer;
        try {
            player.b.z3(new q_2(player, playlistListener));
        } catch (RemoteException e) {
            throw new n_2(e);
        }

        // stream types are matched by ordinal
        switch (playbackRequest.streamType.ordinal()) {
            case 2: {
                if (!(playbackRequest.mediaState instanceof LiveState)) {
                    throw new UnexpectedMediaStateException(playbackRequest.mediaState);
                }
                LiveState liveState = (LiveState) playbackRequest.mediaState;
                String linkId = liveState.label;
                try {
                    player.b.W2(linkId,ZERO_VALUE);
                } catch (RemoteException e) {
                    throw new n_2(e);
                }
                break;
            }
            case 3: {
                if (!(playbackRequest.mediaState instanceof LiveState)) {
                    throw new UnexpectedMediaStateException(playbackRequest.mediaState);
                }
                LiveState liveState = (LiveState) playbackRequest.mediaState;
                String linkId = liveState.label;
                try {
                    player.b.S0(linkId,ZERO_VALUE,ZERO_VALUE);
                } catch (RemoteException e) {
                    throw new n_2(e);
                }
                break;
            }
        }
        ((p_2) this.youTubePlayer).g(d.f_2.DEFAULT);
    }

    public d.g_2 playlistListener = new d.g_2() {
        @Override
        public void a() {
            AppLogger.log("info", "YTPlayerFragment", "onNext");
        }

        @Override
        public void b() {
            AppLogger.log("info", "YTPlayerFragment", "onPrevious");
        }

        @Override
        public void c() {
            AppLogger.log("info", "YTPlayerFragment", "onPlaylistEnded");
            if (playerHost != null) {
                playerHost.onPlaybackStateChanged(3);
            }
        }
    };

    @Override
    public void a(d.h_2 provider, c result) {
        AppLogger.log("debug", "YTPlayerFragment", "onInitializationFailure: " + result);
        playerInitialized = false;
        this.youTubePlayer = null;
        setPlayerState(PLAYER_CLOSED);
        if (errorCallback != null) {
            errorCallback.onError("Error Occurred While Playing.");
        }
    }

    @Override
    public void f(d.h_2 provider, d youTubePlayer, boolean wasRestored) {
        AppLogger.log("debug", "YTPlayerFragment", "onInitializationSuccess");
        playerInitialized = true;
        // A player handed over while already PLAYING, PAUSED, PREPARED or INIT is ignored, and the
        // earlier youTubePlayer stays in use.
        boolean active = playerState == PLAYER_PLAYING
                || playerState == PLAYER_PAUSED
                || playerState == PLAYER_PREPARED
                || playerState == PLAYER_INIT;
        if (!active) {
            this.youTubePlayer = youTubePlayer;
            p_2 player = (p_2) youTubePlayer;
            try {
                player.b.U3(false);
            } catch (RemoteException e) {
                throw new n_2(e);
            }
            // Reapplies the screen mode recorded while no player existed.
            if (screenMode != null) {
                onPlaybackEvent(screenMode);
            }
            setPlayerState(PLAYER_INIT);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playerListener != null) {
            playerListener.onSurfaceDetached();
        }
    }

    @NonNull
    @Override
    public View createPlayerView(LayoutInflater inflater, ViewGroup container) {
        View root = inflater.inflate(R.layout.fragment_yt_player_layout, container, false);
        // The child fragment can only be looked up after the layout holding it is inflated.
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
        // The mode is stored even when no player exists yet, so f(...) can apply it later.
        // Ordinals other than 0 and 1 are recorded but change nothing.
        this.screenMode = screenMode;
        d.f_2 fullscreenMode;
        // screen modes are matched by ordinal
        switch (screenMode.ordinal()) {
            case 0:
                fullscreenMode = d.f_2.DEFAULT;
                break;
            case 1:
                fullscreenMode = d.f_2.MINIMAL;
                break;
            default:
                return;
        }
        if (youTubePlayer != null) {
            ((p_2) youTubePlayer).g(fullscreenMode);
        }
    }

    public class YouTubeControls implements PlayerControls {

        @Override
        public boolean setVolume(float level) {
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
            // Seeks only while playback is active. The position is cast to int, so values above
            // Integer.MAX_VALUE wrap around; for example, 3000000000 becomes -1294967296.
            if (isPlaybackActive()) {
                p_2 player = (p_2) youTubePlayer;
                try {
                    player.b.w6((int) position);
                } catch (RemoteException e) {
                    throw new n_2(e);
                }
            }
        }

        /**
         * Returns 0 when no player is held.
         */
        @Override
        public long getPosition() {
            long pos;
            if (youTubePlayer != null) {
                p_2 player = (p_2) youTubePlayer;
                try {
                    pos = player.b.u5();
                } catch (RemoteException e) {
                    throw new n_2(e);
                }
            } else {
                pos = 0L;
            }
            return pos;
        }

        /**
         * Returns 0 when no player is held.
         */
        @Override
        public long getDuration() {
            long duration;
            if (youTubePlayer != null) {
                p_2 player = (p_2) youTubePlayer;
                try {
                    duration = player.b.Q6();
                } catch (RemoteException e) {
                    throw new n_2(e);
                }
            } else {
                duration = 0L;
            }
            return duration;
        }

        @Override
        public void pause() {
            // Only leaves PLAYING; from any other state this is a no-op.
            if (playerState == PLAYER_PLAYING) {
                ((p_2) youTubePlayer).b();
                setPlayerState(PLAYER_PAUSED);
            }
        }

        @Override
        public void resume() {
            // Only leaves PAUSED; from any other state this is a no-op.
            if (playerState == PLAYER_PAUSED) {
                p_2 player = (p_2) youTubePlayer;
                try {
                    player.b.d();
                } catch (RemoteException e) {
                    throw new n_2(e);
                }
                setPlayerState(PLAYER_PLAYING);
            }
        }

        @Override
        public void stop() {
            ((p_2) youTubePlayer).b();
            setPlayerState(PLAYER_STOPPED);
        }

        @Override
        public void fastForward(long sec) {
            if (isPlaybackActive())
                ((p_2) youTubePlayer).c((int) sec);
        }

        /**
         * Rewind reuses the forward call with negated seconds; rewind(10) passes -10.
         */
        @Override
        public void rewind(long sec) {
            if (isPlaybackActive())
                ((p_2) youTubePlayer).c((int) (sec * -1L));
        }

        /**
         * The finally block always clears the player and the initialized flag and sets
         * PLAYER_CLOSED, even when the exception is rethrown, so the next createMediaPlayer
         * initializes again.
         */
        @Override
        public void release() {
            try {
                boolean releasedOrStopped = playerState == PLAYER_PREPARED
                        || playerState == PLAYER_PLAYING
                        || playerState == PLAYER_PAUSED
                        || playerState == PLAYER_INIT;
                if (releasedOrStopped) {
                    stop();
                }
                // Listeners are detached by passing null before the final a(true) call.
                if (youTubePlayer != null) {
                    ((p_2) youTubePlayer).d(null);
                    ((p_2) youTubePlayer).e(null);
                    ((p_2) youTubePlayer).f(null);
                    ((p_2) youTubePlayer).a(true);
                }
            } catch (IllegalStateException e) {
                // an already released player is not an error here
                if (e.getMessage() != null) {
                    // The match ignores case, and an exception with a null message is also
                    // swallowed.
                    if (!e.getMessage().toLowerCase().equalsIgnoreCase("This YouTubePlayer has been released")) {
                        throw e;
                    }
                }
            } finally {
                youTubePlayer = null;
                playerInitialized = false;
                setPlayerState(PLAYER_CLOSED);
            }
        }


    }
}
