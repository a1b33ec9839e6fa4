package app.player;

import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalrazo.yify.R;
import com.google.android.youtube.player.YouTubePlayerView;

import app.display.ScreenMode;
import app.media.LiveState;
import app.media.MediaState;
import app.media.type.MediaKind;

import common.log.AppLogger;

import e.h.b.f.a.e.p_2$c;

/**
 * Plays only LiveState sources through the native YouTubePlayerView. It is also the view's init
 * listener, so a(...) and f(...) receive the initialization result.
 */
public class YouTubePlayerFragment extends BasePlayerFragment implements e.h.b.f.a.d.c {
    public static final String TAG2 = YouTubePlayerFragment.class.getSimpleName();
    public e.h.b.f.a.d player = null;
    public YouTubePlayerView playerView;

    @Override
    public View createPlayerView(LayoutInflater inflater, ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_yt_player_view_layout, container, false);
        playerView = (YouTubePlayerView) view.findViewById(R.id.ytPlayerView);

        // initialize the player view with the developer key
        e.h.b.d.a.b("YOUR_YOUTUBE_API_KEY", "Developer key cannot be null or empty");
        playerView.o.b(playerView, "YOUR_YOUTUBE_API_KEY", this);
        if (null != fragmentListener)
            fragmentListener.onSurfaceReady();
        return view;
    }

    @Override
    public void Y() {
        super.Y();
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
        // Precondition: the success callback f must have stored player. It is null before that,
        // after an error, and after release.
        e.h.b.f.a.e.p_2 youTubePlayer = (e.h.b.f.a.e.p_2) player;
        // Listeners are attached on every prepare, before the video is queued, so events for this
        // request reach them.
        youTubePlayer.d(fullscreenListener);
        youTubePlayer.f(playerListener2);
        try {
            youTubePlayer.b.z3(new e.h.b.f.a.e.q_2(youTubePlayer, playlistListener));
        } catch (RemoteException ex) {
            // The RemoteException is rethrown unchecked, so callers of prepare need not handle a
            // checked exception.
            throw new e.h.b.f.a.e.n_2(ex);
        }

        // branches on the ordinal of the stream type
        switch (request.streamType.ordinal()) {
            case 2:
                if (!(request.source instanceof LiveState)) {
                    throw new UnsupportedSourceException(request.source);
                }

                try {
                    // Both branches pass the LiveState label with zero offsets; they differ only
                    // in the call used.
                    youTubePlayer.b.W2(((LiveState) request.source).label, 0);
                } catch (RemoteException ex) {
                    throw new e.h.b.f.a.e.n_2(ex);
                }
                break;
            case 3:
                if (!(request.source instanceof LiveState)) {
                    throw new UnsupportedSourceException(request.source);
                }

                try {
                    youTubePlayer.b.S0(((LiveState) request.source).label, 0, 0);
                } catch (RemoteException ex) {
                    throw new e.h.b.f.a.e.n_2(ex);
                }
                break;
        }
        youTubePlayer.g(e.h.b.f.a.d.f_2.DEFAULT);
    }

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

    public e.h.b.f.a.d.e_2 playerListener2 = new e.h.b.f.a.d.e_2() {
        @Override
        public void c() {
            AppLogger.log("info", TAG2, "onLoading");
            if (null != playerHost)
                ((PlayerHost.StateCallback) playerHost).onStateChanged(0);
        }

        @Override
        public void e(String s) {
            AppLogger.log("info", TAG2, "onLoaded");
            setPlayerState(PlayerState.PLAYER_PREPARED);
        }

        @Override
        public void b() {
            AppLogger.log("debug", TAG2, "onAdStarted");
        }

        @Override
        public void f() {
            AppLogger.log("debug", TAG2, "onVideoStarted");
            if (null != playerHost)
                ((PlayerHost.StateCallback) playerHost).onStateChanged(2);
            setPlayerState(PlayerState.PLAYER_PLAYING);
        }

        @Override
        public void a() {
            AppLogger.log("debug", TAG2, "onVideoEnded");
            // Completion (3) is reported here only for YT_VIDEO. Other kinds report 3 through the
            // playlist listener's end callback.
            if (currentRequest.streamType == MediaKind.YT_VIDEO) {
                if (null != playerHost)
                    ((PlayerHost.StateCallback) playerHost).onStateChanged(3);
            }
        }

        @Override
        public void d(e.h.b.f.a.d.a reason) {
            AppLogger.log("error", TAG2, "onError : " + reason.name());
            // Clearing the player makes getPosition and getDuration return 0. Setting CLOSED means
            // release skips stop().
            player = null;
            setPlayerState(PlayerState.PLAYER_CLOSED);
            if (null != errorCallback)
                ((PlayerHost.ErrorCallback) errorCallback).onError("Error Occurred While Playing.");
        }
    };

    public e.h.b.f.a.d.b fullscreenListener = WebFullscreenLogger.INSTANCE;

    public e.h.b.f.a.d.g_2 playlistListener = new e.h.b.f.a.d.g_2() {
        @Override
        public void a() {
            AppLogger.log("info", TAG2, "onNext");
        }

        @Override
        public void b() {
            AppLogger.log("info", TAG2, "onPrevious");
        }

        @Override
        public void c() {
            AppLogger.log("info", TAG2, "onPlaylistEnded");
            if (null != playerHost)
                ((PlayerHost.StateCallback) playerHost).onStateChanged(3);
        }
    };

    /// YouTube Init Listener

    @Override
    public void a(e.h.b.f.a.d.h_2 provider, e.h.b.f.a.c result) {
        // Same teardown as a playback error: clear the player, mark CLOSED, and report the generic
        // message.
        AppLogger.log("error", TAG2, "onInitializationFailure");
        player = null;
        setPlayerState(PlayerState.PLAYER_CLOSED);
        if (null != errorCallback)
            ((PlayerHost.ErrorCallback) errorCallback).onError("Error Occurred While Playing.");
    }

    @Override
    public void f(e.h.b.f.a.d.h_2 provider, e.h.b.f.a.d _player, boolean wasRestored) {
        AppLogger.log("debug", TAG2, "onInitializationSuccess");

        // A second initialization success is ignored while a session is in INIT, PREPARED, PAUSED
        // or PLAYING. That keeps the live player instance and avoids resetting the state to INIT.
        // Only a later state such as CLOSED or STOPPED accepts the new player.
        if (playerState == PlayerState.PLAYER_PLAYING
                || playerState == PlayerState.PLAYER_PAUSED
                || playerState == PlayerState.PLAYER_PREPARED
                || playerState == PlayerState.PLAYER_INIT)
            return;

        AppLogger.log("verbose", TAG2, "YT Player View Elevation : " + playerView.getElevation());

        // Set Instance
        player = _player;
        try {
            ((e.h.b.f.a.e.p_2) _player).b.U3(true);
        } catch (RemoteException ex) {
            throw new e.h.b.f.a.e.n_2(ex);
        }
        setPlayerState(PlayerState.PLAYER_INIT);
    }

    public class YouTubeControls implements PlayerControls {
        @Override
        public boolean setVolume(final float volume) {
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
            if (null != player) {
                try {
                    // Without a player this returns 0 instead of throwing.
                    return ((e.h.b.f.a.e.p_2) player).b.u5();
                } catch (RemoteException ex) {
                    throw new e.h.b.f.a.e.n_2(ex);
                }
            }

            return 0L;
        }

        @Override
        public long getDuration() {
            if (null != player) {
                try {
                    return ((e.h.b.f.a.e.p_2) player).b.Q6();
                } catch (RemoteException ex) {
                    throw new e.h.b.f.a.e.n_2(ex);
                }
            }

            return 0L;
        }

        @Override
        public void pause() {
            // Pause and resume act only from PLAYING and PAUSED respectively. In any other state
            // the call changes nothing.
            if (playerState == PlayerState.PLAYER_PLAYING) {
                ((e.h.b.f.a.e.p_2) player).b();
                setPlayerState(PlayerState.PLAYER_PAUSED);
            }
        }

        @Override
        public void resume() {
            if (playerState == PlayerState.PLAYER_PAUSED) {
                try {
                    ((e.h.b.f.a.e.p_2) player).b.d();
                } catch (RemoteException ex) {
                    throw new e.h.b.f.a.e.n_2(ex);
                }
                setPlayerState(PlayerState.PLAYER_PLAYING);
            }
        }

        @Override
        public void stop() {
            ((e.h.b.f.a.e.p_2) player).b();
            setPlayerState(PlayerState.PLAYER_STOPPED);
        }

        @Override
        public void seekTo(long l) {
            // Ignored unless playback is active. The long is narrowed to int before the call.
            if (YouTubePlayerFragment.this.isPlaybackActive()) {
                try {
                    ((e.h.b.f.a.e.p_2) player).b.w6((int) l);
                } catch (RemoteException ex) {
                    throw new e.h.b.f.a.e.n_2(ex);
                }
            }
        }

        @Override
        public void fastForward(long l) {
            if (YouTubePlayerFragment.this.isPlaybackActive())
                ((e.h.b.f.a.e.p_2) player).c((int) l);
        }

        @Override
        public void rewind(long l) {
            if (YouTubePlayerFragment.this.isPlaybackActive())
                ((e.h.b.f.a.e.p_2) player).c((int) (l * -1L));
        }

        @Override
        public void release() {
            // Only an active session is stopped. The listeners attached in prepare are then
            // cleared with null before the player reference is dropped.
            if (playerState == PlayerState.PLAYER_INIT
                    || playerState == PlayerState.PLAYER_PREPARED
                    || playerState == PlayerState.PLAYER_PAUSED
                    || playerState == PlayerState.PLAYER_PLAYING) {
                stop();
            }

            if (null != player) {
                ((e.h.b.f.a.e.p_2) player).d(null);
                e.h.b.f.a.e.p_2 youTubePlayer = (e.h.b.f.a.e.p_2) player;
                try {
                    youTubePlayer.b.v6(new p_2$c(youTubePlayer, null));
                } catch (RemoteException ex) {
                    throw new e.h.b.f.a.e.n_2(ex);
                }
                ((e.h.b.f.a.e.p_2) player).f(null);
                ((e.h.b.f.a.e.p_2) player).a(true);
                // After release the state is CLOSED, so the init guard accepts a fresh player
                // again.
                player = null;
                setPlayerState(PlayerState.PLAYER_CLOSED);
            }
        }
    }
}
