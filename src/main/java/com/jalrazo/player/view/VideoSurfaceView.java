/*
 * A SurfaceView that stores a video's pixel size and, once both dimensions are non-zero, resizes
 * itself to the full screen width with a height that keeps the video's aspect ratio.
 */
package com.jalrazo.player.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceView;
import android.view.ViewGroup;

import app.display.ScreenUtils;

public class VideoSurfaceView extends SurfaceView {
    public int videoWidth = 0, videoHeight = 0;

    public VideoSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setVideoSize(int width, int height) {
        setVideoWidth(width);
        setVideoHeight(height);
        // A zero in either dimension skips the resize, so the ratio below never divides by a zero
        // width.
        if (videoWidth != 0 && videoHeight != 0) {
            // Fill the screen width and keep the video's aspect ratio
            final int screenWidth = ScreenUtils.getScreenSize(getContext()).x;
            final ViewGroup.LayoutParams layoutParams= getLayoutParams();
            layoutParams.width = screenWidth;
            // For example, a 1920x1080 video on a 1080-pixel-wide screen gives 1080 * 0.5625 =
            // 607.5, which is truncated to 607.
            layoutParams.height = (int) (screenWidth * ((float) videoHeight / videoWidth));
            setLayoutParams(layoutParams);
        }
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }
    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }
}
