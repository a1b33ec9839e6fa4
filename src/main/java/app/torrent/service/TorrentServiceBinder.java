/*
 * Declares the operations a torrent service exposes to bound clients: configuring the session,
 * managing downloads and the download list, and streaming. TorrentDataSource calls openTorrent,
 * then getStream, then closeTorrent, passing one StreamListener to both open and close.
 */
package app.torrent.service;

import android.os.Binder;

import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;

import app.torrent.TorrentKey;
import app.torrent.handler.SessionSettings;
import app.torrent.stream.TorrentInputSource;
import torrent.listener.StreamListener;

import java.util.concurrent.Future;

public abstract class TorrentServiceBinder extends Binder {

    public abstract void configure(SessionSettings settings);

    public abstract void startDownload(TorrentKey torrent);

    public abstract void stopDownload(TorrentKey torrent);

    public abstract void deleteDownloadedFiles(MovieItemBean movieItem);

    public abstract void removeFromDownloads(MovieItemBean movieItem);

    public abstract boolean addToDownloads(MovieItemBean movieItem);

    public abstract void addTorrent(TorrentKey torrent);

    public abstract void pauseTorrent(TorrentKey torrent);

    public abstract void openTorrent(TorrentKey torrent, StreamListener listener);

    public abstract void closeTorrent(TorrentKey torrent, StreamListener listener);

    public abstract void addListener(TorrentKey torrent, StreamListener listener);

    /**
     * TorrentDataSource blocks on the returned future until the stream is ready.
     */
    public abstract Future<TorrentInputSource> getStream(TorrentKey torrent);

}
