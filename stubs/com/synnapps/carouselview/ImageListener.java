/*
 * Stand-in for com.synnapps.carouselview.ImageListener (carouselview, not served to this build):
 * fills the ImageView of each carousel page.
 */
package com.synnapps.carouselview;

import android.widget.ImageView;

public interface ImageListener {
    void setImageForPosition(int position, ImageView imageView);
}
