/*
 * Runnable that tells the user subtitles are not available through a toast and then sets the
 * subtitles switch icon to the subtitles-off drawable.
 */
package app.player.ui.tasks;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

import app.player.PlayerUtils;

public final class SubtitlesUnavailableUpdater implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;

    @Override
    public final void run() {
        TorrentPlayerControlsLayout.TorrentUiUpdater updater = this.owner;
        // The switch's context is used both to resolve the message string and to show the toast.
        PlayerUtils.showToast(updater.layout.subtitlesSwitch.getContext(), updater.layout.subtitlesSwitch.getContext().getString(R.string.torrent_player_subtitles_not_available));
        updater.layout.subtitlesSwitch.setImageResource(R.drawable.ic_subtitles_off);
    }

    public SubtitlesUnavailableUpdater(TorrentPlayerControlsLayout.TorrentUiUpdater owner) {
        this.owner = owner;
    }

}
