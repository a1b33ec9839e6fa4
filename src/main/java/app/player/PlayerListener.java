/*
 * A one-method callback through which overlays end playback.
 */
package app.player;

/**
 * Lets the player overlays end playback; restore also returns the portrait layout.
 */
public interface PlayerListener
{
    void stopPlayer(boolean restore);
}
