package app.player;

import android.content.res.Configuration;

public abstract class PlayerFragmentListener
{
    /**
     * Called from surfaceCreated once the player surface exists.
     */
    public abstract void onSurfaceReady();

    public abstract void onConfigChanged(Configuration newConfig);
}
