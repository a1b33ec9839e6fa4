/*
 * Runnable that passes a fixed playback error message to the owner's error callback, if one is
 * set.
 */
package app.player;

public final class ErrorNotifier implements Runnable {
  public final MediaPlayerFragment owner;

  @Override public final void run() {
    if( owner.errorCallback != null ) {
      owner.errorCallback.onError( "Error Occurred While Playing." ) ;
    }
  }

  public ErrorNotifier(MediaPlayerFragment owner) {
    this.owner = owner;
  }
}
