package app.player.ui.tasks;

import android.widget.TextView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

import app.torrent.stream.TorrentState;

import common.util.AppLogger;

/**
 * Maps a TorrentState to the status text in progressText.
 */
public final class TorrentStateUpdater implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;
    public final TorrentState state;

    @Override
    public final void run() {
        TorrentPlayerControlsLayout.TorrentUiUpdater updater = this.owner;
        TorrentState torrentState = this.state;
        // The state is only logged while progressText exists.
        if (updater.layout.progressText != null) {
            AppLogger.log("info", "TorrentPlayerControlsLa", "Torrent State = " + torrentState);
            TextView textView;
            String text;
            // Goes by ordinal, so reordering the TorrentState constants changes which text is
            // shown. Ordinals above 4 leave the current text as it is.
            switch (torrentState.ordinal()) {
                case 0:
                    textView = updater.layout.progressText;
                    text = "";
                    textView.setText(text);
                    break;
                case 1:
                    textView = updater.layout.progressText;
                    text = textView.getContext().getString(R.string.loading_torrent);
                    textView.setText(text);
                    break;
                // States 2 and 3 share the same text.
                case 2:
                case 3:
                    textView = updater.layout.progressText;
                    text = textView.getContext().getString(R.string.downloading_torrent);
                    textView.setText(text);
                    break;
                case 4:
                    textView = updater.layout.progressText;
                    text = textView.getContext().getString(R.string.downloading);
                    textView.setText(text);
            }
        }
    }

    public TorrentStateUpdater(TorrentPlayerControlsLayout.TorrentUiUpdater owner, TorrentState state) {
        this.owner = owner;
        this.state = state;
    }
}
