package app.player.ui.tasks;

import app.player.PlayerCallbacks;
import app.player.PlayerControls;
import app.torrent.datasource.TorrentTransferListener;

/**
 * Player controls that can also be linked to a player and to torrent transfer info.
 */
public interface PlayerControlsListener extends PlayerControls {
    void setPlayer(PlayerCallbacks player);

    void setTrackInfo(TorrentTransferListener trackInfo);

    void onPlaybackReady();
}
