/*
 * Callback that receives a player state together with a Bundle of extras.
 */
package app.player;

import android.os.Bundle;

public interface StateChangeListener {
  void onStateChanged(PlayerState state, Bundle extras) ;
}
