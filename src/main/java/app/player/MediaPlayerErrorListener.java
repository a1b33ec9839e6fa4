/*
 * Turns any MediaPlayer error into one fixed message for the owning fragment's errorCallback; the
 * what and extra codes are ignored.
 */
package app.player;

import android.media.MediaPlayer;

public final class MediaPlayerErrorListener implements MediaPlayer.OnErrorListener {
  public final MediaPlayerFragment owner;

  /**
   * Always returns true, so MediaPlayer treats the error as handled and does not call the
   * completion listener.
   */
  @Override public final boolean onError(MediaPlayer mp, int what, int extra) {
    // With no callback set, the error is dropped, yet it is still reported as handled.
    if( owner.errorCallback != null ) {
      owner.errorCallback.onError( "Error Occurred While Playing." ) ;
    }
    return true ;
  }

  public MediaPlayerErrorListener(MediaPlayerFragment owner) {
    this.owner = owner;
  }
}
