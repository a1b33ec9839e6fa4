/*
 * Keeps the player screen's views, controller and config together and owns the listeners attached
 * to them. The touch listener feeds pinch gestures to scaleListener, which passes the scale factor
 * to the controller; clearViews tears the views down and reports to the callback that no overlay
 * remains.
 */
package com.jalrazo.player.ui;

import android.app.Activity;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.player.PlayerControls;

import androidx.constraintlayout.widget.ConstraintSet;

/**
 * PlayerLayoutHolder holds the player layout views, the `overlay` (the player ui)
 * and the `controller` that controls the player.
 */
public class PlayerLayoutHolder {
    public static final String TAG = "g";

    public ConstraintLayout root;
    public ViewGroup extraView;
    public ViewGroup overlayContainer;
    public PlayerOverlay baseView;
    public TimedPlayerOverlay overlay;

    public ConstraintSet constraintSet;
    public Activity activity;

    public PlayerControls controller;
    public ControllerCallback callback;
    public ControlsConfig config;

    /**
     * Created by ScaleTouchListener on the first touch and reused after that.
     */
    public ScaleGestureDetector scaleDetector;

    public PlayerLayoutHolder(Activity activity) {
        this.activity = activity;
    }

    public interface ControllerCallback {
        void onOverlayChanged(TimedPlayerOverlay<?> overlay);
    }

    public View.OnSystemUiVisibilityChangeListener uiVisibilityListener
            = new UiVisibilityListener(this);

    public View.OnTouchListener touchListener
            = new ScaleTouchListener(this);

    public ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // The returned flag tells the detector whether to reset its base span; false, as when
            // no controller is set, lets the factor keep accumulating.
            if (controller != null)
                return controller.setScale(detector.getScaleFactor());

            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Returning true is needed for the detector to go on calling onScale for this gesture.
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {
        }
    };

    public View.OnClickListener clickListener
            = new ControlClickListener(this);

    /**
     * Expects root and overlay to be set. Listeners come off before the views are removed and
     * released, and afterwards every view field is null, so the holder needs new views before it
     * is used again.
     */
    public void clearViews() {
        root.setOnSystemUiVisibilityChangeListener(null);
        root.setOnClickListener(null);
        if (overlay != null) overlay.onDetach();
        overlay.hide();
        if (extraView != null) root.removeView(extraView);
        root.removeView(overlayContainer);
        extraView = null;
        overlayContainer = null;
        if (baseView != null) {
            baseView.release();
            baseView = null;
        }
        overlay.release();
        overlay = null;
        // Null is sent before the callback is dropped, so its owner learns that no overlay is
        // active.
        if (callback != null) callback.onOverlayChanged(null);
        callback = null;
        root = null;
    }
}
