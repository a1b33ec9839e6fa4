/*
 * Blocks user interaction on a CarouselView through one public flag. While the flag is true, this
 * view intercepts every touch and then consumes it itself; while it is false, both hooks defer to
 * CarouselView. The flag can be flipped at any time and takes effect from the next event.
 */
package com.jalrazo.yify.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.synnapps.carouselview.CarouselView;

/**
 * A carousel that can be made untouchable: while set, every touch is taken by this view and
 * consumed, so the pages cannot be swiped and nothing inside reacts.
 */
public class UntouchableCarouselView extends CarouselView {
	public boolean untouchable = false;

	public UntouchableCarouselView(Context context) {
		super(context);
	}

	public UntouchableCarouselView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UntouchableCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public void setUntouchable(boolean untouchable) {
		this.untouchable = untouchable;
	}

	/**
	 * The || short-circuits, so CarouselView's own handling is skipped entirely while untouchable.
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Intercepting keeps the events away from the pager inside.
		return untouchable || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Consumed while untouchable, so the touch goes no further.
		return untouchable || super.onTouchEvent(ev);
	}
}
