package app.player;

/*
    The state of the current playback.
 */

public enum PlayerState
{
    /**
     * Only PREPARED, PAUSED and PLAYING count as active playback for seeking.
     */
    PLAYER_IDLE, PLAYER_INIT, PLAYER_PREPARED, PLAYER_PLAYING, PLAYER_PAUSED, PLAYER_STOPPED, PLAYER_CLOSED
}
