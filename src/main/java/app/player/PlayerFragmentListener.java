package app.player;

import android.content.res.Configuration;

public abstract class PlayerFragmentListener
{
    /**
     * Called from surfaceCreated once the player surface exists.
     */
    public abstract void onSurfaceReady();

    /**
     * Called from onDestroyView once the player surface is gone. Nothing is held on the surface,
     * so there is nothing to release here.
     */
    public void onSurfaceDetached() {
    }

    public abstract void onConfigChanged(Configuration newConfig);
}
