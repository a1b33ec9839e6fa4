/*
 * Snaps a RecyclerView so that the child whose decorated start edge lies nearest the list's padded
 * start is aligned to it, measuring only horizontally. findSnapView() picks that child, and
 * calculateDistanceToFinalSnap() gives the scroll needed to reach it. Both share one
 * OrientationHelper, which is built from the first layout manager they receive and then kept.
 * createScroller() needs the context captured by attachToRecyclerView(), and its scroller calls
 * calculateDistanceToFinalSnap() again once the target view is found.
 */
package app.ui.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.OrientationHelper;

public class CenterSnapHelper extends LinearSnapHelper {
    public Context context;
    public OrientationHelper orientationHelper;

    @Override
    public void attachToRecyclerView(RecyclerView recyclerView) {
        super.attachToRecyclerView(recyclerView);
        // The context is kept for createScroller(), which cannot build a LinearSmoothScroller
        // without it; detaching with null clears it.
        if (recyclerView != null) {
            this.context = recyclerView.getContext();
            new Scroller(this.context, new DecelerateInterpolator());
        } else {
            this.context = null;
        }
        super.attachToRecyclerView(recyclerView);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(RecyclerView.LayoutManager layoutManager, View targetView) {
        int[] out = new int[2];
        OrientationHelper orientationHelper = this.orientationHelper;
        if (orientationHelper == null) {
            this.orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            orientationHelper = this.orientationHelper;
        }
        // Only x is set and out[1] stays 0, so there is no vertical snap. Example: a target whose
        // decorated start is 140 with a start padding of 16 gives dx 124, a 124 px scroll toward
        // the end.
        out[0] = orientationHelper.getDecoratedStart(targetView) - orientationHelper.getStartAfterPadding();
        return out;
    }

    @Override
    public RecyclerView.SmoothScroller createScroller(RecyclerView.LayoutManager layoutManager) {
        if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            // context is null before any attachToRecyclerView() call or after attachToRecyclerView(null), and then no scroller is
            // returned.
            if (this.context == null) {
                return null;
            }
            return new LinearSmoothScroller(this.context) {
                @Override
                protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                    // Speed is 25 ms per inch: at densityDpi 320 each pixel takes about 0.078 ms,
                    // so a 1000 px scroll lasts roughly 78 ms.
                    return 25.0f / ((float) displayMetrics.densityDpi);
                }

                @Override
                protected void onTargetFound(View targetView, RecyclerView.State state, RecyclerView.SmoothScroller.Action action) {
                    int[] distance = CenterSnapHelper.this.calculateDistanceToFinalSnap(layoutManager, targetView);
                    int dx = distance[0];
                    // The value from calculateTimeForDeceleration is clamped to 1..300, so even a zero distance yields 1.
                    action.update(dx, distance[1], Math.max(1, Math.min(300, calculateTimeForDeceleration(Math.abs(dx)))), mDecelerateInterpolator);
                }
            };
        } else if (layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider) {
            return super.createScroller(layoutManager);
        } else {
            return null;
        }
    }

    @Override
    public View findSnapView(RecyclerView.LayoutManager layoutManager) {
        OrientationHelper orientationHelper = this.orientationHelper;
        if (orientationHelper == null) {
            this.orientationHelper = OrientationHelper.createHorizontalHelper(layoutManager);
            orientationHelper = this.orientationHelper;
        }
        View snapView = null;
        if (layoutManager != null) {
            int childCount = layoutManager.getChildCount();
            if (childCount > 0) {
                // A child's distance is the absolute gap between its decorated start and the
                // padded start. The first child with the smallest gap wins ties, and null is
                // returned when there is no layout manager or no child.
                int snapDistanceMin = Integer.MAX_VALUE;
                int snapStart = orientationHelper.getStartAfterPadding();
                for (int i = 0; i < childCount; i++) {
                    View child = layoutManager.getChildAt(i);
                    int snapDistance = Math.abs(orientationHelper.getDecoratedStart(child) - snapStart);
                    if (snapDistance < snapDistanceMin) {
                        snapDistanceMin = snapDistance;
                        snapView = child;
                    }
                }
            }
        }
        return snapView;
    }
}
