package app.media.type;

/**
 * Kinds of media a player can show; ControlsConfig defaults to LIVE.
 */
public enum MediaKind {
    LIVE,
    RECORDED,
    YT_VIDEO,
    YT_PLAYLIST
}
