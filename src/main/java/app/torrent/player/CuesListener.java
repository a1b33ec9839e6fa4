package app.torrent.player;

import app.player.ui.tasks.SubtitleTextTask;

import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;

import e.h.b.b.d1.j_2;

import util.log.AppLogger;

import java.util.List;

/**
 * Sends cue lists to the subtitle view's thread. controlsListener must be a SubtitleTextUpdater,
 * or the cast throws.
 */
public final class CuesListener
implements j_2{
	 public final TorrentPlayer player;
	 
	 public CuesListener(TorrentPlayer parent){player = parent;}
	 
	 @Override
	 public final void b(List cuegroup) {
		 
		 // This only logs a warning; the whole list is still forwarded.
		 if(cuegroup.size() > 1) 
			 AppLogger.log("warn", "TorrentPlayer", "There are more than one cues available.");
		 
		 if(player.controlsListener != null) {
			 
			final	TorrentPlayerControlsLayout.SubtitleTextUpdater adapter = ((TorrentPlayerControlsLayout.SubtitleTextUpdater) player.controlsListener);
			
	        if(adapter.outer.subtitleView != null)
				adapter.outer.subtitleView.post(new SubtitleTextTask(adapter,cuegroup));
		}
	}
}
