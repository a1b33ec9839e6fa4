/*
 * Stand-in for com.google.android.youtube.player.YouTubePlayer (YouTube Android Player API, not
 * served to this build): the player interface and its listener types. No player is ever handed
 * out by this stand-in, because initialization always fails with SERVICE_MISSING.
 */
package com.google.android.youtube.player;

/**
 * Declares only part of the API's player methods; calls such as cueVideo, isPlaying or
 * setFullscreen are absent here.
 */
public interface YouTubePlayer {

    void loadVideo(String videoId, int timeMillis);

    void loadPlaylist(String playlistId, int startIndex, int timeMillis);

    void play();

    void pause();

    void seekToMillis(int milliSeconds);

    void seekRelativeMillis(int milliSeconds);

    int getCurrentTimeMillis();

    int getDurationMillis();

    void setPlayerStyle(PlayerStyle style);

    void setShowFullscreenButton(boolean show);

    void setOnFullscreenListener(OnFullscreenListener listener);

    void setPlayerStateChangeListener(PlayerStateChangeListener listener);

    void setPlaybackEventListener(PlaybackEventListener listener);

    void setPlaylistEventListener(PlaylistEventListener listener);

    /** Throws IllegalStateException("This YouTubePlayer has been released") once released. */
    void release();

    /** What a player is initialized from: a YouTubePlayerView or a player fragment. */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    interface PlayerStateChangeListener {
        void onLoading();

        void onLoaded(String videoId);

        void onAdStarted();

        void onVideoStarted();

        void onVideoEnded();

        void onError(ErrorReason reason);
    }

    interface PlaybackEventListener {
        void onPlaying();

        void onPaused();

        void onStopped();

        void onBuffering(boolean isBuffering);

        void onSeekTo(int newPositionMillis);
    }

    interface PlaylistEventListener {
        void onPrevious();

        void onNext();

        void onPlaylistEnded();
    }

    interface OnFullscreenListener {
        void onFullscreen(boolean fullscreen);
    }

    enum ErrorReason {
        EMBEDDING_DISABLED,
        BLOCKED_FOR_APP,
        NOT_PLAYABLE,
        NETWORK_ERROR,
        UNAUTHORIZED_OVERLAY,
        PLAYER_VIEW_TOO_SMALL,
        PLAYER_VIEW_NOT_VISIBLE,
        EMPTY_PLAYLIST,
        AUTOPLAY_DISABLED,
        USER_DECLINED_RESTRICTED_CONTENT,
        USER_DECLINED_HIGH_BANDWIDTH,
        UNEXPECTED_SERVICE_DISCONNECTION,
        INTERNAL_ERROR,
        UNKNOWN
    }

    enum PlayerStyle {
        DEFAULT,
        MINIMAL,
        CHROMELESS
    }
}
