/*
 * Plays a two-level sequence: items from a PlayerConfig, each with a MediaPlaylist queue of
 * entries that name the fragment and overlay classes to use. loadPlaylist takes the next item and
 * its queue, and setUpPlayer creates the entry's fragment by reflection, adds it through a
 * fragment transaction and builds the overlay views. The fragment then reports back through four
 * listener objects. State changes drive prepare, timeouts and teardown; info status 3 and errors
 * advance to the next entry or item; surface-ready starts the media player. All of these share
 * playerFragment, controls, queue, currentItem, playlist and pendingResume, and playerLayout must
 * be set before loadPlaylist runs.
 */
package app.player;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.display.ScreenMode;
import app.movie.pages.PlayerPage;
import com.jalrazo.player.ui.ControllerBase;
import com.jalrazo.player.ui.ControlsConfig;
import androidx.constraintlayout.widget.ConstraintSet;
import com.jalrazo.player.ui.PlayerLayoutHolder;
import com.jalrazo.player.ui.PlayerOverlay;
import com.jalrazo.player.ui.TimedPlayerOverlay;
import app.display.ScreenUtils;
import app.media.MediaState;
import app.media.type.MediaKind;
import com.google.firebase.analytics.FirebaseAnalytics;
import common.util.AppLogger;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads playlist items into player fragments and attaches their controller views.
 */
public class PlayerController implements PlayerListener {

    private static final String TAG = "l";
    /**
     * Obtained once in the constructor; logEvent skips logging while it is null.
     */
    private FirebaseAnalytics analytics;
    FragmentActivity activity;
    public ConstraintLayout playerLayout;
    /**
     * Controls of the latest fragment, read right after the fragment is created; PLAYER_CLOSED
     * nulls playerFragment but leaves this field set, so stopPlayer can still release it.
     */
    PlayerControls controls = null;
    public Handler handler;
    /**
     * Created lazily by setUpPlayer for an entry that is ready, and set back to null when an entry
     * is not.
     */
    PlayerLayoutHolder playerViewManager;
    /**
     * Outer list of items; loadPlaylist advances its currentIndex by one on each call.
     */
    PlayerConfig playlist;
    public BasePlayerFragment playerFragment;
    /**
     * Entry taken from the queue at the end of setUpPlayer; while it is null, the queue's current
     * entry stands in for it (see resolveItem).
     */
    MediaPlaylist.PlayerEntry currentItem;
    /**
     * Either the current item's own extras or the shared playlist of the config; loadPlaylist
     * resets the index only in the shared case.
     */
    MediaPlaylist queue;
    public List<BasePlayerCallback> listeners;

    /**
     * Set once a fragment reports its surface ready. While true, every setUpPlayer call with an
     * entry also calls createMediaPlayer. Cleared when the fragment reports PLAYER_CLOSED.
     */
    private boolean pendingResume;

    /**
     * One instance of each listener is handed to every fragment setUpPlayer creates, so callbacks
     * from any fragment land in the same handlers.
     */
    private FragmentListener configListener = new FragmentListener();
    public PlayerStateListener stateListener = new PlayerStateListener();
    private PlayerInfoListener infoListener = new PlayerInfoListener();
    private PlayerErrorListener errorListener = new PlayerErrorListener();
    /**
     * The item loadPlaylist took; its source goes to prepare, and its streamType and title pick
     * the control flags.
     */
    private MediaOptions currentPlaylistItem;

    public PlayerController(FragmentActivity activity) {
        this.activity = activity;
        // Bound to the main looper, so the timeout tasks posted by PlayerStateListener run on the
        // UI thread.
        handler = new Handler(Looper.getMainLooper());
        ScreenUtils.getScreenSize(activity);
        analytics = FirebaseAnalytics.getInstance(activity);
    }

    public void loadPlaylist(PlayerConfig config) {
        playerLayout.setVisibility(View.VISIBLE);
        playlist = config;
        // Post-increment: with 2 items and currentIndex 0, item 0 is taken and the index becomes
        // 1; at index 2 the result is null.
        currentPlaylistItem =
                playlist.items != null && playlist.currentIndex < playlist.items.size() ?
                        playlist.items.get(playlist.currentIndex++) : null;
        // With no item left there is nothing to play, so the layout is restored at once.
        if (currentPlaylistItem == null) {
            restoreOrientation();
            return;
        }
        // An item's own extras keep their current index; only the shared playlist is rewound to 0.
        if ((queue = currentPlaylistItem.extras) == null) {
            queue = playlist.playlist;
            queue.currentIndex = 0;
        }
        setUpPlayer();
        // Resets the overlay only when setUpPlayer left a ready player with an overlay class.
        if (isPlayerReady()) {
            TimedPlayerOverlay<?> overlayView = playerViewManager.overlay;
            if (overlayView != null) {
                overlayView.reset();
            }
        }
    }

    /**
     * True only when a fragment exists, there is an active entry, it names an overlay class and
     * the fragment exposes media controls. The active entry is currentItem, else the queue's
     * current entry.
     */
    private boolean isPlayerReady() {
        // Reads queue.getCurrentEntry() whenever currentItem is null, so queue must already be
        // set.
        return playerFragment != null
                && resolveItem(this) != null
                && (currentItem != null ? currentItem : queue.getCurrentEntry()).overlayClass != null
                && playerFragment.hasMediaControls();
    }

    /**
     * Returns the screen to portrait with visible system UI, hides the player and tells each
     * listener playback is finished; each step checks its own reference for null.
     */
    private void restoreOrientation() {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (activity != null) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        }
        if (playerLayout != null) {
            playerLayout.setVisibility(View.GONE);
        }
        if (listeners != null) {
            // A copy: a listener that closes its page clears the list while it is walked.
            List<BasePlayerCallback> listeners = new ArrayList<>(this.listeners);
            for (BasePlayerCallback listener: listeners) {
                listener.onPlaybackFinished();
            }
        }
    }

    /**
     * Three cases: no entry stops everything; a new fragment class replaces the fragment; the same
     * class reuses the fragment and only rebuilds the views.
     */
    void setUpPlayer() {
        MediaPlaylist.PlayerEntry item = queue.getCurrentEntry();
        if (item == null) {
            // true: release the controls and restore the layout even if playlist items remain.
            stopPlayer(true);
        } else if (playerFragment == null ||
                item.fragmentClass != playerFragment.getClass()) {
            // false: the old controls are released, and the layout is restored only if neither the
            // queue nor the playlist has anything left.
            stopPlayer(false);
            // Needs a public no-argument constructor; any reflection failure is only logged, not
            // rethrown.
            try {
                playerFragment = item.fragmentClass.getConstructor().newInstance();
            } catch (NoSuchMethodException e) {
                AppLogger.log("error", TAG, e.getMessage());
            } catch (InstantiationException e) {
                AppLogger.log("error", TAG, e.getMessage());
            } catch (IllegalAccessException e) {
                AppLogger.log("error", TAG, e.getMessage());
            } catch (InvocationTargetException e) {
                AppLogger.log("error", TAG, e.getMessage());
            }
            // The four listeners are set before the transaction commits, so they are in place
            // before the fragment runs any of its own code.
            playerFragment.stateListener = stateListener;
            playerFragment.errorCallback = errorListener;
            playerFragment.playerHost = infoListener;
            playerFragment.playerListener = configListener;

            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setReorderingAllowed(true);
            // The fragment goes into the first child of playerLayout, which therefore needs a view
            // id.
            transaction.add(playerLayout.getChildAt(0).getId(), playerFragment, null);
            transaction.show(playerFragment);
            // On the back stack so that PLAYER_CLOSED can take it off again with
            // popBackStackImmediate.
            transaction.addToBackStack(null);
            transaction.commit();
            // Taken only when a fragment is created; a reused fragment keeps the controls read
            // earlier.
            controls = playerFragment.getPlayerControls();
        }

        if (item != null) {
            // Any entry forces sensor landscape, whether or not the overlay gets built.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            if (playerFragment != null && isPlayerReady()) {
                if (playerViewManager == null) {
                    playerViewManager = new PlayerLayoutHolder(activity);
                }
                // Replaced on each setup, so overlay changes are reported through a fresh
                // OverlayChangeListener.
                playerViewManager.callback = new OverlayChangeListener();
                MediaKind streamType = currentPlaylistItem.streamType;
                ControlsConfig layoutConfig = new ControlsConfig(null);
                layoutConfig.mediaKind = streamType;
                // Worked flags: a seekable RECORDED item with a qualifying title gives 153 | 0x200
                // | 0x20 | 0x400 | 2 | 0x40 = 1787; a non-seekable LIVE item with no title gives
                // 145 | 0x200 | 0x20 = 689.
                int flag = playerFragment.isSeekSupported() ? 153 : 145;
                if (streamType == MediaKind.LIVE) {
                    flag |= 0x200;
                    flag |= 0x20;
                } else if (streamType == MediaKind.RECORDED || streamType == MediaKind.YT_VIDEO || streamType == MediaKind.YT_PLAYLIST) {
                    flag |= 0x200;
                    flag |= 0x20;
                    flag |= 0x400;
                }
                if (streamType == MediaKind.RECORDED) {
                    flag |= 2;
                }
                // The title must be non-empty and must not equal "dailyMotion", ignoring case.
                if (!TextUtils.isEmpty(currentPlaylistItem.title) && !currentPlaylistItem.title.equalsIgnoreCase("dailyMotion")) {
                    flag |= 0x40;
                }
                layoutConfig.mode = flag;
                playerViewManager.config = layoutConfig;

                // Attach the controller overlay of the entry to the player layout.
                PlayerLayoutHolder holder = playerViewManager;
                // The overlay class needs a public constructor that takes an Activity.
                Class overlayClass = item.overlayClass;
                holder.root = playerLayout;
                synchronized (holder) {
                    try {
                        TimedPlayerOverlay<?> current = holder.overlay;
                        // An existing overlay of the same class is reused; only a newly built one
                        // is reported through the callback.
                        if (current == null || current.getClass() != overlayClass) {
                            TimedPlayerOverlay<?> created = holder.overlay = (TimedPlayerOverlay<?>) overlayClass.getConstructor(Activity.class).newInstance(holder.activity);
                            PlayerLayoutHolder.ControllerCallback callback = holder.callback;
                            if (callback != null) {
                                callback.onOverlayChanged(created);
                            }
                        }
                    } catch (NoSuchMethodException e) {
                        AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                    } catch (InstantiationException e) {
                        AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                    } catch (IllegalAccessException e) {
                        AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                    } catch (InvocationTargetException e) {
                        AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                    }
                }
                // Reads holder.overlay, which a failed construction above leaves at its previous
                // value.
                TimedPlayerOverlay<?> overlay = holder.overlay;
                // This controller is set as the overlay's PlayerListener, so overlay events come
                // back here.
                overlay.listener = this;
                overlay.config = holder.config;
                ViewGroup root = holder.root;
                // Inflated with attachToRoot false; it is added to root further down, after the
                // old container is removed.
                ViewGroup overlayContainer = (ViewGroup) LayoutInflater.from(root.getContext()).inflate(overlay.getLayoutId(), root, false);
                overlay.attach(overlayContainer);
                // A container left from an earlier setup is replaced, not stacked under the new one.
                if (holder.overlayContainer != null) root.removeView(holder.overlayContainer);
                holder.overlayContainer = overlayContainer;
                overlayContainer.setOnClickListener(holder.clickListener);
                holder.overlayContainer.setOnTouchListener(holder.touchListener);
                // The overlay itself names the class of the base view, which is built the same way
                // as the overlay: only when missing or of another class.
                Class baseClass = holder.overlay.getOverlayClass();
                synchronized (holder) {
                    if (baseClass != null) {
                        try {
                            PlayerOverlay current = holder.baseView;
                            if (current == null || current.getClass() != baseClass) {
                                holder.baseView = (PlayerOverlay) baseClass.getConstructor(Activity.class).newInstance(holder.activity);
                            }
                        } catch (NoSuchMethodException e) {
                            AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                        } catch (InstantiationException e) {
                            AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                        } catch (IllegalAccessException e) {
                            AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                        } catch (InvocationTargetException e) {
                            AppLogger.log("error", PlayerLayoutHolder.TAG, e.getMessage());
                        }
                    }
                }
                ControllerBase baseController = holder.baseView;
                if (baseController != null) {
                    ViewGroup baseRoot = holder.root;
                    // The base view's layout is inflated fresh on every setup and stored as
                    // holder.extraView.
                    ViewGroup extraView = (ViewGroup) LayoutInflater.from(baseRoot.getContext()).inflate(baseController.getLayoutId(), baseRoot, false);
                    baseController.attach(extraView);
                    holder.extraView = extraView;
                    holder.baseView.onCreated();
                }
                // The overlay container is added before the extra view, so the extra view is drawn
                // above it.
                holder.root.addView(holder.overlayContainer);
                if (holder.extraView != null) {
                    holder.root.addView(holder.extraView);
                }
                // Built only on the first setup for this holder and reused after. It anchors
                // overlayContainer on its four sides to root's first child.
                if (holder.constraintSet == null) {
                    holder.constraintSet = new ConstraintSet();
                    holder.constraintSet.connect(holder.overlayContainer.getId(), ConstraintSet.TOP, holder.root.getChildAt(0).getId(), ConstraintSet.TOP);
                    holder.constraintSet.connect(holder.overlayContainer.getId(), ConstraintSet.BOTTOM, holder.root.getChildAt(0).getId(), ConstraintSet.BOTTOM);
                    holder.constraintSet.connect(holder.overlayContainer.getId(), ConstraintSet.LEFT, holder.root.getChildAt(0).getId(), ConstraintSet.LEFT);
                    holder.constraintSet.connect(holder.overlayContainer.getId(), ConstraintSet.RIGHT, holder.root.getChildAt(0).getId(), ConstraintSet.RIGHT);
                }
                // Reapplied on every setup, because the overlay container is a new view each time.
                holder.root.setConstraintSet(holder.constraintSet);
                holder.root.setVisibility(View.VISIBLE);
                holder.root.setOnSystemUiVisibilityChangeListener(holder.uiVisibilityListener);
                // Controls reach the overlay and base view only when the player is ready;
                // PLAYER_STOPPED detaches them again.
                if (isPlayerReady()) {
                    PlayerLayoutHolder viewManager = playerViewManager;
                    // Both setController and the controller field are set on the overlay, while
                    // the base view gets only the field.
                    viewManager.controller = controls;
                    ControllerBase overlayController = viewManager.overlay;
                    if (overlayController != null) {
                        overlayController.setController(controls);
                        overlayController.controller = controls;
                    }
                    ControllerBase extraController = viewManager.baseView;
                    if (extraController != null) {
                        extraController.controller = controls;
                    }
                }
            } else {
                // With no ready overlay the holder is dropped, so the next ready entry builds a
                // new holder and constraint set.
                playerViewManager = null;
            }
            // pendingResume is set by the first onSurfaceReady; from then on each later entry
            // starts its media player here rather than waiting for a surface callback.
            if (pendingResume) {
                playerFragment.createMediaPlayer();
            }
        }
        // Example: 3 entries with currentIndex 1 gives entry 1 and leaves the index at 2; an index
        // of -1 or one past the end gives null.
        currentItem = queue.entries != null && queue.currentIndex != -1 && queue.currentIndex < queue.entries.size() ?
                queue.entries.get(queue.currentIndex++) : null;
    }

    /**
     * Does nothing while no fragment has supplied controls; otherwise it always releases them and
     * restores the layout when asked or when nothing is left to play.
     */
    public void stopPlayer(boolean restore) {
        if (controls != null) {
            controls.release();
            if (restore || queue.getCurrentEntry() == null && this.playlist.getCurrentItem() == null) {
                restoreOrientation();
            }
        }
    }

    /**
     * Active entry: currentItem when set, else the queue's current entry.
     */
    private static MediaPlaylist.PlayerEntry resolveItem(PlayerController controller) {
        MediaPlaylist.PlayerEntry entry = controller.currentItem;
        return entry == null ? controller.queue.getCurrentEntry() : entry;
    }

    /**
     * Any exception from analytics is caught and logged, so a failed event never breaks the state
     * handling that called it.
     */
    private static void logEvent(PlayerController player, String event, Bundle bundle) {
        try {
            if (player.analytics != null) {
                player.analytics.logEvent(event, bundle);
            }
        } catch (Exception ignored) {
            AppLogger.log("error", TAG, "Error while logging Firebase event.");
        }
    }

    /**
     * Tells the fragment the new mode, then, for a ready player, updates the overlay and starts or
     * stops the base view; playerFragment must be non-null.
     */
    private static void applyScreenMode(PlayerController controller, ScreenMode mode) {
        controller.playerFragment.onPlaybackEvent(mode);
        if (controller.isPlayerReady()) {
            PlayerLayoutHolder viewManager = controller.playerViewManager;
            TimedPlayerOverlay<?> overlay = viewManager.overlay;
            if (overlay != null) {
                overlay.setScreenMode(mode);
            }
            switch (mode) {
                // Every mode except BOTTOM stops the base view.
                default:
                    PlayerOverlay baseView = viewManager.baseView;
                    if (baseView != null) {
                        baseView.onStop();
                    }
                    break;
                // BOTTOM places the extra view right of the player child, filling the remaining
                // width. Example: screenWidth 1920 with a child 1280 wide at x 0 gives width 640
                // at x 1280.
                case BOTTOM:
                    if (viewManager.extraView != null) {
                        ViewGroup.LayoutParams params = viewManager.extraView.getLayoutParams();
                        params.width = (ScreenUtils.screenWidth - viewManager.root.getChildAt(0).getMeasuredWidth() - (int) viewManager.root.getChildAt(0).getX());
                        // The extra view takes the height of the player child, so the two sit side
                        // by side at the same height.
                        params.height = viewManager.root.getChildAt(0).getHeight();
                        viewManager.extraView.setX(viewManager.root.getChildAt(0).getX() + viewManager.root.getChildAt(0).getWidth());
                        // Passing the same params object back makes the view take the new width
                        // and height.
                        viewManager.extraView.setLayoutParams(viewManager.extraView.getLayoutParams());
                    }
                    baseView = viewManager.baseView;
                    if (baseView != null) {
                        baseView.onStart();
                    }
                    break;
            }
        }
    }

    /**
     * Casts each listener to PlayerPage.PlayerControlsListener, so every entry in listeners must
     * be one when an overlay changes.
     */
    private class OverlayChangeListener implements PlayerLayoutHolder.ControllerCallback {
        @Override
        public void onOverlayChanged(TimedPlayerOverlay<?> overlay) {
            if (listeners != null) {
                for (BasePlayerCallback listener: listeners) {
                    ((PlayerPage.PlayerControlsListener)listener).onOverlayChanged(overlay);
                }
            }
        }
    }

    public class PlayerStateListener implements StateChangeListener {

        /**
         * One instance of each task, so that cancelTimeout and cancelStreamReady can remove
         * exactly what was posted.
         */
        private Runnable timeoutRunnable = new PrepareTimeoutTask(PlayerController.this);
        private Runnable streamReadyRunnable = new StopPlayerTask(PlayerController.this);

        public void cancelTimeout() {
            if (handler != null) {
                handler.removeCallbacks(timeoutRunnable);
            }
        }

        public void cancelStreamReady() {
            if (handler != null) {
                handler.removeCallbacks(streamReadyRunnable);
            }
        }

        @Override
        public void onStateChanged(PlayerState state, Bundle args) {
            // A null state is only logged as an error and is not passed on to listeners.
            if (state == null) {
                if (PlayerController.this.resolveItem(PlayerController.this) != null) {
                    Log.e(TAG, PlayerController.this.resolveItem(PlayerController.this).fragmentClass.getName() + " Player State = '" + state + "'.");
                }
                return;
            } else if (PlayerController.this.resolveItem(PlayerController.this) != null) {
                AppLogger.log("info", TAG, PlayerController.this.resolveItem(PlayerController.this).fragmentClass.getName() + " Player State = '" + state.name() + "'.");
            }
            switch (state) {
                case PLAYER_PREPARED:
                    logEvent(PlayerController.this, "player_item_stream_ready", args);
                    cancelTimeout();
                    // A holder left from an earlier entry is cleared when the current entry has no
                    // overlay to show.
                    if (playerViewManager != null && !isPlayerReady()) {
                        playerViewManager.clearViews();
                    }
                    cancelTimeout();
                    // Live items get one pending stream-ready task, posted maxAgeMillis after
                    // PREPARED; any earlier one is removed first.
                    if (currentPlaylistItem.streamType == MediaKind.LIVE) {
                        cancelStreamReady();
                        handler.postDelayed(streamReadyRunnable, playlist.maxAgeMillis);
                    }
                    break;
                // INIT is where the fragment gets its item: for the interstitial fragment,
                // createMediaPlayer reports INIT and prepare here starts the ad load.
                case PLAYER_INIT:
                    logEvent(PlayerController.this, "player_item_played", args);
                    MediaOptions item = PlayerController.this.currentPlaylistItem;
                    BasePlayerFragment fragment = playerFragment;
                    if (fragment != null) {
                        try {
                            if (item != null && fragment.canPlay(item.source)) {
                                fragment.prepare(item);
                            }
                            else {
                                // A null item or a source the fragment rejects is handled the same
                                // way as an UnsupportedSourceException from prepare.
                                throw new UnsupportedSourceException((MediaState) null);
                            }
                        } catch (UnsupportedSourceException e) {
                            MediaPlaylist.PlayerEntry currentEntry = PlayerController.this.queue.getCurrentEntry();
                            if (currentEntry == null) {
                                // Rethrown only when the queue has no entry to fall back to;
                                // otherwise setUpPlayer moves on to that entry.
                                throw e;
                            }
                            AppLogger.log("debug", TAG, e.getMessage());
                            setUpPlayer();
                        }
                    }
                    if (isPlayerReady()) {
                        TimedPlayerOverlay<?> overlayView = playerViewManager.overlay;
                        if (overlayView != null) {
                            overlayView.reset();
                        }
                    }
                    cancelTimeout();
                    long playerTimeout = PlayerController.this.playlist.timeoutMillis;
                    // A timeout of -1 disables the prepare timeout; any other value is the delay
                    // in milliseconds.
                    if (playerTimeout == -1) {
                        break;
                    }
                    handler.postDelayed(timeoutRunnable, playerTimeout);
                    break;
                case PLAYER_PAUSED:

                    break;
                case PLAYER_PLAYING:
                    // Playback that starts while the fragment is in the PAUSED lifecycle state is
                    // paused again at once.
                    if (playerFragment.lifecycleState == LifecycleState.PAUSED) {
                        controls.pause();
                    }
                    break;
                // Stopping detaches the controls from the holder, the overlay and the base view,
                // which setUpPlayer attached, and then clears the views.
                case PLAYER_STOPPED: {
                    logEvent(PlayerController.this, "player_item_watched", args);
                    cancelTimeout();
                    cancelStreamReady();
                    PlayerLayoutHolder viewManager = playerViewManager;
                    if (viewManager != null) {
                        viewManager.controller = null;
                        ControllerBase overlayController = viewManager.overlay;
                        if (overlayController != null) {
                            overlayController.setController(null);
                            overlayController.controller = null;
                        }
                        ControllerBase extraController = viewManager.baseView;
                        if (extraController != null) {
                            extraController.controller = null;
                        }
                        playerViewManager.clearViews();
                    }
                    break;
                }
                case PLAYER_CLOSED:
                    pendingResume = false;
                    playerFragment.playerListener = null;
                    // popBackStackImmediate throws once state has been saved, so the pop is
                    // skipped then and when the manager is destroyed.
                    if (!activity.getSupportFragmentManager().isDestroyed()
                            && !activity.getSupportFragmentManager().isStateSaved())
                    {
                        activity.getSupportFragmentManager().popBackStackImmediate();
                    }
                    // With the fragment cleared, the next setUpPlayer always creates a new one,
                    // even for the same class.
                    playerFragment = null;
                    if (queue.getCurrentEntry() == null
                            && playlist.getCurrentItem() == null)
                    {
                        restoreOrientation();
                    }
                    break;
                default:
                    AppLogger.log("warn", TAG, new StringBuilder("Unknown Player state found '").append(state.name()).append("'.").toString());
            }
            // Listeners hear every non-null state after this controller has handled it, unknown
            // states included.
            if (listeners != null) {
                for (StateChangeListener listener : listeners) {
                    listener.onStateChanged(state, args);
                }
            }
        }
    }

    /**
     * Status 3 is what the interstitial fragment reports when its ad closes; it advances to the
     * next playlist item, or stops and restores the layout when none is left.
     */
    private class PlayerInfoListener implements PlayerHost.InfoCallback {

        @Override
        public void onInfo(int status) {
            AppLogger.log("info", TAG, "Info " + status);
            PlayerLayoutHolder viewManager = playerViewManager;
            if (viewManager != null) {
                ControllerBase overlayView = viewManager.overlay;
                if (overlayView != null) {
                    // Set overlay ui visibility state.
                    overlayView.onPlayerInfo(status);
                }
            }
            if (status == 3) {
                if (playlist.getCurrentItem() != null) {
                    if (controls != null) {
                        // The current player is stopped before the next item replaces it.
                        controls.stop();
                    }
                    loadPlaylist(playlist);
                }
                else {
                    stopPlayer(true);
                }
            }
        }
    }

    /**
     * Receives a player's failure message.
     */
    public interface ErrorHandler {
        void onError(String message);
    }

    private class PlayerErrorListener implements ErrorHandler {
        @Override
        public void onError(String message) {
            Bundle bundle = new Bundle();
            bundle.putString("error_message", message);
            logEvent(PlayerController.this, "player_item_error", bundle);
            // When the queue has no entry left, the next playlist item is loaded, as when an item
            // ends.
            if (queue.getCurrentEntry() == null && playlist.getCurrentItem() != null) {
                loadPlaylist(playlist);
                return;
            }
            // Otherwise the queue's current entry is set up; if that is null too, setUpPlayer
            // calls stopPlayer(true) and the layout is restored.
            setUpPlayer();
        }
    }

    class FragmentListener extends PlayerFragmentListener {
        final PlayerController controller = PlayerController.this;
        boolean wasPlaying = false;

        @Override
        public void onConfigChanged(Configuration newConfig) {
            // Landscape hides the system bars in sticky immersive mode and switches to
            // FULL_SCREEN; portrait shows them and switches to NORMAL, and the base view is
            // stopped in both.
            switch (newConfig.orientation){
                case Configuration.ORIENTATION_LANDSCAPE:
                    if (activity != null ) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
                    }
                    applyScreenMode(PlayerController.this, ScreenMode.FULL_SCREEN);
                    break;
                case Configuration.ORIENTATION_PORTRAIT:
                    if (activity != null) {
                        activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                    }
                    applyScreenMode(PlayerController.this, ScreenMode.NORMAL);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onSurfaceReady() {
            pendingResume = true;
            playerFragment.createMediaPlayer();
        }
    }
}
