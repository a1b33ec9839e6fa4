/*
 * Stand-in for com.github.chrisbanes.photoview.PhotoView (PhotoView 2.x, not served to this
 * build). It hands on to the served PhotoView 1.2.4 view, uk.co.senab.photoview.PhotoView, which
 * has the zoom members the app calls (setMinimumScale, setMaximumScale).
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;

public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
