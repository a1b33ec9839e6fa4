/*
 * Displays one torrent option of a movie and starts it for saving or for streaming. bind() shows a
 * quality badge, the upper-cased type and the size text. onClick() reads the movie from the owning
 * DownloadOptionsFragment and takes the torrent at this row's adapter position. It builds that
 * torrent's torrent object, marks it selected and asks the fragment to add the download. It then
 * logs an analytics event on success and shows a toast in both cases. The play path also switches
 * the page to the player first.
 */
package app.movies.ui.rows;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;
import com.google.firebase.analytics.FirebaseAnalytics;

import app.config.AppRequestManager;
import app.config.RemoteConfig;
import app.movie.fragments.DownloadOptionsFragment;
import app.movie.pages.PageType;
import app.torrent.util.TorrentUtils;
import app.player.PlayerUtils;
import app.torrent.TransferMode;

import common.util.AppLogger;

/**
 * Clicks are handled here directly against the handlers of DownloadOptionsFragment, so the
 * listeners must be those handler types.
 */
public class TorrentFileViewHolder extends BaseViewHolder<TorrentFileViewHolder, TorrentItemBean>
        implements View.OnClickListener {

    /**
     * Empty marker type; a non-null playListener must be a DownloadOptionsFragment.PlayHandler,
     * because onClick casts it.
     */
    public interface PlayListener {}

    /**
     * Same rule as PlayListener, with DownloadOptionsFragment.DownloadHandler as the required
     * type.
     */
    public interface DownloadListener {}

    public PlayListener playListener;
    public DownloadListener downloadListener;

    public ImageView qualityImage;
    public TextView typeText;
    public TextView sizeText;
    public View playButton;
    public View downloadButton;

    public TorrentFileViewHolder(@NonNull View itemView) {
        super(itemView);

        this.qualityImage = itemView.findViewById(R.id.downloadQuality);
        this.typeText = itemView.findViewById(R.id.downloadSourceContainerType);
        this.sizeText = itemView.findViewById(R.id.downloadFileSize);
        this.playButton = itemView.findViewById(R.id.downloadPagePlayButton);
        this.downloadButton = itemView.findViewById(R.id.downloadPageDownloadButton);

        playButton.setOnClickListener(this);
        downloadButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A null listener makes the matching button do nothing.
        switch (view.getId()) {
            case R.id.downloadPageDownloadButton:
                if (downloadListener != null) {
                    int position = getAdapterPosition();
                    // The cast fails for any DownloadListener other than
                    // DownloadOptionsFragment.DownloadHandler.
                    DownloadOptionsFragment.DownloadHandler handler =
                            (DownloadOptionsFragment.DownloadHandler) downloadListener;
                    // When getContext() is null the click does nothing. Its result is also what analytics
                    // and the toast below receive.
                    if (handler.fragment.getContext() == null) {
                        break;
                    }
                    AppLogger.log("debug", "MovieDownloadOptionsFra", "onDownloadMovie");
                    MovieItemBean movie = handler.fragment.movieItemParcel.movieItem;
                    // The adapter position indexes getAvailableTorrents() directly, so the adapter
                    // must list the torrents in that order; a position of RecyclerView.NO_POSITION
                    // (-1) makes get() throw.
                    TorrentItemBean torrent = movie.getAvailableTorrents().get(position);
                    // The torrent link is turned into a torrent bean with the movies directory
                    // from RemoteConfig and TransferMode.SAVE_TO_FILE, converted by
                    // TorrentUtils.toTorrent and stored on the item.
                    torrent.setTorrent(TorrentUtils.toTorrent(PlayerUtils.createTorrentBean(
                            RemoteConfig.requireInstance().media.getMoviesDirectory(handler.fragment.requireContext()), true,
                            torrent.getTorrentLinkUrl(), TransferMode.SAVE_TO_FILE, false)));
                    // The movie records the chosen torrent by hash before it is handed to
                    // addDownload().
                    movie.setSelectedTorrent(torrent.getHash());
                    Context context;
                    String message;
                    // addDownload() decides the outcome. True logs movie_download_started with the
                    // id, IMDb id and genres and toasts the added message; false only toasts the
                    // failure message with the long title.
                    if (handler.fragment.addDownload(movie)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("movie_id", String.valueOf(movie.getId()));
                        bundle.putString("movie", movie.getImdbId());
                        bundle.putString("genres", movie.getGenreListAsString());
                        FirebaseAnalytics.getInstance(handler.fragment.getContext()).logEvent("movie_download_started", bundle);
                        context = handler.fragment.getContext();
                        message = handler.fragment.getString(R.string.movie_added_to_active_downloads_list, movie.getTitleLong());
                    } else {
                        context = handler.fragment.getContext();
                        message = handler.fragment.getString(R.string.unable_to_add_movie_to_active_downloads_list, movie.getTitleLong());
                    }
                    PlayerUtils.showToast(context, message);
                }
                break;
            case R.id.downloadPagePlayButton:
                if (playListener != null) {
                    int position = getAdapterPosition();
                    // Same cast rule as on the download path, here for
                    // DownloadOptionsFragment.PlayHandler.
                    DownloadOptionsFragment.PlayHandler handler =
                            (DownloadOptionsFragment.PlayHandler) playListener;
                    if (handler.fragment.getContext() == null) {
                        break;
                    }
                    AppLogger.log("debug", "MovieDownloadOptionsFra", "onPlayMovie");
                    MovieItemBean movie = handler.fragment.movieItemParcel.movieItem;
                    TorrentItemBean torrent = movie.getAvailableTorrents().get(position);
                    // The setup is the same as on the download path except for
                    // TransferMode.STREAM.
                    torrent.setTorrent(TorrentUtils.toTorrent(PlayerUtils.createTorrentBean(
                            RemoteConfig.requireInstance().media.getMoviesDirectory(handler.fragment.requireContext()), true,
                            torrent.getTorrentLinkUrl(), TransferMode.STREAM, false)));
                    movie.setSelectedTorrent(torrent.getHash());
                    // The player page is dispatched before addDownload(), so it opens even when
                    // adding fails, and the failure toast follows.
                    handler.fragment.dispatchPageState(PageType.PLAYER_PAGE, movie);
                    Context context;
                    String message;
                    if (handler.fragment.addDownload(movie)) {
                        Bundle bundle = new Bundle();
                        bundle.putString("movie_id", String.valueOf(movie.getId()));
                        bundle.putString("movie", movie.getImdbId());
                        bundle.putString("genres", movie.getGenreListAsString());
                        // Success is logged as movie_played instead of movie_download_started.
                        FirebaseAnalytics.getInstance(handler.fragment.getContext()).logEvent("movie_played", bundle);
                        context = handler.fragment.getContext();
                        message = handler.fragment.getString(R.string.movie_added_to_active_downloads_list, movie.getTitleLong());
                    } else {
                        context = handler.fragment.getContext();
                        message = handler.fragment.getString(R.string.unable_to_add_movie_to_active_downloads_list, movie.getTitleLong());
                    }
                    PlayerUtils.showToast(context, message);
                }
                break;
        }
    }

    @Override
    public void bind(TorrentItemBean torrentItemBean) {

        // Stays 0 when quality is empty or matches none of the _720p, _1080p and _3D string
        // resources, and that 0 id is still passed to loadResourceId.
        @DrawableRes int resourceId = 0;

        AppRequestManager glideRequestManager = PlayerUtils.getGlideRequestManager(qualityImage.getContext());
        String quality = torrentItemBean.getQuality();
        if (!TextUtils.isEmpty(quality)) {
            // Matching ignores case and compares against the text of string resources, not fixed
            // literals.
            if (quality.equalsIgnoreCase(itemView.getContext().getString(R.string._720p))) {
                resourceId = R.drawable.ic_720_quality;
            } else if (quality.equalsIgnoreCase(itemView.getContext().getString(R.string._1080p))) {
                resourceId = R.drawable.ic_1080_quality;
            } else if (quality.equalsIgnoreCase(itemView.getContext().getString(R.string._3D))) {
                resourceId = R.drawable.ic_3d_quality;
            }
        }

        glideRequestManager.loadResourceId(resourceId)
                .into(qualityImage);

        // getType() must not be null, because toUpperCase() is called on it directly.
        typeText.setText(torrentItemBean.getType().toUpperCase());
        sizeText.setText(torrentItemBean.getSize());
    }
}
