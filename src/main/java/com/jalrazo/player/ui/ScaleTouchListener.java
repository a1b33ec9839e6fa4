/*
 * Routes every touch event through the holder's shared scale detector, creating it on first use
 * and storing it in the holder.
 */
package com.jalrazo.player.ui;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

final public class ScaleTouchListener implements View.OnTouchListener {
    final public PlayerLayoutHolder holder;

    public ScaleTouchListener(PlayerLayoutHolder holder) {
        this.holder = holder;
    }

    @Override
    final public boolean onTouch(View view, MotionEvent motionEvent) {
        ScaleGestureDetector cached = holder.scaleDetector;
        ScaleGestureDetector detector;
        if (cached == null) {
            detector = new ScaleGestureDetector(holder.activity, holder.scaleListener);
            holder.scaleDetector = detector;
        } else
            detector = cached;

        detector.onTouchEvent(motionEvent);
        // Returning false leaves the event unconsumed, so the view's own handling, such as clicks,
        // still runs.
        return false;
    }
}
