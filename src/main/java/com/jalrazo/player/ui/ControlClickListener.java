package com.jalrazo.player.ui;

import android.view.View;

final public class ControlClickListener implements View.OnClickListener {
    final public PlayerLayoutHolder controller;

    public ControlClickListener(PlayerLayoutHolder controller) {
        this.controller = controller;
    }

    @Override
    final public void onClick(View view) {
        TimedPlayerOverlay overlay = controller.overlay;
        // Toggles the overlay: hides it when active, otherwise shows it again.
        if (overlay != null ? overlay.active : false)
            overlay.hide();
        else if (overlay != null)
            overlay.show();
    }
}
