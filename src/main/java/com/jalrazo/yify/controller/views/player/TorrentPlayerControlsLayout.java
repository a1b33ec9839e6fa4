/*
 * Extends the default player controls with torrent stream details: seed and peer counts, download
 * speed, buffering and state text, a piece-map seek bar, a subtitles switch and a screenshot
 * carousel. setController hands the controller transferListener and subtitleUpdater; on the first
 * transfer start the transfer listener registers streamListener with the session under
 * torrentHandle's key, and release closes the torrent with that same listener and key. Session
 * callbacks reach TorrentUiUpdater, which posts a task onto the matching view so the view change
 * runs on the UI thread. sessionRef, torrentHandle and screenshotItems are set by the caller, and
 * inflate must run before show, hide, showInitialControls, reset and onDetach, which use the views
 * it looks up.
 */
package com.jalrazo.yify.controller.views.player;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalrazo.pieces_progressbar.PiecesSeekBar;
import com.jalrazo.player.ui.DefaultPlayerControlsLayout;
import com.jalrazo.yify.R;
import com.jalrazo.yify.views.UntouchableCarouselView;
import com.synnapps.carouselview.ImageListener;

import app.media.size.FileSizeFormatter;
import app.media.size.SizeValue;
import app.player.PlayerCallbacks;
import app.player.PlayerControls;
import app.player.PlayerUtils;
import app.player.ui.tasks.BufferingUpdater;
import app.player.ui.tasks.PiecesUpdater;
import app.player.ui.tasks.TorrentPlayerControls;
import app.player.ui.tasks.SeekBarRefresher;
import app.player.ui.tasks.SubtitlesEnabledUpdater;
import app.player.ui.tasks.SubtitlesUnavailableUpdater;
import app.player.ui.tasks.SwarmStatsUpdater;
import app.player.ui.tasks.TorrentStateUpdater;
import app.torrent.util.TorrentUtils;
import app.torrent.datasource.TorrentSourceListener;
import app.torrent.datasource.TorrentTransferListener;
import app.torrent.service.TorrentItem;
import app.torrent.service.TorrentServiceBinder;
import app.torrent.stream.TorrentState;
import screen.item.ScreenItemData;
import torrent.listener.StreamListener;

import com.frostwire.jlibtorrent.TorrentInfo;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;

import common.util.AppLogger;

import java.lang.ref.WeakReference;
import java.util.List;

public class TorrentPlayerControlsLayout extends DefaultPlayerControlsLayout
{
	public static final int NO_ID=0;
	
	/**
	 * Held weakly, so getSession returns null once the binder is gone or was never set, and every
	 * session call checks for that.
	 */
	public WeakReference<TorrentServiceBinder> sessionRef;
	/**
	 * Null hides the carousel; otherwise its size becomes the carousel's page count in
	 * updateScreenshotsVisibility.
	 */
	public List<ScreenItemData> screenshotItems;
	public UntouchableCarouselView carouselView;
	
	public TorrentItem torrentHandle;
	
	/**
	 * Feeds the carousel: a position past the end of the list, or whose item has an empty url,
	 * leaves the ImageView untouched; otherwise the url loads into it with the item's title string
	 * requested as the thumbnail.
	 */
	public ImageListener imageListener=new ImageListener()
	{
		@Override
		public void setImageForPosition(int position, ImageView imageView)
		{
			if(screenshotItems!=null&&screenshotItems.size()>position&&!TextUtils.isEmpty(screenshotItems.get(position).url))
			{
				PlayerUtils.getGlideRequestManagerForView(carouselView)
						.loadUrl(screenshotItems.get(position).url)
						.thumbnail(PlayerUtils.getGlideRequestManagerForView(carouselView)
								.loadUrl(screenshotItems.get(position).title))
						.into(imageView);
			}
		}
	};

	public PlayerCallbacks subtitleUpdater=new SubtitleTextUpdater();
	
	/**
	 * One instance is kept so that closeTorrent in release passes the same listener object that
	 * addListener registered.
	 */
	public TorrentUiUpdater streamListener=new TorrentUiUpdater();
	public TorrentTransferListener transferListener=new TorrentSourceListener()
	{
		// Set after the first transfer start even when no session or handle was there, so
		// registration is tried only once per layout.
		private boolean opened=false;
		
		@Override
		public void onTransferStart(DataSource source, DataSpec spec, boolean isNetwork)
		{
			if(!opened)
			{
				if(getSession()!=null&&torrentHandle!=null)
				{
					getSession().addListener(TorrentUtils.toTorrentKey(torrentHandle), streamListener);
					AppLogger.log("info", "TorrentPlayerControlsLa", "addAlertListener()");
				}
				
				opened=true;
			}
		}
		
		// Only the transfer start matters here; the other transfer events need no action.
		@Override
		public void onTransferInitializing(DataSource source, DataSpec spec, boolean isNetwork) {}
		
		@Override
		public void onBytesTransferred(DataSource source, DataSpec spec, boolean isNetwork, int bytesTransferred) {}
		
		@Override
		public void onTransferEnd(DataSource source, DataSpec spec, boolean isNetwork) {}
		
		@Override
		public void onSourceOpened(DataSource source, DataSpec spec, boolean isNetwork) {}
		
	};
	
	public TextView seedsText;
	public TextView peersText;
	public TextView downloadSpeedText;
	
	public TextView progressText;
	
	public PiecesSeekBar pieceSeekBar;
	
	public ImageView subtitlesSwitch;
	public TextView subtitlesText;
	
	public TorrentPlayerControlsLayout(Activity activity)
	{
		super(activity);
	}
	
	@Override
	public void release()
	{
		// Unregisters the same streamListener that onTransferStart added, under the same torrent
		// key.
		if(getSession()!=null&&torrentHandle!=null)
		{
			getSession().closeTorrent(TorrentUtils.toTorrentKey(torrentHandle), streamListener);
			AppLogger.log("info", "TorrentPlayerControlsLa", "removeAlertListener()");
		}
		
		// Stops the carousel from calling back into this layout once it is released.
		carouselView.setImageListener(null);
		
		super.release();
		
		// Cleared after the parent's release; the stream callbacks check these views for null, so
		// session events that arrive later post nothing.
		pieceSeekBar=null;
		seedsText=null;
		peersText=null;
		subtitlesSwitch=null;
		downloadSpeedText=null;
		progressText=null;
	}
	
	@Override
	public void setController(PlayerControls controller)
	{
		// A null argument passes the cast and means the controller is being detached.
		TorrentPlayerControls listener=(TorrentPlayerControls) controller;
		// Detaching clears both hooks from the controller held so far; attaching sets them only
		// when none was held, so a second non-null controller is not wired.
		if(listener==null&&this.controller!=null)
		{
			((TorrentPlayerControls)this.controller).setTransferListener(null);
			((TorrentPlayerControls)this.controller).setPlayerCallbacks(null);
		}
		
		if(this.controller==null&&listener!=null)
		{
			listener.setTransferListener(transferListener);
			listener.setPlayerCallbacks(subtitleUpdater);
		}
	}
	
	@SuppressLint("SwitchIntDef")
	@Override
	public void onPlayerInfo(int info)
	{
		// The parent handles the info code first; the cases below only add the torrent-specific
		// views.
		super.onPlayerInfo(info);
		
		switch(info)
		{
			// Code 2 hides the carousel and only then makes the subtitles switch respond to taps.
			case 2:
				
				if(null!=carouselView)
				{
					carouselView.setVisibility(View.GONE);
				}
				
				if(null!=subtitlesSwitch)
				{
					subtitlesSwitch.setOnClickListener(this);
				}
				
				break;
			
			// Code 3 detaches the transfer listener, so later transfer starts no longer reach it.
			case 3:
				
				((TorrentPlayerControls)controller).setTransferListener(null);
				
				break;
		}
	}
	
	@Override
	public void inflate(ViewGroup parent)
	{
		// The torrent views are looked up before the parent's inflate runs.
		progressText=parent.findViewById(R.id.playerProgressUpdate);
		
		subtitlesText=parent.findViewById(R.id.subtitlesText);
		downloadSpeedText=parent.findViewById(R.id.playerDownloadSpeed);
		seedsText=parent.findViewById(R.id.seedsCount);
		peersText=parent.findViewById(R.id.peersCount);
		
		subtitlesSwitch=parent.findViewById(R.id.subtitlesSwitchBtn);
		
		pieceSeekBar=parent.findViewById(R.id.timeSeekBar);
		carouselView=parent.findViewById(R.id.screenshotsView);
		
		super.inflate(parent);
		
		// The maximize button stays in the layout but is sized to 0 by 0, so it takes no space.
		ViewGroup.LayoutParams maximizeButtonParams=parent.findViewById(R.id.playerMaximizeButton).getLayoutParams();
		
		maximizeButtonParams.width=0;
		maximizeButtonParams.height=0;
		
		parent.findViewById(R.id.playerMaximizeButton).setLayoutParams(maximizeButtonParams);
		
		carouselView.setUntouchable(true);
		carouselView.setImageListener(imageListener);
		
		updateScreenshotsVisibility();
		
		// Starts both counters at 0 until the first swarm stats arrive.
		seedsText.setText(seedsText.getContext().getString(R.string.seeds_count, 0));
		peersText.setText(peersText.getContext().getString(R.string.peers_count, 0));
		
		// Formatting 0 bytes yields a value and unit text pair, which fill the two arguments of
		// the download speed string.
		SizeValue downloadSpeed=FileSizeFormatter.format(0);
		downloadSpeedText.setText(downloadSpeedText.getContext().getString(R.string.download_speed, downloadSpeed.value, downloadSpeed.getText()));
	}
	
	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		
		int id=v.getId();
		
		boolean reset=false;
		
		if(id==R.id.subtitlesSwitchBtn)
		{
			// With no controller attached the tap does nothing and reset stays false.
			if(controller!=null)
			{
				((TorrentPlayerControls) controller).onPlaybackReady();
				reset=true;
			}
		}
		
		// startTimer runs only when the switch was handled and the controls are currently shown.
		if(reset&&controlsShown)
		{
			startTimer();
		}
	}
	
	@Override
	public void hide()
	{
		super.hide();
		
		downloadSpeedText.setVisibility(View.GONE);
		
		seedsText.setVisibility(View.GONE);
		
		peersText.setVisibility(View.GONE);
		
		subtitlesSwitch.setVisibility(View.GONE);
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		
		progressText.setVisibility(View.GONE);
	}
	
	@Override
	public void show()
	{
		super.show();
		
		downloadSpeedText.setVisibility(View.VISIBLE);
		
		seedsText.setVisibility(View.VISIBLE);
		
		peersText.setVisibility(View.VISIBLE);
		
		subtitlesSwitch.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void reset()
	{
		// Makes the progress text visible again after onDetach hid it.
		super.reset();
		
		progressText.setVisibility(View.VISIBLE);
	}
	
	@Override
	public int getFullScreenIcon()
	{
		return R.drawable.ic_fullscreen_enter;
	}
	
	@Override
	public int getExitFullScreenIcon()
	{
		return R.drawable.ic_fullscreen_exit;
	}
	
	@Override
	public int getPauseIcon()
	{
		return R.drawable.ic_pause;
	}
	
	@Override
	public int getPlayIcon()
	{
		return R.drawable.ic_play;
	}
	
	@Override
	public void bindListeners()
	{
		super.bindListeners();
	}
	
	@Override
	public void showInitialControls()
	{
		super.showInitialControls();
		
		downloadSpeedText.setVisibility(View.VISIBLE);
		
		seedsText.setVisibility(View.VISIBLE);
		
		peersText.setVisibility(View.VISIBLE);
		
		subtitlesSwitch.setVisibility(View.VISIBLE);
	}
	
	public final TorrentServiceBinder getSession()
	{
		return sessionRef==null?null:sessionRef.get();
	}
	
	/**
	 * Safe to call before inflate, when it returns early; call it after changing screenshotItems.
	 * An empty list still shows the carousel, with 0 pages.
	 */
	public final void updateScreenshotsVisibility()
	{
		if(carouselView==null) return;
		
		int visibility=View.GONE;
		
		if(screenshotItems!=null)
		{
			carouselView.setPageCount(screenshotItems.size());
			visibility=View.VISIBLE;
		}
		
		carouselView.setVisibility(visibility);
	}
	
	/**
	 * Receives session events; each handler posts an update task built with this updater, which
	 * reaches the views through layout, and does nothing once the target view was cleared by
	 * release.
	 */
	public class TorrentUiUpdater implements StreamListener
	{
		public final TorrentPlayerControlsLayout layout=TorrentPlayerControlsLayout.this;
		
		public TorrentUiUpdater() {}
		
		@Override
		public void onPiecesPercent(int count)
		{
			if(pieceSeekBar!=null)
			{
				pieceSeekBar.post(new SeekBarRefresher(this));
			}
		}
		
		@Override
		public void onBufferProgress(double value)
		{
			if(progressText!=null)
			{
				progressText.post(new BufferingUpdater(this, value));
			}
		}
		
		@Override
		public void onStateChanged(TorrentState state)
		{
			if(progressText!=null)
			{
				progressText.post(new TorrentStateUpdater(this, state));
			}
		}
		
		@Override
		public void onPieceFlags(boolean[] flags)
		{
			if(pieceSeekBar!=null)
			{
				pieceSeekBar.post(new PiecesUpdater(this, flags));
			}
		}
		
		@Override
		public void onStats(float ratio, int peers, int seeds, int downloadRate, int uploadRate)
		{
			if(seedsText!=null)
			{
				// The seeds view carries the one task that updates seeds, peers and download speed
				// together.
				seedsText.post(new SwarmStatsUpdater(this, seeds, peers, downloadRate));
			}
		}
		
		@Override
		public void onSubtitle(String value)
		{
			// A null or empty subtitle value marks subtitles unavailable; any other value enables
			// them.
			if(TextUtils.isEmpty(value))
			{
				if(subtitlesSwitch!=null)
				{
					subtitlesSwitch.post(new SubtitlesUnavailableUpdater(this));
				}
			}
			else
			{
				if(subtitlesSwitch!=null)
				{
					subtitlesSwitch.post(new SubtitlesEnabledUpdater(this));
				}
			}
		}
		
		// The layout shows no file list and no separate start state, so these events need no
		// action.
		@Override
		public void onInfo(TorrentInfo info) {}
		
		@Override
		public void onStart() {}
	}
	
	/**
	 * The player's callbacks target; the player's cue listener reaches the subtitle view through
	 * layout.
	 */
	public class SubtitleTextUpdater implements PlayerCallbacks
	{
		public final TorrentPlayerControlsLayout layout=TorrentPlayerControlsLayout.this;
	}
}
