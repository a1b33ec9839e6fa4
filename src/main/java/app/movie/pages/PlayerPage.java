/*
 * Plays either a YouTube trailer or a movie's selected torrent, depending on the parcelable held
 * in pageState. createFragment must run before attachFragment: it creates the PlayerController,
 * registers a PlayerControlsListener and binds the torrent download service, and attachFragment
 * then uses that controller to build and load a playlist. The service binder and the torrent
 * controls arrive in either order, and both the connection and the listener hand the binder to the
 * controls. The stopped flag is shared by attachFragment, onBack and the listener, so that only
 * one playback end can delete the torrent and navigate back. onBack undoes the binding and stops
 * the player.
 */
package app.movie.pages;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.common.ListUtils;
import app.config.RemoteConfig;
import app.config.RemoteConfigNotReadyException;
import app.movies.models.LoadErrorType;
import app.player.AdMobInterstitialFragment;
import app.player.BasePlayerCallback;
import app.player.MediaOptions;
import app.player.MediaPlayerFragment;
import app.player.MediaPlaylist;
import app.player.PlayerConfig;
import app.player.PlayerController;
import app.player.PlayerFragment;
import app.player.PlayerState;
import app.player.WebYouTubePlayerFragment;
import app.player.YouTubePlayerFragment;
import app.player.YouTubePlayerHostFragment;
import com.jalrazo.player.ui.TimedPlayerOverlay;
import app.display.ScreenUtils;
import app.media.VideoState;
import app.media.LiveState;
import app.media.type.MediaKind;
import e.b.prefs.PrefsEditor;
import app.core.browser.util.ReviewLaunchListener;
import app.torrent.TorrentException;
import app.torrent.player.TorrentPlayer;
import app.torrent.parcel.TorrentSelection;
import app.torrent.service.TorrentItem;
import app.torrent.service.TorrentServiceBinder;
import app.ui.browser.PageNavigator;
import common.util.PreferenceHelper;
import com.jalrazo.player.ui.DefaultPlayerControlsLayout;
import com.jalrazo.yify.R;
import com.jalrazo.yify.controller.data.api.response.beans.MovieItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.TorrentItemBean;
import com.jalrazo.yify.controller.data.api.response.beans.YouTubeVideoItemBean;
import com.jalrazo.yify.controller.views.player.TorrentPlayerControlsLayout;
import com.jalrazo.yify.service.TorrentDownloadService;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import androidx.fragment.app.FragmentActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Page that plays a YouTube trailer or the selected torrent of a movie.
 */
public class PlayerPage extends BasePage {

	public PlayerPage(FragmentActivity activity) {
		super(activity);
	}

	/**
	 * Returns null, so this page shares no views with a page of any type.
	 */
	@Override
	public PageViews sharedViews(PageType type) {
		return null;
	}

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		super.onVisibilityChanged(isVisible);
		// On becoming visible, applyState runs before refresh; hiding the page triggers neither.
		if (isVisible) {
			applyState();
			refresh();
		}
	}

	/**
	 * Set by onOverlayChanged when torrent controls appear and cleared when any other overlay
	 * replaces them; the service connection reads it to pass on the binder.
	 */
	public TorrentPlayerControlsLayout controlsLayout;
	/**
	 * Created once by createFragment and reused afterwards; attachFragment dereferences it without
	 * a null check.
	 */
	public PlayerController player;

	/**
	 * Load results, load errors and refreshes are ignored here; the playlist is built in
	 * attachFragment instead.
	 */
	@Override
	public void onError(Integer slotId, LoadErrorType errorType) {
	}

	@Override
	public void onLoaded(Integer slotId, Object data) {
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Tears the page down and always reports the back press as handled.
	 */
	@Override
	public boolean onBack() {
		// Clearing the connection field makes a repeated onBack skip unbindService, which the
		// platform rejects for a connection that is not bound.
		if(activity != null && serviceConnection != null) {
			activity.unbindService(serviceConnection);
			serviceConnection= null;
			// The binder goes with its connection, so a later createFragment binds anew.
			torrentBinder= null;
		}

		// Setting stopped before the player stops means a finish callback raised during teardown
		// sees true, so it neither deletes the torrent nor navigates back.
		stopped.set(true);

		// With a player fragment the controller stops it; otherwise the listeners, the pending
		// timeout and stream-ready callbacks and the handler are dropped by hand.
		if(player != null && player.playerFragment != null) {
			player.stopPlayer(true);
		}
		else if(player != null) {
			if(player.listeners != null) {
				player.listeners.clear();
			}
			player.stateListener.cancelTimeout();
			player.stateListener.cancelStreamReady();
			player.handler= null;
		}

		PrefsEditor prefsEditor= ListUtils.prefsEditor;
		// Pending edits in the shared editor are committed, and the field is cleared so a later
		// onBack does not commit them again.
		if(prefsEditor != null) {
			prefsEditor.commit();
			ListUtils.prefsEditor= null;
		}

		viewState= ViewState.INACTIVE;
		return true;
	}

	/**
	 * Each call adds a new PlayerControlsListener to the controller's list, while the controller
	 * itself is created only once.
	 */
	@Override public void createFragment() {
		if(player == null) {
			player= new PlayerController(activity);
		}

		PlayerControlsListener listener= new PlayerControlsListener();
		if(player.listeners == null) {
			player.listeners= new ArrayList<>();
		}
		player.listeners.add(listener);

		// The service is bound only while no binder is held. BIND_AUTO_CREATE starts the service
		// if needed, and BIND_ADJUST_WITH_ACTIVITY lets its importance follow the activity's
		// visibility.
		if(torrentBinder == null && activity != null) {
			serviceConnection= new TorrentServiceConnection();
			Intent intentService= new Intent(activity, TorrentDownloadService.class);
			activity.bindService(intentService, serviceConnection, Context.BIND_ADJUST_WITH_ACTIVITY | Context.BIND_AUTO_CREATE);
		}
	}

	@Override
	public void attachFragment() {
		// The container id must resolve to a ConstraintLayout, or the cast throws.
		player.playerLayout= (ConstraintLayout) activity.findViewById(pageState.containerId);

		// Trailer branch: the playlist has two entries, the configured player first and a second
		// controller class after it.
		if(pageState.extraParcelable instanceof YouTubeVideoItemBean) {
			YouTubeVideoItemBean videoItem= (YouTubeVideoItemBean) pageState.extraParcelable;
			if(videoItem != null) {
				Bundle bundle= new Bundle();
				bundle.putString("trailer", videoItem.getId());
				FirebaseAnalytics analytics= FirebaseAnalytics.getInstance(activity);

				analytics.logEvent("movie_trailer_played", bundle);
				// Clearing stopped lets the first onPlaybackFinished of this playback act.
				stopped.set(false);

				// Screen index of the configured trailer player, 1 when it is the default one
				int target= 1;
				Class playerClazz;
				Class controllerClazz;

				try {
					playerClazz= RemoteConfig.getInstance().trailerPlayer.get(activity);
					Class screenClazz= RemoteConfig.getInstance().trailerPlayer.get(activity);

					// Example: a configured MediaPlayerFragment gives target 2, a
					// WebYouTubePlayerFragment gives 5, and an unlisted class gives 0.
					if(screenClazz != YouTubePlayerFragment.class) {
						if(screenClazz == MediaPlayerFragment.class) {
							target= 2;
						}
						else if(screenClazz == YouTubePlayerHostFragment.class) {
							target= 3;
						}
						else if(screenClazz == PlayerFragment.class) {
							target= 4;
						}
						else if(screenClazz == WebYouTubePlayerFragment.class) {
							target= 5;
						}
						else {
							target= 0;
						}
					}

					// Only target 3 (YouTubePlayerHostFragment) selects controller class 5; every
					// other target selects 3.
					controllerClazz= target != 3 ? ScreenUtils.getControllerClass(3) : ScreenUtils.getControllerClass(5);

				} catch(RemoteConfigNotReadyException ignore) {
					// While remote config is not ready, the host fragment plays first and the web
					// player is listed second.
					playerClazz= YouTubePlayerHostFragment.class;
					controllerClazz= WebYouTubePlayerFragment.class;
				}

				MediaPlaylist playlist= new MediaPlaylist();
				playlist.currentIndex= 0;
				playlist.entries.add(new MediaPlaylist.PlayerEntry(playerClazz, DefaultPlayerControlsLayout.class, null));
				playlist.entries.add(new MediaPlaylist.PlayerEntry(controllerClazz, DefaultPlayerControlsLayout.class, null));

				PlayerConfig dataSource= new PlayerConfig();
				dataSource.playlist= playlist;
				// The trailer gets a one-minute timeout (60000 ms) and a ten-minute maximum age
				// (600000 ms).
				dataSource.timeoutMillis= TimeUnit.MINUTES.toMillis(1);
				dataSource.maxAgeMillis= TimeUnit.MINUTES.toMillis(10);

				// Each step sets one field and continues on builder.self; the trailer id becomes
				// the source label, and autoPlay is off.
				MediaOptions.MediaOptionsBuilder builder= MediaOptions.MediaOptionsBuilder.newBuilder();
				LiveState videoSource= new LiveState();
				videoSource.label= videoItem.getId();
				builder.source= videoSource;
				MediaOptions.MediaOptionsBuilder titleBuilder= builder.self;
				titleBuilder.title= "youtube";
				MediaOptions.MediaOptionsBuilder playBuilder= titleBuilder.self;
				playBuilder.autoPlay= false;
				MediaOptions.MediaOptionsBuilder typeBuilder= playBuilder.self;
				typeBuilder.streamType= MediaKind.YT_VIDEO;

				MediaOptions options= typeBuilder.self.build();
				dataSource.items.add(options);
				player.loadPlaylist(dataSource);
			}

		} else if(pageState.extraParcelable instanceof MovieItemBean) {
			// Torrent branch: nothing is loaded when the movie has no selected torrent.
			MovieItemBean movieItemBean= (MovieItemBean) pageState.extraParcelable;
			TorrentItemBean torrentItemBean= movieItemBean.getSelectedTorrent();
			// Both the ad item and the torrent item use this RECORDED stream type.
			MediaKind streamType= MediaKind.RECORDED;

			if(torrentItemBean != null) {
				Bundle bundle= new Bundle();
				bundle.putParcelable("torrent", torrentItemBean.getTorrent());
				bundle.putString("quality", torrentItemBean.getQuality());
				bundle.putString("web_url", torrentItemBean.getTorrentLinkUrl());
				FirebaseAnalytics analytics= FirebaseAnalytics.getInstance(activity);

				analytics.logEvent("player_torrent_played", bundle);
				stopped.set(false);

				MediaPlaylist playlist= new MediaPlaylist();
				playlist.currentIndex= 0;
				playlist.entries.add(new MediaPlaylist.PlayerEntry(TorrentPlayer.class, TorrentPlayerControlsLayout.class, null));

				PlayerConfig dataSource= new PlayerConfig();
				dataSource.playlist= playlist;
				// The torrent config sets -1 where the trailer sets one minute, with the same
				// ten-minute maximum age.
				dataSource.timeoutMillis= -1;
				dataSource.maxAgeMillis= TimeUnit.MINUTES.toMillis(10);

				// The interstitial item is added ahead of the torrent item, and only when both the
				// app config and the Firebase flag enable it; if the config is not ready, the ad
				// is skipped without a log entry.
				try {
					if(RemoteConfig.getInstance().ads.isAdMobEnabled()) {
						FirebaseRemoteConfig firebase= FirebaseRemoteConfig.getInstance();
						boolean enabled= firebase.getBoolean("ad_mob_interstitial_enabled");

						if(enabled) {
							MediaOptions.MediaOptionsBuilder adBuilder= MediaOptions.MediaOptionsBuilder.newBuilder();
							VideoState adSource= new VideoState();
							// The ad unit id from the string resources is the ad source's label.
							adSource.label= activity.getString(R.string.ad_mob_interstitial_id);
							adBuilder.source= adSource;
							MediaOptions.MediaOptionsBuilder adPlayBuilder= adBuilder.self;
							adPlayBuilder.autoPlay= false;
							MediaOptions.MediaOptionsBuilder adTypeBuilder= adPlayBuilder.self;
							adTypeBuilder.streamType= streamType;
							MediaOptions.MediaOptionsBuilder adExtrasBuilder= adTypeBuilder.self;

							MediaPlaylist adPlaylist= new MediaPlaylist();
							adPlaylist.currentIndex= 0;
							adPlaylist.entries.add(new MediaPlaylist.PlayerEntry(AdMobInterstitialFragment.class, DefaultPlayerControlsLayout.class, null));

							// The ad's own single-entry playlist travels as the item's extras.
							adExtrasBuilder.extras= adPlaylist;
							MediaOptions option= adExtrasBuilder.build();
							dataSource.items.add(option);
						}
					}
				} catch(RemoteConfigNotReadyException ignore) {}

				try {
					// The data_source preference, default "3", becomes the selection priority.
					// parseInt throws NumberFormatException on a non-numeric value, and only
					// TorrentException is caught below.
					String priority= PreferenceHelper.getPreferences(activity).getString("data_source", String.valueOf(3));
					int required= Integer.parseInt(priority);

					MediaOptions.MediaOptionsBuilder builder= MediaOptions.MediaOptionsBuilder.newBuilder();
					TorrentSelection selection= new TorrentSelection();
					TorrentItem torrentItem= new TorrentItem();
					// The item's hash takes the torrent link URL, and its url takes the movies
					// directory from remote config.
					torrentItem.setHash(torrentItemBean.getTorrentLinkUrl());
					torrentItem.setUrl(RemoteConfig.requireInstance().media.getMoviesDirectory(activity));
					torrentItem.setSeeds(1);

					// An empty or null source or destination throws TorrentException, which is
					// logged; the playlist is still loaded, without the torrent item.
					if(torrentItem.realmGet$hash() == null || torrentItem.realmGet$hash().isEmpty()) {
						throw new TorrentException("No source detected, found '" + torrentItem.realmGet$hash() + "'.");
					}
					if(torrentItem.realmGet$url() == null || torrentItem.realmGet$url().isEmpty()) {
						throw new TorrentException("Destination not set, found '" + torrentItem.realmGet$url() + "'.");
					}

					selection.torrent= torrentItem;
					selection.priority= required;
					builder.source= selection;
					MediaOptions.MediaOptionsBuilder playBuilder= builder.self;
					playBuilder.autoPlay= false;
					MediaOptions.MediaOptionsBuilder typeBuilder= playBuilder.self;
					typeBuilder.streamType= streamType;
					MediaOptions.MediaOptionsBuilder extrasBuilder= typeBuilder.self;

					MediaPlaylist torrentPlaylist= new MediaPlaylist();
					torrentPlaylist.currentIndex= 0;
					torrentPlaylist.entries.add(new MediaPlaylist.PlayerEntry(TorrentPlayer.class, TorrentPlayerControlsLayout.class, null));

					extrasBuilder.extras= torrentPlaylist;

					MediaOptions options= extrasBuilder.build();
					dataSource.items.add(options);

				} catch(TorrentException ex) {
					common.util.AppLogger.log("error", "PlayerPage", ex.getMessage());
				}

				// Loads whatever was added: the ad, the torrent, both, or neither.
				player.loadPlaylist(dataSource);
			}
		}
	}

	@Override
	public void onData(Object data) {
	}

	/**
	 * Held while the service is bound, and handed weakly to the torrent controls.
	 */
	public TorrentServiceBinder torrentBinder;
	public TorrentServiceConnection serviceConnection;
	/**
	 * Starts true, so onPlaybackFinished does nothing until attachFragment starts a playback.
	 */
	public AtomicBoolean stopped= new AtomicBoolean(true);

	public class TorrentServiceConnection implements ServiceConnection {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			common.util.AppLogger.log("debug", "PlayerPage", "Component : " + name + "onServiceConnected() " + service.toString());
			torrentBinder= (TorrentServiceBinder) service;

			// The binder may arrive before or after the torrent controls exist. This method and
			// onOverlayChanged both hand it over, so whichever runs second completes the link.
			// The session is held weakly.
			if(controlsLayout != null) {
				controlsLayout.sessionRef= new WeakReference<>(torrentBinder);
				// Torrent controls are configured only in the movie branch of attachFragment, so
				// the cast expects a MovieItemBean here.
				MovieItemBean movieItemBean = (MovieItemBean) pageState.extraParcelable;

				if(movieItemBean.getSelectedTorrent() != null && movieItemBean.getSelectedTorrent().getTorrent() != null) {
					controlsLayout.torrentHandle = movieItemBean.getSelectedTorrent().getTorrent();
				}
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			common.util.AppLogger.log("debug", "PlayerPage", "Component : " + name + "onServiceConnected() ");
			// Dropping the binder lets createFragment bind again; the controls keep only their
			// weak reference.
			torrentBinder= null;
		}
	}

	/**
	 * Registered by createFragment; it reads and writes the page's fields directly.
	 */
	public class PlayerControlsListener extends BasePlayerCallback {

		@Override
		public void onOverlayChanged(TimedPlayerOverlay<?> overlay) {
			// Only torrent controls are kept; any other overlay, such as the trailer's default
			// controls, clears the field so the service connection leaves it alone.
			if(overlay instanceof TorrentPlayerControlsLayout) {
				controlsLayout= (TorrentPlayerControlsLayout)overlay;
				// Title, screenshots, binder and torrent handle are set only when the page has a
				// non-empty stateTag.
				if (!TextUtils.isEmpty(pageState.stateTag)) {
					controlsLayout.title= pageState.stateTag;
					controlsLayout.screenshotItems= ((MovieItemBean) pageState.extraParcelable).createMovieDetailsScreenItemsHighRes();
					controlsLayout.updateScreenshotsVisibility();

					if(torrentBinder != null) {
						controlsLayout.sessionRef= new WeakReference<>(torrentBinder);
						MovieItemBean movieItemBean= (MovieItemBean) pageState.extraParcelable;

						if(movieItemBean.getSelectedTorrent() != null && movieItemBean.getSelectedTorrent().getTorrent() != null) {
							controlsLayout.torrentHandle= movieItemBean.getSelectedTorrent().getTorrent();
						}
					}
				}
			}
			else {
				controlsLayout= null;
			}
		}

		// Requests the in-app review flow of the Play Store
		private void showRateAppPrompt() {
			FragmentActivity context= activity;

			// Skipped once the activity is destroyed. The application context is preferred for the
			// manager, and the activity goes to the launch listener.
			if(!ListUtils.isDestroyed(context)) {
				Context applicationContext= context.getApplicationContext();
				Context reviewContext= applicationContext == null ? context : applicationContext;

				// The request fails when the Play Store is missing; the launch listener then
				// launches nothing.
				ReviewManager manager= ReviewManagerFactory.create(reviewContext);
				ReviewLaunchListener launchListener= new ReviewLaunchListener(manager, context);
				manager.requestReviewFlow().addOnCompleteListener(launchListener);
			}
		}

		@Override
		public void onStateChanged(PlayerState playerState, Bundle args) {
			// Reacts only to state ordinal 5 with args present. convert truncates, so 10 min 59 s
			// gives 10 and no prompt, while 11 minutes prompts.
			if(playerState.ordinal() == 5 && !ListUtils.isDestroyed(activity) && args != null) {
				long playedMillis= args.getLong("player_item_played_for");
				long playedMinutes= TimeUnit.MINUTES.convert(playedMillis, TimeUnit.MILLISECONDS);

				if(playedMinutes > 10) {
					showRateAppPrompt();
				}
			}
		}

		@Override
		public void onPlaybackFinished() {
			// getAndSet lets only the first finish after attachFragment act; later calls, and
			// calls after onBack, see true.
			boolean finished= stopped.getAndSet(true);
			if(!finished) {
				// When the user opted in, the service is asked to delete the selected torrent
				// before the page navigates back.
				boolean required= PreferenceHelper.getPreferences(activity).getBoolean("delete_torrent_after_watching", false);
				if(required) {
					if(pageState.extraParcelable instanceof MovieItemBean) {
						MovieItemBean bean= (MovieItemBean) pageState.extraParcelable;
						if(bean.getSelectedTorrent() != null && bean.getSelectedTorrent().getTorrent() != null) {
							Intent intent= new Intent(activity, TorrentDownloadService.class);

							intent.setAction("com.jalrazo.yify.service.TorrentDownloadService.deleteTorrent");
							Bundle bundle= new Bundle();
							bundle.putParcelable("torrent", ListUtils.toParcelable(bean.getSelectedTorrent().getTorrent()));
							intent.putExtras(bundle);
							activity.startService(intent);
						}
					}
				}
				((PageNavigator.HostCallbacks) callbacks).outer.navigateBack();
			}
		}
	}

	/**
	 * Page type is combined with the trailer id or torrent hash (a movie's selected torrent); other parcelables add 0. With a
	 * null type and no parcelable the result is 31 * (31 * 1 + 0) + 0 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime= 31;
		int result= 1;
		result= prime * result + ((pageType == null) ? 0 : pageType.hashCode());

		if (pageState == null || pageState.extraParcelable == null) {
			result = prime * result + 0;
		}
		else {
			if (pageState.extraParcelable instanceof YouTubeVideoItemBean) {
				result = prime * result + ((YouTubeVideoItemBean)pageState.extraParcelable).getId().hashCode();
			}
			else if (pageState.extraParcelable instanceof TorrentItemBean) {
				result = prime * result + ((TorrentItemBean) pageState.extraParcelable).getHash().hashCode();
			}
			else if (pageState.extraParcelable instanceof MovieItemBean && ((MovieItemBean) pageState.extraParcelable).getSelectedTorrent() != null) {
				// A movie without a selected torrent falls through to the 0 branch.
				result = prime * result + ((MovieItemBean) pageState.extraParcelable).getSelectedTorrent().getHash().hashCode();
			}
			else {
				result = prime * result + 0;
			}
		}
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(!(obj instanceof PlayerPage)) return false;

		PlayerPage other= (PlayerPage) obj;

		// Equal hash codes and page types are required first. Two pages without trailer ids match
		// on the first alternative; otherwise ids compare ignoring case, so "AbC" equals "abc".
		return hashCode() == other.hashCode() && this.pageType == other.pageType
		       && (getVideoId() == null && getVideoId() == other.getVideoId()
		           || getVideoId().equalsIgnoreCase(other.getVideoId()));
	}

	/**
	 * Returns the id only for a YouTube item; a movie, or a null pageState, gives null.
	 */
	public final String getVideoId() {
		if(pageState != null) {
			if(pageState.extraParcelable instanceof YouTubeVideoItemBean) {
				return ((YouTubeVideoItemBean)pageState.extraParcelable).getId();
			}
		}
		return null;
	}
}
