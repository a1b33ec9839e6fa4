package app.ui.layout;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.recyclerview.widget.RecyclerView;

import g.s.b.e0;
import g.s.b.r;
import g.s.b.s;
import g.s.b.v;
import g.s.b.x;

public class CenterSnapHelper extends s {
    public Context context;
    public x orientationHelper;

    @Override
    public void a(RecyclerView recyclerView) {
        super.a(recyclerView);
        if (recyclerView != null) {
            this.context = recyclerView.getContext();
            new Scroller(this.context, new DecelerateInterpolator());
        } else {
            this.context = null;
        }
        super.a(recyclerView);
    }

    /**
     * Only index 0 is set. Index 1 stays 0, so the snap distance is applied along one axis only.
     */
    @Override
    public int[] b(RecyclerView.m_2 layoutManager, View targetView) {
        int[] out = new int[2];
        // The helper is built on first use from the layout manager passed then, and is reused on
        // every later call.
        x orientationHelper = this.orientationHelper;
        if (orientationHelper == null) {
            this.orientationHelper = new v(layoutManager);
            orientationHelper = this.orientationHelper;
        }
        out[0] = orientationHelper.e(targetView) - orientationHelper.k();
        return out;
    }

    @Override
    public RecyclerView.w c(RecyclerView.m_2 layoutManager) {
        if (layoutManager instanceof RecyclerView.w.b) {
            // context is null before any a() call or after a(null), and then no scroller is
            // returned.
            if (this.context == null) {
                return null;
            }
            return new r(this.context) {
                @Override
                public float f(DisplayMetrics displayMetrics) {
                    // 25 divided by the screen density, e.g. 25 / 480 ≈ 0.052 at 480 dpi.
                    return 25.0f / ((float) displayMetrics.densityDpi);
                }

                @Override
                public void c(View targetView, RecyclerView.x state, RecyclerView.w.a action) {
                    int[] distance = CenterSnapHelper.this.b(layoutManager, targetView);
                    int dx = distance[0];
                    // The value from g is clamped to 1..300, so even a zero distance yields 1.
                    action.b(dx, distance[0], Math.max(1, Math.min(300, g(Math.abs(dx)))), j);
                }
            };
        } else if (layoutManager instanceof RecyclerView.w.b) {
            return new e0(this, a.getContext());
        } else {
            return null;
        }
    }

    @Override
    public View d(RecyclerView.m_2 layoutManager) {
        x orientationHelper = this.orientationHelper;
        if (orientationHelper == null) {
            this.orientationHelper = new v(layoutManager);
            orientationHelper = this.orientationHelper;
        }
        View snapView = null;
        if (layoutManager != null) {
            // Ties keep the earlier child. No children or a null layout manager gives null.
            int childCount = layoutManager.y();
            if (childCount > 0) {
                int snapDistanceMin = Integer.MAX_VALUE;
                int snapStart = orientationHelper.k();
                for (int i = 0; i < childCount; i++) {
                    View child = layoutManager.x(i);
                    int snapDistance = Math.abs(orientationHelper.e(child) - snapStart);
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
