/*
 * Releases the web player view of the fragment it holds; WebYouTubePlayerFragment posts it to that
 * view from onReady.
 */
package app.player;

public final class ReleasePlayerViewTask implements Runnable {
    public final WebYouTubePlayerFragment controls;

    public ReleasePlayerViewTask(WebYouTubePlayerFragment controls) {
        this.controls = controls;
    }

    @Override
    public final void run() {
        controls.webPlayerView.release();
    }
}
