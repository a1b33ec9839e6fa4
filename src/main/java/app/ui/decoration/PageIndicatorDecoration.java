/*
 * Draws a row of round-capped dashes under a RecyclerView, one per adapter item, and highlights
 * the first visible item's dash. The highlight slides to the next dash as that child scrolls off
 * the left edge. getItemOffsets reserves bottomOffset under every item for the row, and onDrawOver
 * paints all inactive dashes, then the active part over them.
 */
package app.ui.decoration;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalrazo.yify.R;

public class PageIndicatorDecoration extends RecyclerView.ItemDecoration {
	/**
	 * System display density turns the dp sizes below into pixels, e.g. at 2.0 bottomOffset is 32
	 * px and each dash is 32 px long with 16 px gaps.
	 */
	public final static float density = Resources.getSystem().getDisplayMetrics().density;
	public final int bottomOffset;

	public final float strokeWidth;
	public final float dotLength;
	public final float dotGap;

	public final Interpolator interpolator;

	public final Paint paint;

	public int activeColor = Color.WHITE;

	public int inactiveColor = 0x66FFFFFF;

	public PageIndicatorDecoration(Context context) {
		this.bottomOffset = (int) (16 * density);
		this.strokeWidth = 4 * density;
		this.dotLength = 16 * density;
		this.dotGap = 8 * density;
		this.interpolator = new AccelerateDecelerateInterpolator();
		this.paint = new Paint();

		activeColor = context.getResources().getColor(R.color.yts_green);
		inactiveColor = context.getResources().getColor(R.color.black);

		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
	}


	@Override
	public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		outRect.set(0, 0, 0, 0);

		outRect.bottom = bottomOffset;
	}

	@Override
	public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
		if (null == parent.getAdapter()) {
			return;
		}

		final int itemCount = parent.getAdapter().getItemCount();
		// At density 1, three items give 16*3 + 8*2 = 64 px, centred by left = (width - 64) / 2,
		// and zero items give a width of 0.
		final float dotsWidth = dotLength * itemCount + dotGap * (Math.max(0, itemCount - 1));
		final float left = (parent.getWidth() - dotsWidth) / 2.0f;
		// Places the dashes midway in the reserved strip, half of bottomOffset above the bottom
		// edge.
		final float top = parent.getHeight() - bottomOffset / 2.0f;

		//draw inactive color base
		paint.setColor(inactiveColor);

		float currPoint = left;
		float runningPoint = dotLength + dotGap;
		for (int i = 0; i < itemCount; i++) {
			c.drawLine(currPoint, top, currPoint + dotLength, top, paint);
			currPoint += runningPoint;
		}


		//draw active color
		LinearLayoutManager llm = (LinearLayoutManager) parent.getLayoutManager();

		if (null == llm) {
			return;
		}

		int position = llm.findFirstVisibleItemPosition();

		if (-1 == position) {
			return;
		}

		View activeChild = llm.findViewByPosition(position);

		if (null == activeChild) {
			return;
		}

		int childLeft = activeChild.getLeft();
		int childWidth = activeChild.getWidth();

		// Gives the share of the first visible child scrolled past the left edge, e.g. left -150
		// and width 600 give 0.25 before easing.
		float offset = childLeft * -1 / (float) childWidth;
		float progress = interpolator.getInterpolation(offset);

		paint.setColor(activeColor);

		runningPoint = dotLength + dotGap;

		// At rest the whole active dash is drawn. Mid-scroll, the current dash is cut from its
		// left while the next one grows from its left by the same progress, e.g. 0.25 leaves 75%
		// of one and 25% of the other.
		if (0.0f == progress) {
			currPoint = left + runningPoint * position;

			c.drawLine(currPoint, top, currPoint + dotLength, top, paint);
		} else {
			float currentDotLeft = left + runningPoint * position;

			c.drawLine(currentDotLeft + dotLength * progress, top, currentDotLeft + dotLength, top, paint);

			// The last item has no next dash to grow into.
			if (position >= itemCount - 1) {
				return;
			}

			float nextDotLeft = currentDotLeft + runningPoint * 1;

			c.drawLine(nextDotLeft, top, nextDotLeft + dotLength * progress, top, paint);
		}
	}
}
