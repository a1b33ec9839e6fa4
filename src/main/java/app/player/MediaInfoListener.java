/*
 * Handles MediaPlayer info events for a MediaPlayerFragment. It logs every event and forwards
 * buffering start, buffering end and rendering start to the host as codes 0, 1 and 2. It also
 * marks the player as playing once video rendering starts.
 */
package app.player;

import android.media.MediaPlayer;

import common.util.AppLogger;

public final class MediaInfoListener implements MediaPlayer.OnInfoListener {
  public final MediaPlayerFragment owner;

  @Override public final boolean onInfo(MediaPlayer mp, int what, int extra) {
    // Stays false for any code not listed below, so those events are reported back to the player
    // as not handled.
    boolean retValue= false ;
    AppLogger.log( "info" , MediaPlayerFragment.TAG, "What : " +
        what +
        " Extra : "
        +
        extra ) ;
    switch( what ) {
      // Track lagging is only reported as handled, with no further action.
      case MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:{
        retValue= true ;
      }
      break ;
      case MediaPlayer.MEDIA_INFO_BUFFERING_END:{
        retValue= true ;
        // The host must implement PlayerHost.InfoCallback, or this cast throws ClassCastException.
        if( owner.playerHost != null ) {
          ( (PlayerHost.InfoCallback) owner.playerHost ).onInfo( 1 ) ;
        }
      }
      break ;
      case MediaPlayer.MEDIA_INFO_BUFFERING_START: {
        retValue= true ;
        if( owner.playerHost != null ) {
          ( (PlayerHost.InfoCallback) owner.playerHost ).onInfo( 0 ) ;
        }
      }
      break ;
      case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:{
        retValue= true ;
        AppLogger.log( "info" , MediaPlayerFragment.TAG, "MEDIA_INFO_VIDEO_RENDERING_START" ) ;
        // Rendering has begun, so the renderTimeoutTask post queued by PreparedListener is dropped
        // before the state becomes playing.
        if( owner.handler != null ) {
          owner.handler.removeCallbacks( owner.renderTimeoutTask ) ;
        }
        // The state is set before the host hears code 2, so the host sees the playing state.
        owner.setPlayerState(PlayerState.PLAYER_PLAYING);
        if( owner.playerHost != null ) {
          ( (PlayerHost.InfoCallback) owner.playerHost ).onInfo( 2 ) ;
        }
      }
      break ;
    }
    return retValue ;
  }

  public MediaInfoListener(MediaPlayerFragment owner) {
    this.owner = owner;
  }
}
