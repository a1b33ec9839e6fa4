/*
 * Receives subtitle cues from ExoPlayer and logs a warning when more than one arrives at once.
 * When the player has a controls listener whose layout has a subtitle text view, it posts a
 * SubtitleTextTask carrying the cues to that view; otherwise the cues are dropped.
 */
package app.torrent.player;

import app.player.ui.tasks.SubtitleTextTask;

import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.TextOutput;

import common.util.AppLogger;

import java.util.List;

public final class CuesListener
implements TextOutput{
	 public final TorrentPlayer player;
	 
	 public CuesListener(TorrentPlayer parent){player = parent;}
	 
	 @Override
	 public final void onCues(List<Cue> cues) {
		 
		 if(cues.size() > 1) 
			 AppLogger.log("warn", "TorrentPlayer", "There are more than one cues available.");
		 
		 if(player.controlsListener != null) {
			 
			// The cast throws ClassCastException when controlsListener is any other
			// PlayerCallbacks implementation.
			final	TorrentPlayerControlsLayout.SubtitleTextUpdater updater = ((TorrentPlayerControlsLayout.SubtitleTextUpdater) player.controlsListener);
			
	        if(updater.layout.subtitlesText != null)
				updater.layout.subtitlesText.post(new SubtitleTextTask(updater,cues));
		}
	}
}
