package app.player;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import com.jalrazo.player.view.VideoSurfaceView;
import com.jalrazo.yify.R;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;

import app.common.ListUtils;
import app.display.ScreenMode;
import app.logging.AppLogger;
import app.player.hls.PlaylistParserFactory;
import app.media.AudioState;
import app.media.ImageState;
import app.media.MediaState;
import e.b.b.display.ScreenUtils;
import e.h.b.b.c1.j0;
import e.h.b.b.k0;
import e.h.b.b.l0;
import e.h.b.b.r0;
import e.h.b.b.s0;

import java.io.IOException;
import java.util.Objects;

/**
 * Plays ImageState and AudioState sources through a single player. State changes go through
 * setPlayerState, and playback events arrive on playerListener4.
 */
public class PlayerFragment extends BasePlayerFragment
        implements SurfaceHolder.Callback {

    public static final String TAG4 = PlayerFragment.class.getSimpleName();

    public final PlayerListener playerListener4 = new PlayerListener();

    public VideoSurfaceView surfaceView = null;
    public r0 player = null;
    public l0 attachedPlayer = null;

    /**
     * Position in ms to seek to once playback is ready again. 0 means none. The source-error path
     * sets it, and the first-frame and state-change callbacks seek to it and then reset it to 0,
     * so it is applied only once.
     */
    public long resumePositionMs;
    public j0 trackGroups;
    public e.h.b.b.f1.k_2.a dataSourceFactory;
    public e.h.b.b.e1.c trackSelector;
    public e.h.b.b.f1.p_2 bandwidthMeter;

    @Override
    public void updateLayout() {
        // This reads player, not attachedPlayer. When player or its q is null there is nothing to
        // size from, so only a warning is logged.
        r0 r0Player = player;
        if (r0Player != null && r0Player.q != null) {
            surfaceView.setVideoSize(r0Player.q.z, r0Player.q.A);
        } else {
            AppLogger.log("warn", TAG4, "Missed resize opportunity.");
        }
    }

    /**
     * Set by both the first-frame and the state-change callbacks, so PREPARED is reported once by
     * whichever fires first. It is never reset to false in this class.
     */
    public boolean hasPrepared = false;

    @Override
    public synchronized void createMediaPlayer() {
        // This only builds or reuses a player outside the four active states, so repeated calls
        // while playing or paused do nothing. Since release() nulls player, a later call builds a
        // fresh one.
        if (playerState != PlayerState.PLAYER_PLAYING
                && playerState != PlayerState.PLAYER_PAUSED
                && playerState != PlayerState.PLAYER_PREPARED
                && playerState != PlayerState.PLAYER_INIT) {
            if (player == null) {
                r0.b playerBuilder = new r0.b(z0(), new e.h.b.b.v(z0()));
                trackSelector = new e.h.b.b.e1.c(z0(), new e.h.b.b.e1.a.d());
                // Each builder assignment is preceded by the same checkState on the builder's i
                // flag.
                ListUtils.checkState(!playerBuilder.i);
                playerBuilder.d = trackSelector;

                ListUtils.checkState(true);
                e.h.b.b.t.a(0, 0, "bufferForPlaybackMs", "0");
                e.h.b.b.t.a(0, 0, "bufferForPlaybackAfterRebufferMs", "0");
                e.h.b.b.t.a(0, 0, "minBufferMs", "bufferForPlaybackMs");
                e.h.b.b.t.a(0, 0, "minBufferMs", "bufferForPlaybackAfterRebufferMs");
                e.h.b.b.t.a(0, 0, "maxBufferMs", "minBufferMs");
                ListUtils.checkState(true);
                e.h.b.b.f1.o_2 allocator = new e.h.b.b.f1.o_2(true, 65536);
                e.h.b.b.t loadControl = new e.h.b.b.t(allocator, 0, 0, 0, 0, 0, -1, true, 0, false);
                ListUtils.checkState(!playerBuilder.i);
                playerBuilder.e_3 = loadControl;

                bandwidthMeter = new e.h.b.b.f1.p_2.a(l()).a();
                ListUtils.checkState(!playerBuilder.i);
                playerBuilder.f = bandwidthMeter;
                ListUtils.checkState(!playerBuilder.i);
                player = playerBuilder.a();
            }

            // This runs even when an existing player is reused, so the state returns to INIT
            // either way.
            setPlayerState(PlayerState.PLAYER_INIT);
        }
    }

    @Override
    public void Y() {
        super.Y();
    }

    @Override
    public void prepare(final PlaybackRequest currentPlaybackRequest) {

        // Stored first, because the error handler rebuilds the media source from currentRequest.
        this.currentRequest = currentPlaybackRequest;

        boolean canPlay = this.canPlay(currentPlaybackRequest.source);
        if (!canPlay) {
            // canPlay accepts only ImageState and AudioState, so getStreamUri below cannot reach
            // its throwing branch from here.
            throw new UnsupportedSourceException("Unsupported Stream format/type detected.");
        }

        // Must be assigned before createMediaSource, which reads this field rather than taking it
        // as a parameter. The error-recovery path relies on it still holding the last prepared
        // factory.
        dataSourceFactory = this.createDataSourceFactory(currentPlaybackRequest.source, true);
        e.h.b.b.c1.v mediaSource = this.createMediaSource(this.getStreamUri(currentPlaybackRequest.source));

        this.player.e(mediaSource, false, false);

        r0 currentPlayer = this.player;
        // Attaching only when the player instance changed keeps a repeated prepare on the same
        // player from adding playerListener4 twice. The old player is detached first so it stops
        // calling back.
        if (this.attachedPlayer != currentPlayer) {
            detachPlayer();
            this.attachedPlayer = currentPlayer;
            if (currentPlayer != null) {
                // With no surface view yet, null is passed.
                currentPlayer.g(surfaceView == null ? null : surfaceView.getHolder());
                currentPlayer.f.add(playerListener4);
                currentPlayer.c(playerListener4);
            }
        }
        this.player.u0(true);
    }

    @Override
    public boolean hasMediaControls() {
        return true;
    }

    @Override
    public PlayerControls getPlayerControls() {

        if (this.playerControls == null) {
            this.playerControls = new Controls();
        }

        return this.playerControls;

    }

    @Override
    public boolean isSeekSupported() {
        return true;
    }

    @Override
    public boolean canPlay(MediaState currentMedia) {
        boolean canPlay = currentMedia instanceof ImageState || currentMedia instanceof AudioState;
        return canPlay;
    }

    /**
     * Throws UnsupportedSourceException for any media other than ImageState or AudioState.
     */
    public Uri getStreamUri(MediaState currentMedia) {

        String currentSourceUrl = "";
        if (currentMedia instanceof ImageState) {
            final ImageState currentImage = (ImageState) currentMedia;
            currentSourceUrl = currentImage.url;
        } else if (currentMedia instanceof AudioState) {
            final AudioState currentAudio = (AudioState) currentMedia;
            currentSourceUrl = currentAudio.url;
        } else {
            throw new UnsupportedSourceException("Unsupported Stream format/type detected.");
        }

        Uri uri = Uri.parse(currentSourceUrl);

        return uri;

    }

    /**
     * With enableBandwidthMeter false, null is passed in place of the meter. This uses the
     * bandwidthMeter field, which stays null until createMediaPlayer has run.
     */
    public e.h.b.b.f1.k_2.a createDataSourceFactory(final MediaState currentMedia, final boolean enableBandwidthMeter) {

        e.h.b.b.f1.k_2.a dataSourceFactory;
        e.h.b.b.f1.p_2 bandwidthMeter = null;

        if (enableBandwidthMeter) {
            bandwidthMeter = this.bandwidthMeter;
        }

        // ImageState gets the factory built from the user-agent string alone. Every other media
        // type also gets the context.
        if (currentMedia instanceof ImageState) {
            dataSourceFactory = new e.h.b.b.f1.t(e.h.b.b.g1.y.s(z0(), "Player"), bandwidthMeter);
        } else {
            dataSourceFactory = new e.h.b.b.f1.r(z0(), e.h.b.b.g1.y.s(z0(), "Player"), bandwidthMeter);
        }

        return dataSourceFactory;
    }

    public e.h.b.b.c1.v createMediaSource(Uri streamUri) {

        int type;
        // This condition is always true, so the type always comes from the URI path.
        if (TextUtils.isEmpty(null)) {
            String path = streamUri.getPath();
            // A URI with no path falls back to type 3, which the switch builds as a progressive
            // source.
            if (path == null) {
                type = 3;
            } else {
                type = e.h.b.b.g1.y.u(path);
            }
        } else {
            type = e.h.b.b.g1.y.u(".null");
        }

        e.h.b.b.c1.v mediaSource = null;
        switch (type) {
            case 1: {
                // SmoothStreaming
                e.h.b.b.c1.o0.b.a chunkSourceFactory = new e.h.b.b.c1.o0.b.a(dataSourceFactory);
                SsMediaSource.Factory ssMediaSourceFactory =
                        new SsMediaSource.Factory(chunkSourceFactory, dataSourceFactory);

                e.h.b.b.c1.o0.e.b parser = new e.h.b.b.c1.o0.e.b();
                e.h.b.b.b1.b manifestParser = new e.h.b.b.b1.b<>(parser, null);
                ListUtils.checkState(!ssMediaSourceFactory.h);
                ssMediaSourceFactory.c = manifestParser;
                ssMediaSourceFactory.h = true;

                Objects.requireNonNull(streamUri);
                mediaSource = new SsMediaSource(null, streamUri, ssMediaSourceFactory.b, ssMediaSourceFactory.c,
                        ssMediaSourceFactory.a, ssMediaSourceFactory.d, ssMediaSourceFactory.e_3,
                        ssMediaSourceFactory.f, ssMediaSourceFactory.g, null, null);
                break;
            }
            case 2: {
                // HLS
                HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                PlaylistParserFactory playlistParserFactory = new PlaylistParserFactory();
                ListUtils.checkState(!hlsMediaSourceFactory.i);
                hlsMediaSourceFactory.c_3 = playlistParserFactory;
                hlsMediaSourceFactory.i = true;

                e.h.b.b.c1.n0.i_2 hlsDataSourceFactory = hlsMediaSourceFactory.a_4;
                e.h.b.b.f1.a0 loadErrorHandlingPolicy = hlsMediaSourceFactory.g;
                e.h.b.b.c1.n0.t.c playlistTracker = new e.h.b.b.c1.n0.t.c(
                        hlsDataSourceFactory, loadErrorHandlingPolicy, hlsMediaSourceFactory.c_3);

                mediaSource = new HlsMediaSource(streamUri, hlsDataSourceFactory, hlsMediaSourceFactory.b,
                        hlsMediaSourceFactory.e_3, hlsMediaSourceFactory.f, loadErrorHandlingPolicy,
                        playlistTracker, false, hlsMediaSourceFactory.h, false, null, null);
                break;
            }
            case 3: {
                // Progressive
                e.h.b.b.y0.f_2 extractorsFactory = new e.h.b.b.y0.f_2();
                e.h.b.b.x0.f_2<e.h.b.b.x0.h_2> drmSessionManager = e.h.b.b.x0.f_2.a_4;
                e.h.b.b.f1.u loadErrorHandlingPolicy = new e.h.b.b.f1.u();

                mediaSource = new e.h.b.b.c1.a0(streamUri, dataSourceFactory, extractorsFactory,
                        drmSessionManager, loadErrorHandlingPolicy, null, 1048576, null);
                break;
            }

            // Any type other than 1, 2 or 3 throws PlayerException, for example "Unsupported type:
            // 0".
            default: {
                String message = "Unsupported type: " + type;
                throw new PlayerException(message);
            }
        }

        return mediaSource;
    }

    @Override
    public View createPlayerView(final LayoutInflater inflater, final ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_media_player_layout, container, false);
        surfaceView = view.findViewById(R.id.media_player_surfaceView);
        // Registers this fragment for surface callbacks. Controls.release() removes it again.
        surfaceView.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void onPlaybackEvent(ScreenMode screenMode) {

    }

    @Override
    public void m0() {
        // This is undone by Controls.stop(), which sets the surface INVISIBLE.
        super.m0();
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes playerListener4 and the surface but leaves attachedPlayer set. Controls.stop() and
     * release() still call into it after this returns.
     */
    public final void detachPlayer() {
        // Nothing attached yet, so there is nothing to remove.
        if (attachedPlayer == null) {
            return;
        }
        attachedPlayer.E0(playerListener4);
        l0.b videoComponent = attachedPlayer.v0();
        if (videoComponent != null) {
            r0 prevSimpleExoPlayr = (r0) videoComponent;
            prevSimpleExoPlayr.f.remove(playerListener4);

            SurfaceHolder surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();

            prevSimpleExoPlayr.j();
            // The surface is cleared only when the player still holds this view's own holder, so a
            // holder set elsewhere is left in place.
            if (surfaceHolder != null && surfaceHolder == prevSimpleExoPlayr.t) {
                prevSimpleExoPlayr.g(null);
            }
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updateLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This notifies the inherited playerListener, not playerListener4.
        if (playerListener != null) {
            playerListener.onSurfaceReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Receives player events once prepare() has attached it.
     */
    public final class PlayerListener implements l0.a, e.h.b.b.h1.q_2 {

        private PlayerListener() {
        }

        @Override
        public void a(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            String TAG = TAG4;
            AppLogger.log("info", TAG, "onVideoSizeChanged");
            surfaceView.setVideoSize(width, height);
        }

        @Override
        public void b() {
            String TAG = PlayerFragment.TAG4;
            AppLogger.log("info", TAG, "onRenderedFirstFrame");

            // The PREPARED transition happens only from INIT and only once, and it carries the
            // current request as its payload.
            if (PlayerFragment.this.playerState == PlayerState.PLAYER_INIT && !PlayerFragment.this.hasPrepared) {
                PlayerFragment.this.hasPrepared = true;
                Bundle payload = new Bundle();
                payload.putParcelable("player_item_source", PlayerFragment.this.currentRequest);
                PlayerFragment.this.setPlayerStateWithBundle(PlayerState.PLAYER_PREPARED, payload);
            }

            // The seek is deferred until a frame has rendered. Resetting to 0 stops the
            // state-change callback from seeking again.
            if (PlayerFragment.this.resumePositionMs > 0) {
                PlayerFragment.this.player.F0(PlayerFragment.this.resumePositionMs);
                PlayerFragment.this.resumePositionMs = 0;
            }

            if (PlayerFragment.this.playerHost != null) {
                ((PlayerController.PlayerInfoListener) PlayerFragment.this.playerHost).onControlStateChanged(2);
            }
        }

        @Override
        public void f(boolean playWhenReady, int playbackState) {
            PlayerState playerState = PlayerState.PLAYER_PREPARED;
            String TAG = PlayerFragment.TAG4;
            AppLogger.log("info", TAG, "Play when Ready: " + playWhenReady + ", Playback State: " + playbackState);
            // Playback states 3, 2 and 4 map to control states 1, 0 and 3. Any other state is
            // logged and otherwise ignored.
            switch (playbackState) {
                case 3: {
                    if (PlayerFragment.this.playerHost != null) {
                        ((PlayerController.PlayerInfoListener) PlayerFragment.this.playerHost).onControlStateChanged(1);
                    }
                    // This reaches PREPARED without a payload, unlike the first-frame path.
                    if (PlayerFragment.this.attachedPlayer.z0()) {
                        if (PlayerFragment.this.playerState == PlayerState.PLAYER_INIT && !PlayerFragment.this.hasPrepared) {
                            PlayerFragment.this.hasPrepared = true;
                            PlayerFragment.this.setPlayerState(playerState);
                        }
                    }

                    if (PlayerFragment.this.resumePositionMs > 0) {
                        PlayerFragment.this.player.F0(PlayerFragment.this.resumePositionMs);
                        PlayerFragment.this.resumePositionMs = 0;
                    }

                    // && binds tighter than ||. The condition is: already PLAYING, or z0() is true
                    // while the state is PREPARED.
                    if (PlayerFragment.this.playerState == PlayerState.PLAYER_PLAYING || PlayerFragment.this.attachedPlayer.z0() && PlayerFragment.this.playerState == playerState) {
                        PlayerFragment.this.setPlayerState(PlayerState.PLAYER_PLAYING);
                    } else if (PlayerFragment.this.playerState == PlayerState.PLAYER_PAUSED) {
                        PlayerFragment.this.setPlayerState(PlayerState.PLAYER_PAUSED);
                    }
                }
                break;
                case 2:
                    if (playerHost != null) {
                        ((PlayerController.PlayerInfoListener) playerHost).onControlStateChanged(0);
                    }
                    break;
                case 4:
                    if (playerHost != null) {
                        ((PlayerController.PlayerInfoListener) playerHost).onControlStateChanged(3);
                    }
                    break;
            }
        }

        @Override
        public void h(int reason) {
            // The reason is only logged. Values outside 0 to 4 are ignored.
            switch (reason) {
                case 0:
                    AppLogger.log("debug", PlayerFragment.TAG4, "Player Discontinuity : DISCONTINUITY_REASON_PERIOD_TRANSITION");
                    break;
                case 1:
                    AppLogger.log("debug", PlayerFragment.TAG4, "Player Discontinuity : DISCONTINUITY_REASON_SEEK");
                    break;
                case 2:
                    AppLogger.log("debug", PlayerFragment.TAG4, "Player Discontinuity : DISCONTINUITY_REASON_SEEK_ADJUSTMENT");
                    break;
                case 3:
                    AppLogger.log("debug", PlayerFragment.TAG4, "Player Discontinuity : DISCONTINUITY_REASON_AD_INSERTION");
                    break;
                case 4:
                    AppLogger.log("debug", PlayerFragment.TAG4, "Player Discontinuity : DISCONTINUITY_REASON_INTERNAL");
                    break;
            }
        }

        @Override
        public void n(e.h.b.b.w error) {
            String tag = PlayerFragment.TAG4;
            AppLogger.log("error", tag, error.getMessage());

            e.h.d.m.i_2.a().c(error);
            e.h.d.m.j.g.v crashlytics = e.h.d.m.i_2.a().a.f;
            crashlytics.p.b(Boolean.TRUE);

            switch (error.m) {
                case 0: {
                    ListUtils.checkState(error.m == 0);
                    Throwable cause = error.q;
                    Objects.requireNonNull(cause);
                    // For a case-0 error the cause is cast to IOException. A null cause fails
                    // requireNonNull first.
                    IOException sourceException = (IOException) cause;
                    // This exception type re-prepares the same request with a freshly built source
                    // and calls no error callback. The fields it reuses are currentRequest and
                    // dataSourceFactory.
                    if (sourceException instanceof e.h.b.b.c1.n_2) {
                        // With no player, recovery is abandoned silently and no error callback is
                        // made.
                        if (PlayerFragment.this.player == null) {
                            return;
                        }
                        e.h.b.b.c1.v mediaSource = PlayerFragment.this.createMediaSource(getStreamUri(PlayerFragment.this.currentRequest.source));
                        PlayerFragment.this.player.e(mediaSource, true, true);
                        return;
                    } else if (sourceException instanceof e.h.b.b.h0) {
                        // The position is saved only when none is pending, so repeated failures
                        // keep the earliest resume point. The seek happens once playback is ready
                        // again.
                        if (PlayerFragment.this.resumePositionMs <= 0) {
                            PlayerFragment.this.resumePositionMs = PlayerFragment.this.playerControls.getPosition();
                        }
                        if (PlayerFragment.this.player == null) {
                            return;
                        }

                        e.h.b.b.c1.v mediaSource = PlayerFragment.this.createMediaSource(getStreamUri(PlayerFragment.this.currentRequest.source));
                        PlayerFragment.this.player.e(mediaSource, true, true);
                        return;
                    } else if (PlayerFragment.this.errorCallback != null) {
                        ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                    }
                    break;
                }
                case 1: {
                    ListUtils.checkState(error.m == 1);
                    Throwable cause = error.q;
                    Objects.requireNonNull(cause);
                    Exception rendererException = (Exception) cause;
                    // Any other case-1 cause returns without calling errorCallback.
                    if (!(rendererException instanceof e.h.b.b.z0.f_2.a)) {
                        return;
                    }
                    e.h.b.b.z0.f_2.a mediaCodecDecoderException = (e.h.b.b.z0.f_2.a) rendererException;
                    if (mediaCodecDecoderException.getCause() instanceof e.h.b.b.z0.h_2.c) {
                        if (PlayerFragment.this.errorCallback != null) {
                            ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                        }
                    } else {
                        if (mediaCodecDecoderException.n) {
                            if (PlayerFragment.this.errorCallback != null) {
                                ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                            }
                        } else if (PlayerFragment.this.errorCallback != null) {
                            ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                        }
                    }
                    break;
                }
                case 2:
                case 3:
                case 4:
                    error.a();
                    AppLogger.log("warn", tag, "Playback Exception TYPE_UNEXPECTED.");
                    if (PlayerFragment.this.errorCallback != null) {
                        ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                    }
                    break;
                default:
                    if (PlayerFragment.this.errorCallback != null) {
                        ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                    }
                    break;
            }
        }

        @Override
        public void z(j0 trackGroups, e.h.b.b.e1.h_2 trackSelections) {
            String TAG = PlayerFragment.TAG4;

            AppLogger.log("info", TAG, "onTracksChanged");
            AppLogger.log("info", TAG, "Group Length : " + trackGroups.m);
            AppLogger.log("info", TAG, "Selection Length : " + trackSelections.a);

            // Compared by reference, so the check runs once per new track-group object. stop()
            // clears the field, so the next tracks are checked again.
            if (trackGroups != PlayerFragment.this.trackGroups) {
                e.h.b.b.e1.e_2.a mappedTrackInfo = PlayerFragment.this.trackSelector.b;
                if (mappedTrackInfo != null) {
                    // Each matching check calls errorCallback separately. If a(2) and a(1) both
                    // return 1, it is called twice.
                    if (mappedTrackInfo.a(2) == 1) {
                        if (PlayerFragment.this.errorCallback != null) {
                            ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                        }
                    }
                    if (mappedTrackInfo.a(1) == 1) {
                        if (PlayerFragment.this.errorCallback != null) {
                            ((PlayerController.ErrorHandler) PlayerFragment.this.errorCallback).onError("Error Occurred While Playing.");
                        }
                    }
                }
                PlayerFragment.this.trackGroups = trackGroups;
            }
        }

        @Override
        public void C(int width, int height) {
            e.h.b.b.h1.p_2.a(this, width, height);
        }

        @Override
        public void D(e.h.b.b.j0 playbackParameters) {
            k0.c(this, playbackParameters);
        }

        @Override
        public void I(boolean isPlaying) {
            k0.a(this, isPlaying);
        }

        @Override
        public void c() {
            k0.g(this);
        }

        @Override
        public void e(int repeatMode) {
            k0.d(this, repeatMode);
        }

        @Override
        public void g(boolean shuffleModeEnabled) {
            k0.b(this, shuffleModeEnabled);
        }

        @Override
        public void r(s0 timeline, int reason) {
            k0.h(this, timeline, reason);
        }
    }

    /**
     * Playback controls that act on attachedPlayer and gate each action on playerState.
     */
    public class Controls implements PlayerControls {
        @Override
        public void pause() {
            // Pause applies only from PLAYING, and resume only from PAUSED. Other states are left
            // unchanged.
            if (PlayerFragment.this.playerState == PlayerState.PLAYER_PLAYING) {

                PlayerFragment.this.attachedPlayer.u0(false);

                PlayerFragment.this.setPlayerState(PlayerState.PLAYER_PAUSED);
            }
        }

        @Override
        public boolean isPlaying() {
            return PlayerFragment.this.playerState == PlayerState.PLAYER_PLAYING;
        }

        @Override
        public boolean isPaused() {
            return PlayerFragment.this.playerState == PlayerState.PLAYER_PAUSED;
        }

        @Override
        public void resume() {
            if (PlayerFragment.this.playerState == PlayerState.PLAYER_PAUSED) {

                PlayerFragment.this.attachedPlayer.u0(true);
                PlayerFragment.this.setPlayerState(PlayerState.PLAYER_PLAYING);
            }
        }

        @Override
        public void release() {
            // stop() runs only from an active state. The player is released, and CLOSED set, only
            // when one is attached.
            if (PlayerFragment.this.playerState == PlayerState.PLAYER_INIT
                    || PlayerFragment.this.playerState == PlayerState.PLAYER_PREPARED
                    || PlayerFragment.this.playerState == PlayerState.PLAYER_PAUSED
                    || PlayerFragment.this.playerState == PlayerState.PLAYER_PLAYING) {
                stop();
            }
            if (PlayerFragment.this.surfaceView != null) {
                PlayerFragment.this.surfaceView.getHolder().removeCallback(PlayerFragment.this);
            }
            if (PlayerFragment.this.attachedPlayer != null) {
                PlayerFragment.this.attachedPlayer.a();
                PlayerFragment.this.attachedPlayer = null;
                // Clearing player lets the next createMediaPlayer build a new instance.
                PlayerFragment.this.player = null;

                PlayerFragment.this.setPlayerState(PlayerState.PLAYER_CLOSED);
            }

        }

        /**
         * The volume value selects a fit mode. Above 1.2 the video fits the screen width, below
         * 0.8 it fits the screen height, and 0.8 to 1.2 inclusive returns false with no change.
         */
        @Override
        public boolean setVolume(float volume) {
            VideoSurfaceView videoSurface;
            if (volume > 1.2F) {
                // Fit the video to the screen width
                videoSurface = surfaceView;
                // With an unknown video size (0), the layout is untouched but true is still
                // returned.
                if (videoSurface.videoWidth != 0 && videoSurface.videoHeight != 0) {
                    int width = ScreenUtils.getScreenSize(videoSurface.getContext()).x;
                    ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
                    layoutParams.width = width;
                    // For example, a 1920x1080 video on a 1080-px-wide screen gives 0.5625 * 1080
                    // = 607.5, truncated to a height of 607.
                    float aspectRatio = (float) videoSurface.videoHeight / videoSurface.videoWidth;
                    layoutParams.height = (int) (aspectRatio * width);
                    videoSurface.setLayoutParams(layoutParams);
                }
                return true;
            }
            if (volume < 0.8F) {
                // Fit the video to the screen height
                videoSurface = surfaceView;
                if (videoSurface.videoWidth != 0 && videoSurface.videoHeight != 0) {
                    int height = ScreenUtils.getScreenSize(videoSurface.getContext()).y;
                    ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
                    layoutParams.height = height;
                    // For example, a 1920x1080 video on a 2340-px-tall screen gives 1.7778 * 2340,
                    // a width of 4160.
                    float aspectRatio = (float) videoSurface.videoWidth / videoSurface.videoHeight;
                    layoutParams.width = (int) (aspectRatio * height);
                    videoSurface.setLayoutParams(layoutParams);
                }
                return true;
            }

            return false;
        }

        @Override
        public void fastForward(long interval) {
            if (PlayerFragment.this.isPlaybackActive()) {
                // The position is clamped to the duration. At position 50000 with interval 10000
                // and duration 55000, the seek goes to 55000.
                long newPos = Math.min(getPosition() + interval, getDuration());
                PlayerFragment.this.attachedPlayer.F0(newPos);
            }
        }

        @Override
        public void rewind(long interval) {
            if (PlayerFragment.this.isPlaybackActive()) {

                // The position is clamped at 0. At position 3000 with interval 10000, the seek
                // goes to 0.
                long newPos = Math.max(getPosition() - interval, 0L);
                PlayerFragment.this.attachedPlayer.F0(newPos);
            }
        }

        @Override
        public void seekTo(long position) {
            if (PlayerFragment.this.isPlaybackActive()) {

                PlayerFragment.this.attachedPlayer.F0(position);
            }
        }

        @Override
        public long getDuration() {
            // Returns 0 when no player is attached. getPosition does the same.
            long value = 0;
            if (PlayerFragment.this.attachedPlayer != null) {
                value = PlayerFragment.this.attachedPlayer.t0();
            }
            return value;
        }

        @Override
        public long getPosition() {
            long value = 0;
            if (PlayerFragment.this.attachedPlayer != null) {
                value = PlayerFragment.this.attachedPlayer.H();
            }
            return value;
        }

        @Override
        public void stop() {

            // detachPlayer keeps attachedPlayer set, so the position and stop calls below still
            // reach the player.
            PlayerFragment.this.detachPlayer();

            Bundle payload = new Bundle();
            // The position is read before the player is stopped, so the payload carries the
            // position reached.
            payload.putLong("player_item_played_for", getPosition());
            if (PlayerFragment.this.attachedPlayer != null) {
                PlayerFragment.this.attachedPlayer.stop();
            }
            PlayerFragment.this.setPlayerStateWithBundle(PlayerState.PLAYER_STOPPED, payload);

            if (PlayerFragment.this.surfaceView != null) {
                PlayerFragment.this.surfaceView.setVisibility(View.INVISIBLE);
            }
            PlayerFragment.this.trackGroups = null;
        }

    }
}
