package app.player;

/*
    Player controls that handles the play, pause, stop sequences.
 */

public interface PlayerControls
{
    /*
        Controls
     */
    void resume();

    void pause();

    void stop();

    /**
     * Positions and offsets are in milliseconds, as MediaPlayer's seekTo uses them.
     */
    void release();

    /*
        Media Actions
     */
    void seekTo(long millis);

    void fastForward(long millis);

    void rewind(long millis);

    long getDuration();

    long getPosition();

    boolean isPlaying();

    boolean isPaused();

    boolean setScale(float scaleFactor);
}
