package app.torrent.player;

import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * Posted by onSubtitle. Rebuilding from the current request picks up the new subtitleUrl, and nothing
 * happens while no player exists.
 */
public final class PlayerUpdateTask implements Runnable {
		 public final TorrentPlayer.AlertListener listener;
		 
		 public PlayerUpdateTask(TorrentPlayer.AlertListener parent){listener = parent;}
		 
		@Override
		public final void run(){
   		 			SimpleExoPlayer player = listener.outer.player;
   		 			
   		 			if (player != null)
   		 			{
   		 				// prepares the player again so that the media source includes the subtitle track
   		 				player.prepare(listener.outer.createMediaSource(listener.outer.getStreamUri(listener.outer.currentRequest.source)), false, false);
   		 			}	
		}
	}
