package com.jalrazo.player.ui;

import android.view.View;

import app.player.PlayerControls;

import java.util.Objects;

final public class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final public PlayerLayoutHolder controller;

    public UiVisibilityListener(PlayerLayoutHolder controller) {
        this.controller = controller;
    }

    @Override
    final public void onSystemUiVisibilityChange(int visibility) {
        PlayerLayoutHolder controller1 = controller;
        // Fails fast with NullPointerException if the listener was built without a holder.
        Objects.requireNonNull(controller1);

        // Zero means no system UI flags are set, so the system bars are shown again; the overlay
        // returns only while playing.
        if (visibility == 0) {
            PlayerControls overlayController = controller1.overlay.controller;
            if (overlayController != null ? overlayController.isPlaying() : false)
                controller1.overlay.show();
        }
    }
}
