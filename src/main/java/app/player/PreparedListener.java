package app.player;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
  public final MediaPlayerFragment owner;

  /**
   * Starts playback as soon as the player is prepared. It then schedules renderTimeoutTask once on
   * the main looper, 30 seconds ahead.
   */
  @Override public final void onPrepared(MediaPlayer mp) {
    owner.mediaPlayer = mp ;
    mp.setOnInfoListener( owner.infoListener ) ;
    mp.setOnCompletionListener( owner.completionListener ) ;
    mp.start() ;
    owner.setPlayerState( PlayerState.PLAYER_PREPARED ) ;
    // Removing any earlier post first keeps at most one pending renderTimeoutTask.
    if( owner.handler != null ) {
      owner.handler.removeCallbacks( owner.renderTimeoutTask ) ;
    }
    if( owner.handler == null ) {
      owner.handler = new Handler( Looper.getMainLooper() ) ;
    }
    owner.handler.postDelayed( owner.renderTimeoutTask , 30000 ) ;
  }

  public PreparedListener(MediaPlayerFragment owner) {
    this.owner = owner;
  }
}
