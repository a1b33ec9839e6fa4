/*
 * Loads a screenshot's URL with Glide into a plain image, using the same placeholder while loading
 * and on failure, and forwards taps on the whole item to the inherited clickListener when one is
 * set.
 */
package app.movies.ui.rows;

import android.view.View;
import android.widget.ImageView;

import com.jalrazo.yify.R;

import app.player.PlayerUtils;
import screen.item.ScreenItemData;

public class ScreenshotImageViewHolder extends BaseViewHolder implements View.OnClickListener {
    public ImageView imageView;

    public ScreenshotImageViewHolder(final View view) {
        super(view);
        imageView = view.findViewById(R.id.movieDetailsScreenshotImageView);
        view.setOnClickListener(this);
    }

    @Override
    public void bind(Object item) {
        // The bound item must be a ScreenItemData; any other type throws ClassCastException.
        ScreenItemData screenshot = (ScreenItemData) item;
        PlayerUtils.getGlideRequestManager(itemView.getContext())
                .load(screenshot.url)
                .placeholder(R.drawable.screenshot_placeholder)
                .error(R.drawable.screenshot_placeholder)
                .into(imageView);

    }

    @Override
    public void onClick(View v) {
        if (this.clickListener != null) {
            this.clickListener.onItemClick(this, getPosition());
        }
    }
}
