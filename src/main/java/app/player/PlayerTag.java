package app.player;

/**
 * Receives the player's info codes: 0 loading or buffering, 1 ready, 2 started (first frame), 3 ended.
 */
public interface PlayerTag
{
    void onPlaybackStateChanged(int status);
}
