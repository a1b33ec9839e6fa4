/*
 * Runnable that shows the first cue of a cue list in the owner layout's subtitle text view, or
 * clears and hides that view when there is no cue to show.
 */
package app.player.ui.tasks;

import android.view.View;

import com.google.android.exoplayer2.text.Cue;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout.SubtitleTextUpdater;

import java.util.List;
import java.util.Objects;

public final class SubtitleTextTask implements Runnable {
    public final SubtitleTextUpdater owner;
    /**
     * Raw List meant to hold ExoPlayer Cue objects; the element read is cast to Cue, so any other
     * type throws ClassCastException.
     */
    public final List tracks;

    @Override
    public final void run() {
        SubtitleTextUpdater updater = this.owner;
        List cues = this.tracks;
        // Throws NullPointerException on a null owner before the list or views are touched.
        Objects.requireNonNull(updater);
        // Only the first cue is shown
        Cue subtitle = cues.isEmpty() ? null : (Cue) cues.get(0);
        // A null first element also takes this branch, so the view is hidden rather than left
        // blank.
        if (subtitle == null) {
            updater.layout.subtitlesText.setText("");
            updater.layout.subtitlesText.setVisibility(View.GONE);
        } else {
            updater.layout.subtitlesText.setText(subtitle.text);
            updater.layout.subtitlesText.setVisibility(View.VISIBLE);
        }

    }

    public SubtitleTextTask(SubtitleTextUpdater owner, List tracks) {
        this.owner = owner;
        this.tracks = tracks;
    }
}
