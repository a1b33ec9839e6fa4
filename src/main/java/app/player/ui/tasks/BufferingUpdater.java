/*
 * Runnable that shows a buffering percentage in the owner layout's progress text, doing nothing
 * when that view is null. It touches views, so it must run on the UI thread.
 */
package app.player.ui.tasks;

import android.widget.TextView;

import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

public final class BufferingUpdater implements Runnable {
    public final TorrentPlayerControlsLayout.TorrentUiUpdater owner;
    public final double percent;

    @Override
    public final void run() {
        TorrentPlayerControlsLayout.TorrentUiUpdater updater = this.owner;
        if (updater.layout.progressText != null) {
            TextView textView = updater.layout.progressText;
            // The int cast truncates toward zero, so 42.9 is shown as 42 in the buffering_update
            // string.
            String text = textView.getContext().getString(R.string.buffering_update, (int) this.percent);
            textView.setText(text);
        }

    }

    public BufferingUpdater(TorrentPlayerControlsLayout.TorrentUiUpdater owner, double percent) {
        this.owner = owner;
        this.percent = percent;
    }
}
