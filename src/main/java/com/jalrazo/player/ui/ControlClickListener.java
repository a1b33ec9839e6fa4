/*
 * Handles view clicks by showing or hiding whichever overlay the shared holder currently has.
 */
package com.jalrazo.player.ui;

import android.view.View;

final public class ControlClickListener implements View.OnClickListener {
    final public PlayerLayoutHolder holder;

    public ControlClickListener(PlayerLayoutHolder holder) {
        this.holder = holder;
    }

    @Override
    final public void onClick(View view) {
        // Read at click time rather than cached, since clearViews sets the holder's overlay to
        // null; a null overlay makes the click do nothing.
        TimedPlayerOverlay overlay = holder.overlay;
        // Toggles the overlay: hides it when active, otherwise shows it again.
        if (overlay != null ? overlay.active : false)
            overlay.hide();
        else if (overlay != null)
            overlay.show();
    }
}
