/*
 * Wraps one ExoPlayer instance in a fragment. createMediaPlayer builds the player, track selector
 * and bandwidth meter and moves to INIT. prepare then turns the request's label into a URI, picks
 * a data source factory and a media source from the path's extension, and attaches eventListener
 * and the surface. PlayerEventListener turns READY and first-frame callbacks into PREPARED and
 * PLAYING, forwards buffering and end as info codes, and on failures either re-prepares the source
 * or calls errorCallback. Controls drives pause, resume, seeking, stop and release through
 * attachedPlayer and playerState. These parts share player, attachedPlayer, hasPrepared,
 * resumePositionMs and trackGroups, and createMediaPlayer must run before prepare.
 */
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
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;
import com.google.android.exoplayer2.offline.FilteringManifestParser;
import com.google.android.exoplayer2.source.BehindLiveWindowException;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.DefaultSsChunkSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.manifest.SsManifestParser;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import app.display.ScreenMode;
import common.util.AppLogger;
import app.media.AudioState;
import app.media.ImageState;
import app.media.MediaState;
import app.display.ScreenUtils;
import app.player.hls.PlaylistParserFactory;

import java.io.IOException;
import java.util.Objects;
import app.common.ListUtils;

/**
 * Plays ImageState and AudioState sources through a single player. State changes go through
 * setPlayerState, and playback events arrive on eventListener.
 */
public class PlayerFragment extends BasePlayerFragment
        implements SurfaceHolder.Callback {

    /**
     * Log tag for every AppLogger call in this class, equal to the simple class name.
     */
    public static final String TAG = PlayerFragment.class.getSimpleName();

    /**
     * The single listener instance registered for both player and video events; detachPlayer
     * removes this same object, so it has to stay one instance for the fragment's life.
     */
    public final PlayerEventListener eventListener = new PlayerEventListener();

    /**
     * Set in createPlayerView and null before it; onVideoSizeChanged and setScale use it without a
     * null check.
     */
    public VideoSurfaceView surfaceView = null;
    /**
     * Built by createMediaPlayer and kept through stop(); only release() sets it back to null.
     */
    public SimpleExoPlayer player = null;
    /**
     * The player that eventListener is registered on. prepare sets it, stop() and release() clear
     * it, and Controls seek and read position and duration through it.
     */
    public ExoPlayer attachedPlayer = null;

    /**
     * Position in ms to seek to on the next first frame or READY event; 0 means nothing is
     * pending, and it is zeroed once applied.
     */
    public long resumePositionMs;
    /**
     * Last track groups seen by onTracksChanged, compared by reference so the support check runs
     * once per new set.
     */
    public TrackGroupArray trackGroups;
    /**
     * Built in prepare and read by createMediaSource, including when onPlayerError rebuilds the
     * source after a failure.
     */
    public DataSource.Factory dataSourceFactory;
    /**
     * Created together with the player; onTracksChanged asks it for the current mapped track info.
     */
    public DefaultTrackSelector trackSelector;
    /**
     * Created together with the player and kept so createDataSourceFactory can hand the same meter
     * to every data source it builds.
     */
    public DefaultBandwidthMeter bandwidthMeter;

    /**
     * surfaceChanged calls this, so the view is resized from the current video format on each
     * surface change.
     */
    @Override
    public void updateLayout() {
        // This reads player, not attachedPlayer. When player or its video format is null there is nothing to
        // size from, so only a warning is logged.
        SimpleExoPlayer exoPlayer = player;
        if (exoPlayer != null && exoPlayer.getVideoFormat() != null) {
            surfaceView.setVideoSize(exoPlayer.getVideoFormat().width, exoPlayer.getVideoFormat().height);
        } else {
            AppLogger.log("warn", TAG, "Missed resize opportunity.");
        }
    }

    /**
     * Set by both the first-frame and the state-change callbacks, so PREPARED is reported once by
     * whichever fires first. prepare() resets it to false, once per preparation.
     */
    public boolean hasPrepared = false;

    /**
     * Runs only outside the active states INIT, PREPARED, PAUSED and PLAYING. From any other
     * state, such as STOPPED after stop(), it reuses the existing player or builds one when player
     * is null, then sets INIT; in an active state it changes nothing. synchronized on the
     * fragment, so concurrent calls cannot both see null and build two players.
     */
    @Override
    public synchronized void createMediaPlayer() {
        if (playerState != PlayerState.PLAYER_PLAYING
                && playerState != PlayerState.PLAYER_PAUSED
                && playerState != PlayerState.PLAYER_PREPARED
                && playerState != PlayerState.PLAYER_INIT) {
            if (player == null) {
                SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(requireContext(), new DefaultRenderersFactory(requireContext()));
                trackSelector = new DefaultTrackSelector(requireContext(), new AdaptiveTrackSelection.Factory());
                // Each builder assignment is preceded by the same checkState on the builder's
                // buildCalled flag.
                playerBuilder.setTrackSelector(trackSelector);

                // true makes the allocator trim its memory on reset; each allocation uses the
                // library's default buffer segment size.
                DefaultAllocator allocator = new DefaultAllocator(true, C.DEFAULT_BUFFER_SEGMENT_SIZE);
                // All four buffer durations are 0, the byte target is left unset with -1, time
                // thresholds take priority over size, and no back buffer is kept.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(allocator)
                        .setBufferDurationsMs(0, 0, 0, 0).setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true).setBackBuffer(0, false).build();
                playerBuilder.setLoadControl(loadControl);

                bandwidthMeter = new DefaultBandwidthMeter.Builder(getActivity()).build();
                playerBuilder.setBandwidthMeter(bandwidthMeter);
                // A builder can be built only once, which is why a new builder is made each time
                // player is null.
                player = playerBuilder.build();
            }

            // Reached whether the player was just built or reused, so a stopped player goes back
            // to INIT here.
            setPlayerState(PlayerState.PLAYER_INIT);
        }
    }

    /**
     * Only delegates; the player is released through Controls.release(), not here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Precondition: createMediaPlayer has built player, since it is used without a null check.
     * hasPrepared is reset so this preparation can report PREPARED once. prepare(mediaSource,
     * false, false) keeps the player's current position and state.
     */
    @Override
    public void prepare(final PlaybackRequest currentPlaybackRequest) {

        this.currentRequest = currentPlaybackRequest;
        this.hasPrepared = false;

        // canPlay accepts only ImageState and AudioState, so any other source throws before the
        // player is touched.
        if (!this.canPlay(currentPlaybackRequest.source)) {
            throw new UnsupportedSourceException("Unsupported Stream format/type detected.");
        }

        // Must come before createMediaSource, which reads this field rather than taking the
        // factory as an argument.
        dataSourceFactory = this.createDataSourceFactory(currentPlaybackRequest.source, true);
        MediaSource mediaSource = this.createMediaSource(this.getStreamUri(currentPlaybackRequest.source));

        this.player.prepare(mediaSource, false, false);

        SimpleExoPlayer currentPlayer = this.player;
        // Attaching only when the player instance changed, or stop() detached it, keeps a repeated
        // prepare on the same player from adding eventListener twice. The old player is detached
        // first so it stops calling back.
        if (this.attachedPlayer != currentPlayer) {
            detachPlayer();
            this.attachedPlayer = currentPlayer;
            if (currentPlayer != null) {
                // Before createPlayerView runs surfaceView is null, and a null holder is set
                // instead.
                currentPlayer.setVideoSurfaceHolder(surfaceView == null ? null : surfaceView.getHolder());
                currentPlayer.addVideoListener(eventListener);
                currentPlayer.addListener(eventListener);
            }
        }
        // With playWhenReady true, a single READY callback can move INIT to PREPARED and then to
        // PLAYING.
        this.player.setPlayWhenReady(true);
    }

    @Override
    public boolean hasMediaControls() {
        return true;
    }

    /**
     * Creates one Controls on first call and returns that same instance afterwards.
     */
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

    /**
     * getStreamUri and prepare rely on this same pair of types; anything else is rejected.
     */
    @Override
    public boolean canPlay(MediaState currentMedia) {
        return currentMedia instanceof ImageState || currentMedia instanceof AudioState;
    }

    /**
     * Both accepted types supply their URL from label; Uri.parse does not validate the string.
     */
    public Uri getStreamUri(MediaState currentMedia) {

        String currentSourceUrl = "";
        if (currentMedia instanceof ImageState) {
            final ImageState currentImage = (ImageState) currentMedia;
            currentSourceUrl = currentImage.label;
        } else if (currentMedia instanceof AudioState) {
            final AudioState currentAudio = (AudioState) currentMedia;
            currentSourceUrl = currentAudio.label;
        } else {
            throw new UnsupportedSourceException("Unsupported Stream format/type detected.");
        }

        return Uri.parse(currentSourceUrl);

    }

    /**
     * ImageState sources get an HTTP-only factory; every other source gets
     * DefaultDataSourceFactory, which can also open local file, asset and content URIs. Both send
     * the same user agent built with the name Player. With enableBandwidthMeter false, or before
     * createMediaPlayer has set the field, the meter passed is null.
     */
    public DataSource.Factory createDataSourceFactory(final MediaState currentMedia, final boolean enableBandwidthMeter) {

        DataSource.Factory dataSourceFactory;
        DefaultBandwidthMeter bandwidthMeter = null;

        if (enableBandwidthMeter) {
            bandwidthMeter = this.bandwidthMeter;
        }

        if (currentMedia instanceof ImageState) {
            dataSourceFactory = new DefaultHttpDataSourceFactory(Util.getUserAgent(requireContext(), "Player"), bandwidthMeter);
        } else {
            dataSourceFactory = new DefaultDataSourceFactory(requireContext(), Util.getUserAgent(requireContext(), "Player"), bandwidthMeter);
        }

        return dataSourceFactory;
    }

    /**
     * Picks the source type from the URI path and wraps dataSourceFactory, so it uses whatever
     * factory prepare stored last.
     */
    public MediaSource createMediaSource(Uri streamUri) {

        int type;
        if (TextUtils.isEmpty(null)) {
            String path = streamUri.getPath();
            // A URI with no path, such as an opaque one, gets type 3 and so is played through the
            // progressive branch.
            if (path == null) {
                type = 3;
            } else {
                // Worked cases: a path ending /a.m3u8 gives TYPE_HLS, /a.ism/Manifest gives
                // TYPE_SS, and /a.mp4 gives TYPE_OTHER, which goes to the progressive branch.
                type = Util.inferContentType(path);
            }
        } else {
            type = Util.inferContentType(".null");
        }

        MediaSource mediaSource = null;
        switch (type) {
            case C.TYPE_SS: {
                // SmoothStreaming
                DefaultSsChunkSource.Factory chunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
                SsMediaSource.Factory ssMediaSourceFactory =
                        new SsMediaSource.Factory(chunkSourceFactory, dataSourceFactory);

                SsManifestParser parser = new SsManifestParser();
                // A null stream-key list means the parsed manifest is passed on unfiltered.
                FilteringManifestParser manifestParser = new FilteringManifestParser<>(parser, null);
                ssMediaSourceFactory.setManifestParser(manifestParser);

                Objects.requireNonNull(streamUri);
                mediaSource = ssMediaSourceFactory.createMediaSource(streamUri);
                break;
            }
            case C.TYPE_HLS: {
                // HLS
                HlsMediaSource.Factory hlsMediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
                // HLS playlists are parsed through PlaylistParserFactory rather than the library's
                // default parser factory.
                PlaylistParserFactory playlistParserFactory = new PlaylistParserFactory();
                hlsMediaSourceFactory.setPlaylistParserFactory(playlistParserFactory);

                mediaSource = hlsMediaSourceFactory.createMediaSource(streamUri);
                break;
            }
            case C.TYPE_OTHER:
            case 3: {
                // Progressive
                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
                // Progressive sources use DUMMY as the DRM session manager, the default load error
                // policy and the library's default loading check interval.
                DrmSessionManager drmSessionManager = DrmSessionManager.DUMMY;
                DefaultLoadErrorHandlingPolicy loadErrorHandlingPolicy = new DefaultLoadErrorHandlingPolicy();

                mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                        .setDrmSessionManager(drmSessionManager).setLoadErrorHandlingPolicy(loadErrorHandlingPolicy)
                        .setContinueLoadingCheckIntervalBytes(ProgressiveMediaSource.DEFAULT_LOADING_CHECK_INTERVAL_BYTES).createMediaSource(streamUri);
                break;
            }

            // Any other type (DASH) throws PlayerException, for example "Unsupported type:
            // 0".
            default: {
                throw new PlayerException("Unsupported type: " + type);
            }
        }

        return mediaSource;
    }

    /**
     * Registers the fragment as the holder's callback, so surfaceCreated, surfaceChanged and
     * surfaceDestroyed arrive here until release() removes it.
     */
    @Override
    public View createPlayerView(final LayoutInflater inflater, final ViewGroup container) {
        View view = inflater.inflate(R.layout.fragment_media_player_layout, container, false);
        surfaceView = view.findViewById(R.id.media_player_surfaceView);
        surfaceView.getHolder().addCallback(this);
        return view;
    }

    @Override
    public void onPlaybackEvent(ScreenMode screenMode) {

    }

    /**
     * Undoes the INVISIBLE that stop() sets on the surface.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (surfaceView != null) {
            surfaceView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Removes eventListener and the surface but leaves attachedPlayer set. Controls.stop() still
     * calls into it after this returns.
     */
    public final void detachPlayer() {
        if (attachedPlayer == null) {
            return;
        }
        attachedPlayer.removeListener(eventListener);
        // attachedPlayer is only ever assigned from player, so its video component can be cast to
        // SimpleExoPlayer to reach removeVideoListener and clearVideoSurfaceHolder.
        ExoPlayer.VideoComponent videoComponent = attachedPlayer.getVideoComponent();
        if (videoComponent != null) {
            SimpleExoPlayer simpleExoPlayer = (SimpleExoPlayer) videoComponent;
            simpleExoPlayer.removeVideoListener(eventListener);

            SurfaceHolder surfaceHolder = surfaceView == null ? null : surfaceView.getHolder();

            // clearVideoSurfaceHolder clears only a matching holder, which is the surfaceView
            // holder that prepare set.
            simpleExoPlayer.clearVideoSurfaceHolder(surfaceHolder);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        updateLayout();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // This notifies the inherited playerListener, not eventListener.
        if (playerListener != null) {
            playerListener.onSurfaceReady();
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {

    }

    /**
     * Receives player state and video callbacks from the attached player and turns them into
     * fragment state changes, info codes for playerHost and error handling. Its constructor is
     * private, so only the eventListener field creates one.
     */
    public final class PlayerEventListener implements Player.EventListener, VideoListener {

        private PlayerEventListener() {
        }

        /**
         * Rotation and pixel aspect ratio are ignored; only the pixel size is passed to the
         * surface.
         */
        @Override
        public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
            AppLogger.log("info", TAG, "onVideoSizeChanged");
            surfaceView.setVideoSize(width, height);
        }

        /**
         * May report PREPARED before onPlayerStateChanged does; the bundle carries currentRequest
         * under player_item_source. It then applies any pending resume position and sends info
         * code 2.
         */
        @Override
        public void onRenderedFirstFrame() {
            AppLogger.log("info", TAG, "onRenderedFirstFrame");

            if (PlayerFragment.this.playerState == PlayerState.PLAYER_INIT && !PlayerFragment.this.hasPrepared) {
                PlayerFragment.this.hasPrepared = true;
                Bundle payload = new Bundle();
                payload.putParcelable("player_item_source", PlayerFragment.this.currentRequest);
                PlayerFragment.this.setPlayerStateWithBundle(PlayerState.PLAYER_PREPARED, payload);
            }

            if (PlayerFragment.this.resumePositionMs > 0) {
                PlayerFragment.this.player.seekTo(PlayerFragment.this.resumePositionMs);
                // Zeroing right after the seek stops the READY branch from seeking to the same
                // position again.
                PlayerFragment.this.resumePositionMs = 0;
            }

            // playerHost must implement PlayerHost.InfoCallback, since it is cast without a check
            // here and in onPlayerStateChanged.
            if (PlayerFragment.this.playerHost != null) {
                ((PlayerHost.InfoCallback) PlayerFragment.this.playerHost).onInfo(2);
            }
        }

        /**
         * Worked case after prepare: state INIT, playWhenReady true, hasPrepared false. READY sets
         * PREPARED, then the later check sees PREPARED with playWhenReady and sets PLAYING. If the
         * first frame already set PREPARED, READY goes straight to PLAYING. With state PAUSED and
         * playWhenReady false, PAUSED is set again. Other playback states are ignored.
         */
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
            // This local shadows the field: below, playerState alone means PREPARED, while
            // PlayerFragment.this.playerState is the current state.
            PlayerState playerState = PlayerState.PLAYER_PREPARED;
            AppLogger.log("info", TAG, "Play when Ready: " + playWhenReady + ", Playback State: " + playbackState);
            switch (playbackState) {
                case Player.STATE_READY: {
                    if (PlayerFragment.this.playerHost != null) {
                        ((PlayerHost.InfoCallback) PlayerFragment.this.playerHost).onInfo(1);
                    }
                    if (PlayerFragment.this.attachedPlayer.getPlayWhenReady()) {
                        if (PlayerFragment.this.playerState == PlayerState.PLAYER_INIT && !PlayerFragment.this.hasPrepared) {
                            PlayerFragment.this.hasPrepared = true;
                            PlayerFragment.this.setPlayerState(playerState);
                        }
                    }

                    // The pending position is applied here as well, so it takes effect on
                    // whichever of READY and the first frame comes first.
                    if (PlayerFragment.this.resumePositionMs > 0) {
                        PlayerFragment.this.player.seekTo(PlayerFragment.this.resumePositionMs);
                        PlayerFragment.this.resumePositionMs = 0;
                    }

                    // && binds tighter than ||. The condition is: already PLAYING, or getPlayWhenReady() is true
                    // while the state is PREPARED.
                    if (PlayerFragment.this.playerState == PlayerState.PLAYER_PLAYING || PlayerFragment.this.attachedPlayer.getPlayWhenReady() && PlayerFragment.this.playerState == playerState) {
                        PlayerFragment.this.setPlayerState(PlayerState.PLAYER_PLAYING);
                    } else if (PlayerFragment.this.playerState == PlayerState.PLAYER_PAUSED) {
                        PlayerFragment.this.setPlayerState(PlayerState.PLAYER_PAUSED);
                    }
                }
                break;
                // Buffering sends info code 0 and ended sends 3; neither changes playerState.
                case Player.STATE_BUFFERING:
                    if (playerHost != null) {
                        ((PlayerHost.InfoCallback) playerHost).onInfo(0);
                    }
                    break;
                case Player.STATE_ENDED:
                    if (playerHost != null) {
                        ((PlayerHost.InfoCallback) playerHost).onInfo(3);
                    }
                    break;
            }
        }

        /**
         * Reasons 0 to 4 are logged by name at debug level; any other value logs nothing.
         */
        @Override
        public void onPositionDiscontinuity(int reason) {
            switch (reason) {
                case 0:
                    AppLogger.log("debug", PlayerFragment.TAG, "Player Discontinuity : DISCONTINUITY_REASON_PERIOD_TRANSITION");
                    break;
                case 1:
                    AppLogger.log("debug", PlayerFragment.TAG, "Player Discontinuity : DISCONTINUITY_REASON_SEEK");
                    break;
                case 2:
                    AppLogger.log("debug", PlayerFragment.TAG, "Player Discontinuity : DISCONTINUITY_REASON_SEEK_ADJUSTMENT");
                    break;
                case 3:
                    AppLogger.log("debug", PlayerFragment.TAG, "Player Discontinuity : DISCONTINUITY_REASON_AD_INSERTION");
                    break;
                case 4:
                    AppLogger.log("debug", PlayerFragment.TAG, "Player Discontinuity : DISCONTINUITY_REASON_INTERNAL");
                    break;
            }
        }

        /**
         * Each error is logged, recorded to Crashlytics and the reports flushed before its type is
         * examined. Source errors caused by falling behind a live window or by parsing rebuild the
         * same source and prepare it again without calling errorCallback; every other path calls
         * errorCallback once with the same message when a callback is set.
         */
        @Override
        public void onPlayerError(ExoPlaybackException error) {
            String tag = PlayerFragment.TAG;
            AppLogger.log("error", tag, error.getMessage());

            FirebaseCrashlytics.getInstance().recordException(error);
            FirebaseCrashlytics.getInstance().sendUnsentReports();

            switch (error.type) {
                case ExoPlaybackException.TYPE_SOURCE: {
                    Throwable cause = error.getCause();
                    // A source error without a cause throws here; the cause is then cast to
                    // IOException.
                    Objects.requireNonNull(cause);
                    IOException sourceException = (IOException) cause;
                    if (sourceException instanceof BehindLiveWindowException) {
                        if (PlayerFragment.this.player == null) {
                            return;
                        }
                        MediaSource mediaSource = PlayerFragment.this.createMediaSource(getStreamUri(PlayerFragment.this.currentRequest.source));
                        // prepare(mediaSource, true, true) resets position and state, so playback
                        // restarts from the source's default position.
                        PlayerFragment.this.player.prepare(mediaSource, true, true);
                        return;
                    } else if (sourceException instanceof ParserException) {
                        // An earlier pending position is kept; otherwise the current one is saved
                        // and then sought to after the reset prepare. Example: failing at 42000 ms
                        // with nothing pending stores 42000.
                        if (PlayerFragment.this.resumePositionMs <= 0) {
                            PlayerFragment.this.resumePositionMs = PlayerFragment.this.playerControls.getPosition();
                        }
                        if (PlayerFragment.this.player == null) {
                            return;
                        }

                        MediaSource mediaSource = PlayerFragment.this.createMediaSource(getStreamUri(PlayerFragment.this.currentRequest.source));
                        PlayerFragment.this.player.prepare(mediaSource, true, true);
                        return;
                    } else if (PlayerFragment.this.errorCallback != null) {
                        PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                    }
                    break;
                }
                case ExoPlaybackException.TYPE_RENDERER: {
                    Throwable cause = error.getCause();
                    Objects.requireNonNull(cause);
                    Exception rendererException = (Exception) cause;
                    // Any other case-1 cause calls errorCallback and returns.
                    if (!(rendererException instanceof MediaCodecRenderer.DecoderInitializationException)) {
                        if (PlayerFragment.this.errorCallback != null) {
                            PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                        }
                        return;
                    }
                    MediaCodecRenderer.DecoderInitializationException mediaCodecDecoderException = (MediaCodecRenderer.DecoderInitializationException) rendererException;
                    // Within decoder initialisation failures, a decoder query failure, a required
                    // secure decoder and any other cause each call errorCallback once with the
                    // same message.
                    if (mediaCodecDecoderException.getCause() instanceof MediaCodecUtil.DecoderQueryException) {
                        if (PlayerFragment.this.errorCallback != null) {
                            PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                        }
                    } else {
                        if (mediaCodecDecoderException.secureDecoderRequired) {
                            if (PlayerFragment.this.errorCallback != null) {
                                PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                            }
                        } else if (PlayerFragment.this.errorCallback != null) {
                            PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                        }
                    }
                    break;
                }
                // TYPE_UNEXPECTED, TYPE_REMOTE and type 4 share one path: a warning is logged,
                // then errorCallback is called.
                case ExoPlaybackException.TYPE_UNEXPECTED:
                case ExoPlaybackException.TYPE_REMOTE:
                case 4:
                    error.getUnexpectedException();
                    AppLogger.log("warn", tag, "Playback Exception TYPE_UNEXPECTED.");
                    if (PlayerFragment.this.errorCallback != null) {
                        PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                    }
                    break;
                default:
                    if (PlayerFragment.this.errorCallback != null) {
                        PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                    }
                    break;
            }
        }

        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            AppLogger.log("info", TAG, "onTracksChanged");
            AppLogger.log("info", TAG, "Group Length : " + trackGroups.length);
            AppLogger.log("info", TAG, "Selection Length : " + trackSelections.length);

            // mappedTrackInfo is null before the selector has mapped any tracks, and then only the
            // groups are stored. The groups are stored whether or not the check fires, so a repeat
            // call with the same instance does nothing.
            if (trackGroups != PlayerFragment.this.trackGroups) {
                MappingTrackSelector.MappedTrackInfo mappedTrackInfo = PlayerFragment.this.trackSelector.getCurrentMappedTrackInfo();
                if (mappedTrackInfo != null) {
                    // Unsupported video, else unsupported audio, calls errorCallback once.
                    if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_VIDEO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        if (PlayerFragment.this.errorCallback != null) {
                            PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                        }
                    }
                    else if (mappedTrackInfo.getTypeSupport(C.TRACK_TYPE_AUDIO) == MappingTrackSelector.MappedTrackInfo.RENDERER_SUPPORT_UNSUPPORTED_TRACKS) {
                        if (PlayerFragment.this.errorCallback != null) {
                            PlayerFragment.this.errorCallback.onError("Error Occurred While Playing.");
                        }
                    }
                }
                PlayerFragment.this.trackGroups = trackGroups;
            }
        }

        /**
         * This and the remaining overrides only forward to the interfaces' default methods.
         */
        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            VideoListener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.EventListener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.EventListener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onSeekProcessed() {
            Player.EventListener.super.onSeekProcessed();
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) {
            Player.EventListener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.EventListener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.EventListener.super.onTimelineChanged(timeline, reason);
        }
    }

    /**
     * Transport controls over attachedPlayer, gated by playerState: pause only from PLAYING,
     * resume only from PAUSED, and seeks only while isPlaybackActive() holds. Each state change is
     * made after the matching player call.
     */
    public class Controls implements PlayerControls {
        @Override
        public void pause() {
            if (PlayerFragment.this.playerState == PlayerState.PLAYER_PLAYING) {

                // Clearing playWhenReady is what halts playback; the READY callback that follows
                // sees PAUSED and sets PAUSED again.
                PlayerFragment.this.attachedPlayer.setPlayWhenReady(false);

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

                // The READY callback that follows sees PLAYING and keeps PLAYING.
                PlayerFragment.this.attachedPlayer.setPlayWhenReady(true);
                PlayerFragment.this.setPlayerState(PlayerState.PLAYER_PLAYING);
            }
        }

        @Override
        public void release() {
            // stop() runs only from an active state. The player is released, and CLOSED set, only
            // when one was built.
            if (PlayerFragment.this.playerState == PlayerState.PLAYER_INIT
                    || PlayerFragment.this.playerState == PlayerState.PLAYER_PREPARED
                    || PlayerFragment.this.playerState == PlayerState.PLAYER_PAUSED
                    || PlayerFragment.this.playerState == PlayerState.PLAYER_PLAYING) {
                stop();
            }
            // Removing the holder callback stops surface events from reaching the fragment after
            // release.
            if (PlayerFragment.this.surfaceView != null) {
                PlayerFragment.this.surfaceView.getHolder().removeCallback(PlayerFragment.this);
            }
            if (PlayerFragment.this.player != null) {
                PlayerFragment.this.player.release();
                // With both references null, a later createMediaPlayer builds a fresh player.
                PlayerFragment.this.attachedPlayer = null;
                PlayerFragment.this.player = null;

                PlayerFragment.this.setPlayerState(PlayerState.PLAYER_CLOSED);
            }

        }

        /**
         * The scale factor selects a fit mode. Above 1.2 the video fits the screen width, below
         * 0.8 it fits the screen height, and 0.8 to 1.2 inclusive returns false with no change.
         */
        @Override
        public boolean setScale(float scaleFactor) {
            VideoSurfaceView videoSurface;
            if (scaleFactor > 1.2F) {
                // Fit the video to the screen width
                videoSurface = surfaceView;
                // While the video size is unknown (0) nothing is resized, yet true is still
                // returned. Example: screen width 1080 and video 1920x1080 give ratio 0.5625 and
                // height 607, the cast dropping the .5 of 607.5.
                if (videoSurface.videoWidth != 0 && videoSurface.videoHeight != 0) {
                    int width = ScreenUtils.getScreenSize(videoSurface.getContext()).x;
                    ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
                    layoutParams.width = width;
                    float aspectRatio = (float) videoSurface.videoHeight / videoSurface.videoWidth;
                    layoutParams.height = (int) (aspectRatio * width);
                    videoSurface.setLayoutParams(layoutParams);
                }
                return true;
            }
            if (scaleFactor < 0.8F) {
                // Fit the video to the screen height
                videoSurface = surfaceView;
                if (videoSurface.videoWidth != 0 && videoSurface.videoHeight != 0) {
                    // Example: screen height 1080 and video 1280x720 give ratio about 1.778 and
                    // width 1920.
                    int height = ScreenUtils.getScreenSize(videoSurface.getContext()).y;
                    ViewGroup.LayoutParams layoutParams = videoSurface.getLayoutParams();
                    layoutParams.height = height;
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
                // Clamped to the duration. Example: position 50000, interval 10000 and duration
                // 55000 seek to 55000.
                long newPos = Math.min(getPosition() + interval, getDuration());
                PlayerFragment.this.attachedPlayer.seekTo(newPos);
            }
        }

        @Override
        public void rewind(long interval) {
            if (PlayerFragment.this.isPlaybackActive()) {

                // Clamped at 0. Example: position 3000 and interval 10000 seek to 0.
                long newPos = Math.max(getPosition() - interval, 0L);
                PlayerFragment.this.attachedPlayer.seekTo(newPos);
            }
        }

        /**
         * No clamping here; the position is passed to the player as given.
         */
        @Override
        public void seekTo(long position) {
            if (PlayerFragment.this.isPlaybackActive()) {

                PlayerFragment.this.attachedPlayer.seekTo(position);
            }
        }

        /**
         * Returns 0 while no player is attached, for example after stop().
         */
        @Override
        public long getDuration() {
            long value = 0;
            if (PlayerFragment.this.attachedPlayer != null) {
                value = PlayerFragment.this.attachedPlayer.getDuration();
            }
            return value;
        }

        @Override
        public long getPosition() {
            long value = 0;
            if (PlayerFragment.this.attachedPlayer != null) {
                value = PlayerFragment.this.attachedPlayer.getCurrentPosition();
            }
            return value;
        }

        /**
         * Order matters: detachPlayer leaves attachedPlayer set, so getPosition still reads the
         * real position for the player_item_played_for payload before the field is nulled, after
         * which it would return 0. The player is stopped but not released, so createMediaPlayer
         * can reuse it.
         */
        @Override
        public void stop() {

            PlayerFragment.this.detachPlayer();

            Bundle payload = new Bundle();
            payload.putLong("player_item_played_for", getPosition());
            if (PlayerFragment.this.attachedPlayer != null) {
                PlayerFragment.this.attachedPlayer.stop();
            }
            // Detached above, so the next prepare attaches the player again.
            PlayerFragment.this.attachedPlayer = null;
            PlayerFragment.this.setPlayerStateWithBundle(PlayerState.PLAYER_STOPPED, payload);

            if (PlayerFragment.this.surfaceView != null) {
                PlayerFragment.this.surfaceView.setVisibility(View.INVISIBLE);
            }
            // Cleared so onTracksChanged checks track support again for the next source.
            PlayerFragment.this.trackGroups = null;
        }

    }
}
