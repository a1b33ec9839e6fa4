package app.torrent.player;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.jalrazo.yify.service.TorrentDownloadService;

import app.common.CommonUtils;
import app.player.ui.tasks.PlayerControlsListener;
import app.torrent.service.TorrentItem;
import app.torrent.service.TorrentServiceBinder;
import app.torrent.datasource.TorrentDataSourceFactory;
import app.torrent.datasource.TorrentTransferListener;
import app.torrent.parcel.TorrentSelection;

import e.h.b.b.a0;
import e.h.b.b.c1.h0;
import e.h.b.b.c1.y;
import e.h.b.b.f1.k_2;
import e.h.b.b.f1.o_2;
import e.h.b.b.f1.p_2;
import e.h.b.b.r0;
import e.h.b.b.t;
import e.h.b.b.v;

import metadata.FileListHolder;

import app.player.PlayerCallbacks;
import app.player.PlayerControls;
import app.player.PlayerFragment;
import app.player.PlayerState;
import app.player.UnsupportedSourceException;
import app.media.MediaState;

import torrent.listener.ExtendedStreamListener;
import torrent.listener.ListenerDispatcher;
import app.torrent.stream.TorrentState;

import util.log.AppLogger;

/**
* TorrentPlayer plays torrent streams
*/
@SuppressWarnings("deprecation")
public class TorrentPlayer extends PlayerFragment {
    
	public String subtitleUrl;
    public AlertListener alertListener = new AlertListener();
    
    /**
     * Ties the alert listener to the service binding. On connect it registers under the torrent
     * key, and on disconnect it closes the torrent with the same listener and drops the binder.
     */
    public class ServiceLink implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLogger.log("debug", "TorrentPlayer", "Component : " + componentName + "onServiceConnected() " + iBinder.toString());
            torrentService = (TorrentServiceBinder) iBinder;
            
            // Set even without a torrent source, so any later createMediaPlayer call returns at
            // once.
            setPlayerState(PlayerState.PLAYER_INIT);
            
            if (torrentService != null && getTorrentSource() != null) {
                // This key must match the one used by closeTorrent, startDownload and
                // removeTorrent, or they act on a different entry.
                torrentService.addListener(CommonUtils.torrentKey(getTorrentSource()), alertListener);
                
                AppLogger.log("info", "TorrentPlayer", "addAlertListener()");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLogger.log("debug", "TorrentPlayer", "Component : " + componentName + "onServiceConnected() ");
            if (torrentService != null && getTorrentSource() != null) {
                torrentService.closeTorrent(CommonUtils.torrentKey(getTorrentSource()), alertListener);
                
                AppLogger.log("info", "TorrentPlayer", "removeAlertListener()");
            }
            torrentService = null;
        }
    }

    public PlayerCallbacks controlsListener;
    public TorrentTransferListener mediaCache;
    public ServiceLink serviceLink;
    public TorrentServiceBinder torrentService;
    public PlayerControls delegate;
    
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }
    
    /**
     * Wraps the controls stored in delegate. Until delegate is set, each call does nothing or
     * returns false or 0.
     */
    public class PlaybackDelegate implements PlayerControlsListener {
    	 
		  PlaybackDelegate() {
		 }

		@Override
		public void onPlaybackReady() {
			 // The download starts only once the service is bound; before that, readiness is
			 // ignored.
			 if (torrentService != null && getTorrentSource() != null) {
                 
				 torrentService.startDownload(CommonUtils.torrentKey(getTorrentSource()));
			 }
		}
		
		@Override
		public void resume() {
			if (delegate != null)
    				delegate.resume();
		}

		@Override
		public void rewind(long seconds) {
			if (delegate != null)
 				delegate.rewind(seconds);
		}

		@Override
		public void release() {

			if (delegate != null)
				delegate.release();
		}

		@Override
		public void pause() {

			if (delegate != null)
				delegate.pause();
		}
		
		@Override
		public void stop() {

			if (delegate != null)
				delegate.stop();
		}

		@Override
		public void fastForward(long seconds) {

			if (delegate != null)
				delegate.fastForward(seconds);
			
		}

		@Override
		public boolean isPaused() {
			if (delegate != null)
				return delegate.isPaused();
			return false;
		}

		@Override
		public boolean isPlaying() {

			if (delegate != null)
				return delegate.isPlaying();
			return false;
			
		}

		@Override
		public long getDuration() {
			if (delegate != null)
				return delegate.getDuration();
			return 0L;
		}

		@Override
		public long getPosition() {
			if (delegate != null)
				return delegate.getPosition();
			return 0L;
		}

		@Override
		public boolean setVolume(float volume) {
    		   if (delegate != null)
    				delegate.setVolume(volume);
			return false;
		}

		@Override
		public void seekTo(long val) {
			if (delegate != null)
				delegate.seekTo(val);
		}

		@Override
		public void setPlayer(PlayerCallbacks callbacks) {

			TorrentPlayer.this.controlsListener = callbacks;
		}

		@Override
		public void setTrackInfo(TorrentTransferListener trackInfo) {
			TorrentPlayer.this.mediaCache = trackInfo;
		}
	}
	
	/**
	 * The first call creates default controls if none exist, keeps them in delegate and installs
	 * this wrapper. Later calls expect super.playerControls to still hold that wrapper.
	 */
	@Override
	public PlayerControls getPlayerControls() {
       if(delegate == null){
		if (super.playerControls == null)
			super.playerControls = new PlayerFragment.DefaultPlayerControls();
    	  	
		delegate = super.playerControls;
		return (super.playerControls = new PlaybackDelegate());
       }else return ((PlaybackDelegate)super.playerControls); 
	}
	
	@Override
	public boolean canPlay(MediaState currentTarget) {
		return (currentTarget instanceof TorrentSelection);
	}

	@Override
	public synchronized void createMediaPlayer() {
		// nothing to set up while a player is already initializing or running
		if(playerState==PlayerState.PLAYER_PLAYING||playerState==PlayerState.PLAYER_PAUSED
				||playerState==PlayerState.PLAYER_PREPARED||playerState==PlayerState.PLAYER_INIT	){
			return;
		}
		
		// The player is built only once. Service binding below still runs on every call that
		// passes the state check.
		if(player == null) {
			v resolver = new v(z0());
	        e.h.b.b.e1.a.d adaptiveTrackSelection = new e.h.b.b.e1.a.d();
	        e.h.b.b.e1.c trackSelector = this.trackSelector = new e.h.b.b.e1.c(z0(), adaptiveTrackSelection);
	        bandwidthMeter = new p_2.a(l()).a();
	        
			r0.b playerBuilder = new r0.b(l(), resolver);
			
			// The same check on playerBuilder.i guards each field, so fields are only assigned
			// while it is false.
			CommonUtils.checkState(!playerBuilder.i);
			playerBuilder.d = trackSelector;
			CommonUtils.checkState(!playerBuilder.i);
			playerBuilder.f = bandwidthMeter;

	        int MAX_BUF = 65536;

	        // LoadControl
	        CommonUtils.checkState(true);
	        o_2 defaultAllocator =	new o_2(true, MAX_BUF);
			t LoadController = new t(defaultAllocator, 15000, 50000, 50000, 2500, 5000, -1, true, 0, false);
	        
			CommonUtils.checkState(!playerBuilder.i);
			playerBuilder.e_3 = LoadController;
			
			CommonUtils.checkState(!playerBuilder.i);
			player = playerBuilder.a();

	        // Registered before the current cues in player.z are replayed, so the view gets both
	        // present and later cues.
	        CuesListener cues = new CuesListener(this);
				
	            player.h.add(cues);
	          
				// hands over the cues that are already present
				if(!player.z.isEmpty()){
					cues.b(player.z);
				}
			}

		// Without l() no binding is made, torrentService stays null, and data source factories
		// receive a null binder.
		if(l() != null){
			serviceLink = new ServiceLink();
			
			Intent torrentBindEvent = new Intent(l(),
	                TorrentDownloadService.class);
			
		    // BIND_AUTO_CREATE starts the service if needed. BIND_WAIVE_PRIORITY keeps the binding
		    // from raising the service process's priority.
		    l().bindService(torrentBindEvent, serviceLink, Context.BIND_AUTO_CREATE|Context.BIND_WAIVE_PRIORITY);
		}
	}
	
	@Override
	public void Y() {
		// serviceLink is cleared after unbinding so a second call does not unbind again, which
		// would throw IllegalArgumentException.
		if(l() != null && serviceLink != null) {
			l().unbindService(serviceLink);
			serviceLink = null;
		}
		super.Y();
	}
	
	/**
	 * Provides a data source factory that reads from the selected torrent.
	 * 
	 * @return a torrent data source factory
	 * */
	@Override
	public k_2.a createDataSourceFactory(MediaState mediaurl, boolean recreate) {
		// The cast requires a TorrentSelection, which canPlay checks. torrentService is null until
		// the service connects.
		return new TorrentDataSourceFactory(((TorrentSelection)mediaurl).torrent, torrentService, mediaCache, null);
	}
	
	/**
	 * Enables subtitle streams
	 * 
	 * */
	@Override
	    public e.h.b.b.c1.v createMediaSource(Uri uri) {
		  final e.h.b.b.c1.v source = super.createMediaSource(uri);
		  
		// The subtitle is merged only when a url is known. It is always tagged as SubRip in
		// English, whatever the file holds.
		if(!TextUtils.isEmpty(subtitleUrl)) {
			
	        a0 subtitleFormat = a0.w(
	        		null,
	                /* sampleMimeType= */ "application/x-subrip",
	                1,
	                /* language= */ "en");
	        
	        h0 subItem = new h0(Uri.parse(subtitleUrl), 
	        		new e.h.b.b.f1.v.a(),
	        		subtitleFormat, -9223372036854775807L, new e.h.b.b.f1.u(), 
					false, null, null);
	        
	        // Plays the video with the target subtitle file
			return new y(source, subItem);    
		}else{
			return source;
		}
	}
	
	/**
	 * @return the stream uri of the selected torrent
	 * @throws UnsupportedSourceException if the target is not a torrent selection
	 */
	@Override
	public Uri getStreamUri(MediaState currentTarget) {

		// Only torrent selections have a stream url; any other target throws.
		if(currentTarget instanceof TorrentSelection){
            return Uri.parse(((TorrentSelection)currentTarget).torrent.getStreamUrl());
         }
		
		throw new UnsupportedSourceException("Unsupported Stream format/type detected.");
	}
	
	@Override
	public void onPlayerStateChanged(PlayerState newState) {

		// Only PLAYER_STOPPED is handled. It removes the torrent from the service when a binder is
		// held.
		switch (newState){
		            case PLAYER_STOPPED : {
		            	if(torrentService != null){
		            		torrentService.removeTorrent(CommonUtils.torrentKey(getTorrentSource()));
		            	}
		            }		            
		}
		
	}

    /**
    * Receives the stream events of the played torrent.
    * */
   public class AlertListener implements ExtendedStreamListener {

	   /**
	    * PlayerUpdateTask reaches the player through this field.
	    */
	   final TorrentPlayer outer = TorrentPlayer.this;

	   @Override
	    public void onRatio(double ratio) {
	    	
	    	ListenerDispatcher.dispatchRatio(this, ratio);
	    }
	    
	    @Override
	    public void onStat(float downloadSpeed, int bytesUploaded, int progress, int pieceIndex, int percentage) {
	    	
	    	ListenerDispatcher.dispatchStats(this, downloadSpeed, bytesUploaded, progress, pieceIndex, percentage);
	    }
	
	    @Override
	    public void onInfo(FileListHolder holder) {

	    	ListenerDispatcher.dispatchInfo(this, holder);
	    }
	    
	    // Stores the subtitle url and reloads the media source on the main thread
	    @Override
	    public void onName(String file) {

	    		 subtitleUrl = file;
	    		 
	    		 // Posting to the main looper makes the reload run on the main thread, whatever
	    		 // thread calls onName. An empty name is stored but triggers no reload.
	    		 if(!TextUtils.isEmpty(subtitleUrl))
	    		     new Handler(Looper.getMainLooper())
	    		    		 	.post(new PlayerUpdateTask(this));
	    }             
	
		@Override
		public void onStart() {
			
			ListenerDispatcher .dispatchStart(this);
		}

		@Override
		public void onStateChanged(TorrentState newState) {

			ListenerDispatcher.dispatchStateChanged(this, newState);
		}

		@Override
		public void onPieceFlags(boolean[] piece) {
			ListenerDispatcher.dispatchPieceFlags(this, piece);
		}

		@Override
		public void onPieceCount(int pieceCount) {

			ListenerDispatcher.dispatchPieceCount(this, pieceCount);
			
		}
   }
   
   /**
    * currentRequest.media must be a TorrentSelection, or the cast throws.
    */
   public final TorrentItem getTorrentSource() {
       return ((TorrentSelection) this.currentRequest.media).torrent;
   }
}
