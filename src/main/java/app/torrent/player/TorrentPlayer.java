/*
 * Plays a selected torrent's stream in ExoPlayer while a bound download service supplies the data.
 * createMediaPlayer builds the player once and binds the service; on connection, ServiceLink
 * stores the binder, sets PLAYER_INIT and registers alertListener under the torrent key.
 * getPlayerControls wraps the fragment's controls in a PlaybackDelegate that forwards calls and
 * starts the download once playback is ready. Stream events reach alertListener, which forwards
 * them to ListenerDispatcher or, for a subtitle, stores its location and rebuilds the media source
 * with a merged SubRip track. Stopping pauses the torrent, and destroying the view unbinds the
 * service.
 */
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

import app.torrent.util.TorrentUtils;
import app.player.ui.tasks.TorrentPlayerControls;
import app.torrent.service.TorrentItem;
import app.torrent.service.TorrentServiceBinder;
import app.torrent.datasource.TorrentDataSourceFactory;
import app.torrent.datasource.TorrentTransferListener;
import app.torrent.parcel.TorrentSelection;

import com.frostwire.jlibtorrent.TorrentInfo;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.SingleSampleMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultAllocator;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.FileDataSource;

import app.player.PlayerCallbacks;
import app.player.PlayerControls;
import app.player.PlayerFragment;
import app.player.PlayerState;
import app.player.UnsupportedSourceException;
import app.media.MediaState;

import torrent.listener.ExtendedStreamListener;
import torrent.listener.ListenerDispatcher;
import app.torrent.stream.TorrentState;

import common.util.AppLogger;

/**
* TorrentPlayer plays torrent streams
*/
@SuppressWarnings("deprecation")
public class TorrentPlayer extends PlayerFragment {
    
	/**
	 * Set by AlertListener.onSubtitle. While non-empty, createMediaSource merges it in as a text
	 * track read through FileDataSource, so it must name a local file.
	 */
	public String subtitleUrl;
    /**
     * One listener object per fragment, so the object registered on connect is the same one passed
     * to closeTorrent on disconnect.
     */
    public AlertListener alertListener = new AlertListener();
    
    /**
     * Connection handed to bindService by createMediaPlayer; Android calls it on the main thread
     * when the binding is made or lost.
     */
    public class ServiceLink implements ServiceConnection {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            AppLogger.log("debug", "TorrentPlayer", "Component : " + componentName + "onServiceConnected() " + iBinder.toString());
            // The cast throws ClassCastException if the service returns any other binder type.
            torrentService = (TorrentServiceBinder) iBinder;
            
            // PLAYER_INIT is one of the states for which createMediaPlayer returns early.
            setPlayerState(PlayerState.PLAYER_INIT);
            
            // getTorrentSource throws if the current request's source is not a TorrentSelection; a
            // null torrent skips registration.
            if (torrentService != null && getTorrentSource() != null) {
                // This key must match the one used by closeTorrent, startDownload and
                // pauseTorrent, or they act on a different entry.
                torrentService.addListener(TorrentUtils.toTorrentKey(getTorrentSource()), alertListener);
                
                AppLogger.log("info", "TorrentPlayer", "addAlertListener()");
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            AppLogger.log("debug", "TorrentPlayer", "Component : " + componentName + "onServiceConnected() ");
            if (torrentService != null && getTorrentSource() != null) {
                torrentService.closeTorrent(TorrentUtils.toTorrentKey(getTorrentSource()), alertListener);
                
                AppLogger.log("info", "TorrentPlayer", "removeAlertListener()");
            }
            // Once cleared, onPlaybackReady and onPlayerStateChanged skip the service until a new
            // connection arrives, and data source factories created meanwhile receive null.
            torrentService = null;
        }
    }

    /**
     * Set through PlaybackDelegate.setPlayerCallbacks; CuesListener casts it to a subtitle text
     * updater.
     */
    public PlayerCallbacks controlsListener;
    /**
     * Set through PlaybackDelegate.setTransferListener and passed to each
     * TorrentDataSourceFactory.
     */
    public TorrentTransferListener transferListener;
    public ServiceLink serviceLink;
    /**
     * Null until the service connects and after it disconnects. Every shown use checks it first
     * except createDataSourceFactory, which passes it on as it is.
     */
    public TorrentServiceBinder torrentService;
    /**
     * The fragment's original controls, captured on the first getPlayerControls call;
     * PlaybackDelegate forwards to it.
     */
    public PlayerControls delegate;
    
    public static final int INITIAL_STATE;

    static {
        INITIAL_STATE = 0;
    }
    
    /**
     * Stands in for the fragment's controls. Each playback call other than onPlaybackReady is
     * forwarded to delegate when set, with false or 0 returned otherwise. The two listener setters
     * store into the enclosing fragment.
     */
    public class PlaybackDelegate implements TorrentPlayerControls {
    	 
		  PlaybackDelegate() {
		 }

		@Override
		public void onPlaybackReady() {
			 // The download starts only once playback is ready, and is skipped while the service
			 // is unbound or no torrent is selected.
			 if (torrentService != null && getTorrentSource() != null) {
                 
				 torrentService.startDownload(TorrentUtils.toTorrentKey(getTorrentSource()));
			 }
		}
		
		@Override
		public void resume() {
			if (delegate != null)
    				delegate.resume();
		}

		@Override
		public void rewind(long millis) {
			if (delegate != null)
 				delegate.rewind(millis);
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
		public void fastForward(long millis) {

			if (delegate != null)
				delegate.fastForward(millis);
			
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
		public boolean setScale(float scaleFactor) {
    		   if (delegate != null)
    				return delegate.setScale(scaleFactor);
			return false;
		}

		@Override
		public void seekTo(long position) {
			if (delegate != null)
				delegate.seekTo(position);
		}

		@Override
		public void setPlayerCallbacks(PlayerCallbacks callbacks) {

			TorrentPlayer.this.controlsListener = callbacks;
		}

		@Override
		public void setTransferListener(TorrentTransferListener listener) {
			TorrentPlayer.this.transferListener = listener;
		}
	}
	
	@Override
	public PlayerControls getPlayerControls() {
       // On the first call, the existing controls (created here if absent) become delegate, and
       // super.playerControls is replaced by the wrapper, so the wrapper never forwards to itself.
       // Later calls return the stored wrapper; the cast throws if super.playerControls has since
       // been set to another type.
       if(delegate == null){
		if (super.playerControls == null)
			super.playerControls = new PlayerFragment.Controls();
    	  	
		delegate = super.playerControls;
		return (super.playerControls = new PlaybackDelegate());
       }else return ((PlaybackDelegate)super.playerControls); 
	}
	
	@Override
	public boolean canPlay(MediaState currentTarget) {
		// Only torrent selections are accepted; getStreamUri, createDataSourceFactory and
		// getTorrentSource all cast to this type.
		return (currentTarget instanceof TorrentSelection);
	}

	@Override
	public synchronized void createMediaPlayer() {
		// nothing to set up while a player is already initializing or running
		if(playerState==PlayerState.PLAYER_PLAYING||playerState==PlayerState.PLAYER_PAUSED
				||playerState==PlayerState.PLAYER_PREPARED||playerState==PlayerState.PLAYER_INIT	){
			return;
		}
		
		// The player is built only once. A later call with a player present, in a state outside
		// those listed, only binds the service again.
		if(player == null) {
			DefaultRenderersFactory renderersFactory = new DefaultRenderersFactory(requireContext());
	        AdaptiveTrackSelection.Factory adaptiveTrackSelection = new AdaptiveTrackSelection.Factory();
	        DefaultTrackSelector trackSelector = this.trackSelector = new DefaultTrackSelector(requireContext(), adaptiveTrackSelection);
	        bandwidthMeter = new DefaultBandwidthMeter.Builder(getActivity()).build();
	        
			SimpleExoPlayer.Builder playerBuilder = new SimpleExoPlayer.Builder(getActivity(), renderersFactory);
			
			// The same check on the builder's buildCalled flag guards each field, so fields are only assigned
			// while it is false.
			playerBuilder.setTrackSelector(trackSelector);
			playerBuilder.setBandwidthMeter(bandwidthMeter);

	        // 65536 bytes is the size of each allocation segment the allocator hands out, not a
	        // cap on the total buffer.
	        int MAX_BUF = 65536;

	        // LoadControl
	        // The minimum buffer is the one the video track used.
	        DefaultAllocator defaultAllocator =	new DefaultAllocator(true, MAX_BUF);
			// Durations are min 50000, max 50000, start 2500 and restart 5000 ms: buffering aims
			// at 50 s ahead, and playback starts with 2.5 s buffered, or 5 s after a rebuffer. A
			// byte target of -1 lets the load control size it from the selected tracks, time
			// thresholds take priority over that byte target, and a back buffer of 0 keeps nothing
			// behind the playhead.
			DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setAllocator(defaultAllocator)
			        .setBufferDurationsMs(50000, 50000, 2500, 5000).setTargetBufferBytes(-1)
			        .setPrioritizeTimeOverSizeThresholds(true).setBackBuffer(0, false).build();
	        
			playerBuilder.setLoadControl(loadControl);
			
			player = playerBuilder.build();

	        // Registered before the player's current cues are replayed, so the view gets both
	        // present and later cues.
	        CuesListener cues = new CuesListener(this);
				
	            player.addTextOutput(cues);
	          
				// hands over the cues that are already present
				if(!player.getCurrentCues().isEmpty()){
					cues.onCues(player.getCurrentCues());
				}
			}

		// Without an activity no binding is made, torrentService stays null, and data source factories
		// receive a null binder.
		if(getActivity() != null){
			// Each bind gets a new connection object; onDestroyView unbinds whichever one this
			// field holds last.
			serviceLink = new ServiceLink();
			
			Intent torrentBindEvent = new Intent(getActivity(),
	                TorrentDownloadService.class);
			
		    // BIND_AUTO_CREATE starts the service if it is not running; BIND_WAIVE_PRIORITY keeps
		    // this binding from raising the service process's priority.
		    getActivity().bindService(torrentBindEvent, serviceLink, Context.BIND_AUTO_CREATE|Context.BIND_WAIVE_PRIORITY);
		}
	}
	
	@Override
	public void onDestroyView() {
		// Unbinding only while a link is held, and clearing it afterwards, keeps a repeated call
		// from unbinding twice, which Android rejects with IllegalArgumentException.
		if(getActivity() != null && serviceLink != null) {
			getActivity().unbindService(serviceLink);
			serviceLink = null;
		}
		super.onDestroyView();
	}
	
	/**
	 * Provides a data source factory that reads from the selected torrent.
	 * 
	 * @return a torrent data source factory
	 * */
	@Override
	public DataSource.Factory createDataSourceFactory(MediaState media, boolean enableBandwidthMeter) {
		// Casts media to TorrentSelection and passes torrentService as it is now, which is null
		// until the service connects.
		return new TorrentDataSourceFactory(((TorrentSelection)media).torrent, torrentService, transferListener);
	}
	
	/**
	 * Enables subtitle streams
	 * 
	 * */
	@Override
	    public MediaSource createMediaSource(Uri uri) {
		  // The base source is built first; when subtitleUrl is null or empty it is returned
		  // unchanged.
		  final MediaSource source = super.createMediaSource(uri);
		  
		if(!TextUtils.isEmpty(subtitleUrl)) {
			
	        // SELECTION_FLAG_DEFAULT lets the track selector pick this text track without the user
	        // choosing it.
	        Format subtitleFormat = Format.createTextSampleFormat(
	        		null,
	                /* sampleMimeType= */ "application/x-subrip",
	                C.SELECTION_FLAG_DEFAULT,
	                /* language= */ "en");
	        
	        // TIME_UNSET leaves the subtitle duration unknown, and a failed subtitle load is
	        // reported as an error rather than ending the track quietly.
	        SingleSampleMediaSource subItem = new SingleSampleMediaSource.Factory(new FileDataSource.Factory())
	        				.setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).setTreatLoadErrorsAsEndOfStream(false)
	        				.createMediaSource(Uri.parse(subtitleUrl), subtitleFormat, C.TIME_UNSET);
	        
	        // Plays the video with the target subtitle file
			return new MergingMediaSource(source, subItem);    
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

		if(currentTarget instanceof TorrentSelection){
            return Uri.parse(((TorrentSelection)currentTarget).torrent.getStreamUrl());
         }
		
		throw new UnsupportedSourceException("Unsupported Stream format/type detected.");
	}
	
	@Override
	public void onPlayerStateChanged(PlayerState newState) {

		// Only PLAYER_STOPPED has an effect, and it pauses rather than closes the torrent; closing
		// happens only on disconnect. Other states leave the switch untouched.
		switch (newState){
		            case PLAYER_STOPPED : {
		            	if(torrentService != null){
		            		torrentService.pauseTorrent(TorrentUtils.toTorrentKey(getTorrentSource()));
		            	}
		            }		            
		}
		
	}

    /**
    * Receives the stream events of the played torrent.
    * */
   public class AlertListener implements ExtendedStreamListener {

	   /**
	    * Enclosing fragment that PlayerUpdateTask uses to reach its player, current request and
	    * media source methods.
	    */
	   final TorrentPlayer outer = TorrentPlayer.this;

	   @Override
	    public void onBufferProgress(double ratio) {
	    	
	    	// Every callback except onSubtitle only forwards its arguments to ListenerDispatcher,
	    	// with this listener as the source.
	    	ListenerDispatcher.dispatchBufferProgress(this, ratio);
	    }
	    
	    @Override
	    public void onStats(float downloadSpeed, int bytesUploaded, int progress, int pieceIndex, int percentage) {
	    	
	    	ListenerDispatcher.dispatchStats(this, downloadSpeed, bytesUploaded, progress, pieceIndex, percentage);
	    }
	
	    @Override
	    public void onInfo(TorrentInfo info) {

	    	ListenerDispatcher.dispatchInfo(this, info);
	    }
	    
	    // Stores the subtitle url and reloads the media source on the main thread
	    @Override
	    public void onSubtitle(String file) {

	    		 // Assigned before the check, so a null or empty name also clears any earlier
	    		 // subtitle from the next media source built.
	    		 subtitleUrl = file;
	    		 
	    		 // Posting to the main looper makes the reload run on the main thread, whatever
	    		 // thread calls onSubtitle. An empty name is stored but triggers no reload.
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
		public void onPiecesPercent(int pieceCount) {

			ListenerDispatcher.dispatchPiecesPercent(this, pieceCount);
			
		}
   }
   
   /**
    * Throws ClassCastException if the current request's source is another type; the torrent
    * returned supplies the key for every service call.
    */
   public final TorrentItem getTorrentSource() {
       return ((TorrentSelection) this.currentRequest.source).torrent;
   }
}
