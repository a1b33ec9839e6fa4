/*
 * A ConstraintLayout subclass that adds no behaviour, only the constructor used when it is
 * inflated from XML.
 */
package com.jalrazo.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.constraintlayout.widget.ConstraintLayout;

public class SlidingConstraintLayout extends ConstraintLayout {
	public SlidingConstraintLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
