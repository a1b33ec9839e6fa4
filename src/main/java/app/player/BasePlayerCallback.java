/*
 * Abstract callback that joins the layout controller and state-change callbacks, and requires a
 * playback-finished hook.
 */
package app.player;

import com.jalrazo.player.ui.PlayerLayoutHolder.ControllerCallback;

/*
   The callback for the PlayerLayout.
 */

public abstract class BasePlayerCallback implements ControllerCallback, StateChangeListener
{

    public abstract void onPlaybackFinished();

}
