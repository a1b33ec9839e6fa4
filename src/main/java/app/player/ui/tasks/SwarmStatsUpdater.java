/*
 * Runnable that writes the seed count, peer count and download speed into three text views of the
 * owner layout. The raw speed goes through FileSizeFormatter to get a value and a unit text before
 * formatting.
 */
package app.player.ui.tasks;

import android.widget.TextView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

import app.media.size.FileSizeFormatter;
import app.media.size.SizeValue;

public final class SwarmStatsUpdater implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;
    public final int seeds;
    public final int peers;
    public final int speed;

    @Override
    public final void run() {
        TorrentPlayerControlsLayout.TorrentUiUpdater updater = this.owner;
        // Only seedsText is null-checked; when it is present, all three views are updated, and
        // when it is null none are.
        if (updater.layout.seedsText != null) {
            TextView textView = updater.layout.seedsText;
            textView.setText(textView.getContext().getString(R.string.seeds_count, new Object[]{this.seeds}));
            textView = updater.layout.peersText;
            textView.setText(textView.getContext().getString(R.string.peers_count, new Object[]{this.peers}));
            SizeValue size = FileSizeFormatter.format(this.speed);
            TextView speedView = updater.layout.downloadSpeedText;
            // The download_speed string takes two arguments in order: the numeric value, then its
            // unit text from the SizeValue.
            speedView.setText(speedView.getContext().getString(R.string.download_speed, new Object[]{size.value, size.getText()}));
        }

    }

    public SwarmStatsUpdater(TorrentPlayerControlsLayout.TorrentUiUpdater owner, int seeds, int peers, int speed) {
        this.owner = owner;
        this.seeds = seeds;
        this.peers = peers;
        this.speed = speed;
    }
}
