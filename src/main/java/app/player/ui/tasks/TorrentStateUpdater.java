/*
 * Runnable that turns a torrent state into a status message in the owner layout's progress text,
 * logging each state it receives. IDLE clears the text, INITIALIZING shows the loading message,
 * PREPARED and LOADING show the downloading-torrent message, and DOWNLOADING shows the downloading
 * message. Nothing happens, not even logging, when the progress view is null.
 */
package app.player.ui.tasks;

import android.widget.TextView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

import app.torrent.stream.TorrentState;

import common.util.AppLogger;

public final class TorrentStateUpdater implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;
    public final TorrentState state;

    @Override
    public final void run() {
        TorrentPlayerControlsLayout.TorrentUiUpdater updater = this.owner;
        TorrentState torrentState = this.state;
        if (updater.layout.progressText != null) {
            // Logged before the switch, so states that leave the text unchanged are still
            // recorded.
            AppLogger.log("info", "TorrentPlayerControlsLa", "Torrent State = " + torrentState);
            TextView textView;
            String text;
            // States after DOWNLOADING leave the current text as it is.
            switch (torrentState) {
                case IDLE:
                    textView = updater.layout.progressText;
                    text = "";
                    textView.setText(text);
                    break;
                case INITIALIZING:
                    textView = updater.layout.progressText;
                    text = textView.getContext().getString(R.string.loading_torrent);
                    textView.setText(text);
                    break;
                // PREPARED and LOADING share the same text.
                case PREPARED:
                case LOADING:
                    textView = updater.layout.progressText;
                    text = textView.getContext().getString(R.string.downloading_torrent);
                    textView.setText(text);
                    break;
                // As the last label it needs no break, but any case added below it needs a break
                // here first, or DOWNLOADING will fall through into it.
                case DOWNLOADING:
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
