/*
 * Extends the basic player controls with three hooks: a link to player callbacks, a torrent
 * transfer listener, and a notice when playback is ready.
 */
package app.player.ui.tasks;

import app.player.PlayerCallbacks;
import app.player.PlayerControls;
import app.torrent.datasource.TorrentTransferListener;

/**
 * Player controls that can also be linked to a player and to torrent transfer info.
 */
public interface TorrentPlayerControls extends PlayerControls {
    void setPlayerCallbacks(PlayerCallbacks callbacks);

    void setTransferListener(TorrentTransferListener transferListener);

    void onPlaybackReady();
}
