/*
 * Shows one movie in the download list and relays its button taps. bind() sets only the cover and
 * the long title. The torrent progress views are filled by bindWithPayloads(), which reads Bundle
 * payloads whose keys match the view ids and updates only the views whose key is present. Taps on
 * start/resume, stop, delete and the row itself go through onClick(). It requires clickListener to
 * be a DownloadItemClickListener and passes it this holder with its adapter position.
 */
package app.movies.ui.rows;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.jalrazo.pieces_progressbar.PiecesProgressBar;
import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import app.media.size.FileSizeFormatter;
import app.media.size.SizeValue;
import app.player.PlayerUtils;
import app.torrent.stream.TorrentState;

import java.util.List;

public class DownloadItemViewHolder extends BaseViewHolder<DownloadItemViewHolder, MovieItemBean>
        implements View.OnClickListener {

    /**
     * Extends the generic item listener with one callback per row button; every position passed
     * comes from getAdapterPosition().
     */
    public interface DownloadItemClickListener extends ItemClickListener<DownloadItemViewHolder> {
        void onItemClick(DownloadItemViewHolder viewHolder, int position);
        void onStartResumeClick(DownloadItemViewHolder viewHolder, int position);
        void onStopClick(DownloadItemViewHolder viewHolder, int adapterPosition);

        void onDeleteClick(DownloadItemViewHolder holder, int position);
    }

    public ImageView image;
    public TextView titleText;
    public PiecesProgressBar progressBar;
    public FrameLayout startResumeTorrentButton;
    public FrameLayout stopTorrentButton;
    public FrameLayout deleteTorrentButton;
    public ImageView startResumeButton;
    public TextView percentageText;
    public TextView speedText;
    public TextView uploadSpeedText;

    /**
     * All four click targets share this holder as their listener, so onClick tells them apart by
     * view id.
     */
    public DownloadItemViewHolder(@NonNull View itemView) {
        super(itemView);
        image = itemView.findViewById(R.id.downloadItemImage);
        titleText = itemView.findViewById(R.id.downloadTitleText);
        progressBar = itemView.findViewById(R.id.torrentProgress);
        startResumeTorrentButton = itemView.findViewById(R.id.startResumeTorrentBtn);
        stopTorrentButton = itemView.findViewById(R.id.stopTorrentBtn);
        deleteTorrentButton = itemView.findViewById(R.id.deleteTorrentBtn);
        startResumeButton = itemView.findViewById(R.id.startResumeBtn);
        ImageView stopTorrentIcon = itemView.findViewById(R.id.stopBtn);
        percentageText = itemView.findViewById(R.id.downloadPercentageText);
        speedText = itemView.findViewById(R.id.downloadSpeedText);
        uploadSpeedText = itemView.findViewById(R.id.uploadSpeedText);

        startResumeTorrentButton.setOnClickListener(this);
        stopTorrentButton.setOnClickListener(this);
        deleteTorrentButton.setOnClickListener(this);
        itemView.setOnClickListener(this);
    }

    @Override
    public void bind(MovieItemBean rowData) {
        // The placeholder shows while the cover loads and also when the cover URL is null, through
        // the fallback.
        PlayerUtils.getGlideRequestManagerForView(itemView)
            .loadUrl(rowData.getMediumCoverImage())
            .placeholder(R.drawable.ic_movie_item_poster_placeholder)
            .fallback(R.drawable.ic_movie_item_poster_placeholder)
            .into(image);
        titleText.setText(rowData.getTitleLong());
    }

    @Override
    public void bindWithPayloads(MovieItemBean rowData, List<Object> payloads) {
        // With no payloads nothing is updated here; any refresh then has to come from bind().
        if (payloads.isEmpty()) {
            return;
        }

        // Bundle payloads are applied in list order, so a later Bundle overrides an earlier one
        // for the same key; payloads of other types are skipped.
        for (Object payload : payloads) {
            if (payload instanceof Bundle) {
                Bundle payloadData = (Bundle) payload;
                // The key must hold an int that is a valid TorrentState ordinal, or
                // values()[value] throws. PAUSED, PREPARED and STOPPED show the start icon, and
                // DOWNLOADING and LOADING show the pause icon; any other state leaves the current
                // icon.
                if (payloadData.get("startResumeBtn") != null) {
                    int value = payloadData.getInt("startResumeBtn");
                    TorrentState progressState = TorrentState.values()[value];
                    if (progressState == TorrentState.PAUSED ||
                            progressState == TorrentState.PREPARED ||
                            progressState == TorrentState.STOPPED) {
                        PlayerUtils.getGlideRequestManagerForView(startResumeButton)
                            .loadResourceId(R.drawable.start_resume_download_white_btn)
                            .into(startResumeButton);
                    } else if (progressState == TorrentState.DOWNLOADING ||
                            progressState == TorrentState.LOADING) {
                        PlayerUtils.getGlideRequestManagerForView(startResumeButton)
                            .loadResourceId(R.drawable.pause_torrent_btn_white)
                            .into(startResumeButton);
                    }
                }

                if (payloadData.get("downloadSpeedText") != null) {
                    // FileSizeFormatter.format splits the raw int into a number and a unit text,
                    // and both are passed to the download_speed string.
                    SizeValue downloadSizeObject = FileSizeFormatter.format(payloadData.getInt("downloadSpeedText"));
                    speedText.setText(speedText.getContext().getString(R.string.download_speed, downloadSizeObject.value, downloadSizeObject.getText()));
                }

                if (payloadData.get("downloadPercentageText") != null) {
                    // The float goes straight into download_percentage, so its scale is set by
                    // whoever builds the payload.
                    float percentage = payloadData.getFloat("downloadPercentageText");
                    percentageText.setText(percentageText.getContext().getString(R.string.download_percentage, percentage));
                }

                if (payloadData.get("uploadSpeedText") != null) {
                    SizeValue uploadSizeObject = FileSizeFormatter.format(payloadData.getInt("uploadSpeedText"));
                    uploadSpeedText.setText(uploadSpeedText.getContext().getString(R.string.upload_speed, uploadSizeObject.value, uploadSizeObject.getText()));
                }
                // A boolean[] replaces the per-piece flags drawn by the bar; any other non-null
                // value only forces a redraw of the current pieces.
                if (payloadData.get("torrentProgress") != null) {
                    if (payloadData.get("torrentProgress") instanceof boolean[]) {
                        boolean[] progress = (boolean[]) payloadData.get("torrentProgress");
                        progressBar.setHasPieces(progress);
                    } else {
                        progressBar.invalidate();
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Buttons are matched by view id in this order; a listener that is not a
        // DownloadItemClickListener throws ClassCastException here.
        if (view.getId() == startResumeTorrentButton.getId()) {
            ((DownloadItemClickListener) clickListener).onStartResumeClick(this, getAdapterPosition());
        } else if (view.getId() == stopTorrentButton.getId()) {
            ((DownloadItemClickListener) clickListener).onStopClick(this, getAdapterPosition());
        } else if (view.getId() == itemView.getId()) {
            ((DownloadItemClickListener) clickListener).onItemClick(this, getAdapterPosition());
        } else if (view.getId() == deleteTorrentButton.getId()) {
            ((DownloadItemClickListener) clickListener).onDeleteClick(this, getAdapterPosition());
        }
    }
}
