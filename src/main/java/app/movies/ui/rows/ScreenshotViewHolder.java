/*
 * Shows one screenshot in a zoomable PhotoView, loading its URL at original size together with a
 * thumbnail request for the item's title field. Both requests share glideListener, and the
 * screenshotLoaded flag makes only the first finished load, success or failure, report this
 * holder's position to the ScreenshotListener. Taps on the item go to the inherited clickListener
 * when one is set.
 */
package app.movies.ui.rows;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.jalrazo.yify.R;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;

import app.player.PlayerUtils;
import screen.item.ScreenItemData;

public class ScreenshotViewHolder extends BaseViewHolder implements View.OnClickListener {
    public PhotoView photoView;
    public ScreenshotListener listener;
    /**
     * Stays true after the first reported load, so later loads on this holder report nothing until
     * it is cleared.
     */
    public boolean screenshotLoaded;
    // reports the first finished load, successful or not, once
    public RequestListener<Drawable> glideListener = new RequestListener<Drawable>() {
        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
            if (!screenshotLoaded && listener != null) {
                screenshotLoaded = true;
                listener.onPositionChanged(getPosition());
            }
            // Returning false lets Glide carry on with its normal handling, putting the error
            // drawable or the loaded image into the target.
            return false;
        }

        @Override
        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
            if (!screenshotLoaded && listener != null) {
                screenshotLoaded = true;
                listener.onPositionChanged(getPosition());
            }
            return false;
        }
    };

    public ScreenshotViewHolder(final View view) {
        super(view);
        photoView = view.findViewById(R.id.movieDetailsScreenshotImageView);
        view.setOnClickListener(this);
        // Zoom runs from the fitted size up to three times that size.
        photoView.setMaximumScale(3f);
        photoView.setMinimumScale(1f);
    }

    @Override
    public void bind(Object item) {
        ScreenItemData screenshot = (ScreenItemData) item;
        // Target.SIZE_ORIGINAL asks for the image at full resolution instead of the view's size,
        // which gives zooming real detail; the thumbnail request goes through the view-bound
        // request manager.
        PlayerUtils.getGlideRequestManager(itemView.getContext())
                .load(screenshot.url)
                .placeholder(R.drawable.screenshot_placeholder)
                .error(R.drawable.screenshot_placeholder)
                .thumbnail(PlayerUtils.getGlideRequestManagerForView(itemView)
                        .load(screenshot.title)
                        .placeholder(R.drawable.screenshot_placeholder)
                        .error(R.drawable.screenshot_placeholder)
                        .listener(glideListener)
                )
                .override(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                .listener(glideListener)
                .into(photoView);
    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(this, getPosition());
        }
    }

    public interface ScreenshotListener {
        void onPositionChanged(int position);
    }
}
