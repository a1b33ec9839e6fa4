/*
 * Runnable that passes a per-piece availability array to the owner layout's pieces seek bar,
 * skipping the update when the bar is null.
 */
package app.player.ui.tasks;

import com.jalrazo.pieces_progressbar.PiecesSeekBar;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

public final class PiecesUpdater implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;
    /**
     * Stored without copying here, so changes the caller makes to the array before run executes
     * are what the bar receives.
     */
    public final boolean[] pieces;

    @Override
    public final void run() {
        TorrentPlayerControlsLayout.TorrentUiUpdater updater = this.owner;
        PiecesSeekBar seekBar = updater.layout.pieceSeekBar;
        if (seekBar != null) {
            seekBar.setHasPieces(this.pieces);
        }

    }

    public PiecesUpdater(TorrentPlayerControlsLayout.TorrentUiUpdater owner, boolean[] pieces) {
        this.owner = owner;
        this.pieces = pieces;
    }
}
