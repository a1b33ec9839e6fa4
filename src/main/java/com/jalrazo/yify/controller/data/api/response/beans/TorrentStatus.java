/*
 * Mutable snapshot of a torrent transfer: download and upload rates, fraction downloaded, one flag
 * per piece and a TorrentState. It is filled through setters and read through matching getters
 * with no conversion.
 */
package com.jalrazo.yify.controller.data.api.response.beans;

import app.torrent.stream.TorrentState;

public class TorrentStatus
{
    private int downloadRate;
    private int uploadRate;
    private float percentageDownloaded;
    private boolean[] pieces;
    private TorrentState state;

    public int getDownloadRate()
    {
        return downloadRate;
    }

    public float getPercentageDownloaded()
    {
        return percentageDownloaded;
    }

    public boolean[] getPieces()
    {
        return pieces;
    }

    public TorrentState getState()
    {
        return state;
    }

    public int getUploadRate()
    {
        return uploadRate;
    }

    public void setDownloadRate(int downloadRate)
    {
        this.downloadRate = downloadRate;
    }

    public void setPercentageDownloaded(float percentageDownloaded)
    {
        this.percentageDownloaded = percentageDownloaded;
    }

    /**
     * Keeps the caller's array itself, so later changes to it are visible through getPieces.
     */
    public void setPieces(boolean[] pieces)
    {
        this.pieces = pieces;
    }

    public void setState(TorrentState state)
    {
        this.state = state;
    }

    public void setUploadRate(int uploadRate)
    {
        this.uploadRate = uploadRate;
    }
}
