package com.jalrazo.player.ui;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

final public class ScaleTouchListener implements View.OnTouchListener {
    final public PlayerLayoutHolder controller;

    public ScaleTouchListener(PlayerLayoutHolder controller) {
        this.controller = controller;
    }

    @Override
    final public boolean onTouch(View view, MotionEvent motionEvent) {
        ScaleGestureDetector scaleGesture = controller.scaleDetector;
        ScaleGestureDetector scaleGesture2;
        // The detector is created on first touch and cached on the holder for later events.
        if (scaleGesture == null) {
            scaleGesture2 = new ScaleGestureDetector(controller.activity, controller.scaleListener);
            controller.scaleDetector = scaleGesture2;
        } else
            scaleGesture2 = scaleGesture;

        scaleGesture2.onTouchEvent(motionEvent);
        // Returning false leaves the event unconsumed, so the view's click handling still runs.
        return false;
    }
}
