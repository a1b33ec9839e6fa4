/*
 * Brings the player controls back when the system bars reappear, but only while the overlay's
 * controller reports that playback is running.
 */
package com.jalrazo.player.ui;

import android.view.View;

import app.player.PlayerControls;

import java.util.Objects;

final public class UiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    final public PlayerLayoutHolder holder;

    public UiVisibilityListener(PlayerLayoutHolder holder) {
        this.holder = holder;
    }

    @Override
    final public void onSystemUiVisibilityChange(int visibility) {
        PlayerLayoutHolder layoutHolder = holder;
        Objects.requireNonNull(layoutHolder);

        // SYSTEM_UI_FLAG_VISIBLE is zero, so this matches only when no hiding flag is set;
        // holder.overlay must be non-null here.
        if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
            PlayerControls overlayController = layoutHolder.overlay.controller;
            if (overlayController != null ? overlayController.isPlaying() : false)
                layoutHolder.overlay.show();
        }
    }
}
