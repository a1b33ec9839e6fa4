/*
 * Stand-in for com.synnapps.carouselview.CarouselView (carouselview, not served to this build):
 * a FrameLayout holding a ViewPager of ImageViews. setPageCount builds the pages, each filled by
 * the ImageListener; while attached to a window the carousel moves on to the next page every
 * 3.5 seconds, wrapping round after the last one.
 */
package com.synnapps.carouselview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class CarouselView extends FrameLayout {

    private static final long SLIDE_INTERVAL_MS = 3500;

    private final ViewPager viewPager;
    private ImageListener imageListener;
    private int pageCount;

    private final Runnable slide = new Runnable() {
        @Override
        public void run() {
            if (pageCount > 1) {
                viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pageCount, true);
            }
            postDelayed(this, SLIDE_INTERVAL_MS);
        }
    };

    public CarouselView(Context context) {
        this(context, null);
    }

    public CarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attributes go to FrameLayout only. The library's own carousel attributes, such as slide
     * interval, indicator and auto-play, are never read, and this stub draws no page indicator.
     */
    public CarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageListener(ImageListener imageListener) {
        this.imageListener = imageListener;
    }

    /**
     * Rebuilds the pages: count ImageViews, each handed to the ImageListener when it is created.
     */
    public void setPageCount(int count) {
        pageCount = count;
        viewPager.setAdapter(new ImagePagerAdapter());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(slide);
        postDelayed(slide, SLIDE_INTERVAL_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(slide);
        super.onDetachedFromWindow();
    }

    private final class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageListener != null) {
                imageListener.setImageForPosition(position, imageView);
            }
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }
}
