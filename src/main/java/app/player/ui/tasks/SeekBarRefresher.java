/*
 * Runnable that forces a redraw of the owner layout's pieces seek bar.
 */
package app.player.ui.tasks;

import android.widget.SeekBar;

import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

public final class SeekBarRefresher implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;

    @Override
    public final void run() {
        SeekBar seekBar = this.owner.layout.pieceSeekBar;
        // Skipped when the bar is null or not shown; isShown is false if the bar or any ancestor
        // is not visible.
        if (seekBar != null && seekBar.isShown()) {
            seekBar.invalidate();
        }

    }

    public SeekBarRefresher(TorrentPlayerControlsLayout.TorrentUiUpdater owner) {
        this.owner = owner;
    }

}
