/*
 * Fills one poster tile with a cover image, the English title and the release year. It picks the
 * large or the medium cover URL by a screen type read from an integer resource, and forwards row
 * clicks to the base class listener with the adapter position.
 */
package app.movies.ui.rows;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import app.ui.layout.DisplayUtils;
import app.player.PlayerUtils;

import java.util.Objects;

public class MoviePosterViewHolder extends BaseViewHolder<MoviePosterViewHolder, MovieItemBean>
        implements View.OnClickListener {

    public ImageView posterImage;
    public TextView titleText;
    public TextView yearText;

    public MoviePosterViewHolder(@NonNull View itemView) {
        super(itemView);

        itemView.setOnClickListener(this);

        CardView posterContainer = itemView.findViewById(R.id.moviePosterImageContainer);
        posterImage = itemView.findViewById(R.id.moviePosterImageView);
        titleText = itemView.findViewById(R.id.movieTitleTextView);
        yearText = itemView.findViewById(R.id.movieYearTextView);
    }

    @Override
    public void bind(MovieItemBean itemBean) {

        String imageUrl = null;
        final Context context = itemView.getContext();
        // Both checks throw NullPointerException at the start of bind rather than failing deeper
        // in it.
        Objects.requireNonNull(context);
        Objects.requireNonNull(itemBean);
        // The resource integer is used as a DisplayUtils.ScreenType ordinal; a value outside 0..8
        // makes values()[screenType] throw.
        int screenType = context.getResources().getInteger(R.integer.device_screen_type);

        // Example: value 3 is SCREEN_TYPE_XHDPI and takes the large cover; if that URL is null or
        // empty, control falls into the medium branch. Value 1 (MDPI) or 8 (TV) goes straight to
        // the medium cover.
        switch (DisplayUtils.ScreenType.values()[screenType]) {
            case SCREEN_TYPE_UNKNOWN:
            case SCREEN_TYPE_XHDPI:
            case SCREEN_TYPE_XXHDPI:
            case SCREEN_TYPE_XXXHDPI:
                imageUrl = itemBean.getLargeCoverImage();
                if (!TextUtils.isEmpty(imageUrl)) {
                    break;
                }
                // no large cover: fall through to the medium one
            default:
            case SCREEN_TYPE_MDPI:
            case SCREEN_TYPE_HDPI:
            case SCREEN_TYPE_SW600DP:
            case SCREEN_TYPE_SW700DP:
            case SCREEN_TYPE_TV:
                imageUrl = itemBean.getMediumCoverImage();
                if (TextUtils.isEmpty(imageUrl)) {
                    imageUrl = itemBean.getMediumCoverImage();
                }
                break;
        }

        // If imageUrl ends up null or empty, the load fails and the error drawable, which is the
        // same poster placeholder, is shown.
        PlayerUtils.getGlideRequestManager(itemView.getContext())
                .loadUrl(imageUrl)
                .placeholder(R.drawable.ic_movie_item_poster_placeholder)
                .error(R.drawable.ic_movie_item_poster_placeholder)
                .into(posterImage);
        titleText.setText(itemBean.getTitleEnglish());
        yearText.setText(itemView.getContext().getString(R.string.movie_listings_year_text, itemBean.getReleaseYear()));
    }

    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onItemClick(this, getAdapterPosition());
        }
    }
}
