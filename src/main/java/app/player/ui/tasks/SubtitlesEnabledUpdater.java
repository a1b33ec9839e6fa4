/*
 * Runnable that sets the owner layout's subtitles switch icon to the subtitles-on drawable; it
 * changes nothing else.
 */
package app.player.ui.tasks;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

public final class SubtitlesEnabledUpdater implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;

    @Override
    public final void run() {
        this.owner.layout.subtitlesSwitch.setImageResource(R.drawable.ic_subtitles_on);
    }

    public SubtitlesEnabledUpdater(TorrentPlayerControlsLayout.TorrentUiUpdater owner) {
        this.owner = owner;
    }

}
