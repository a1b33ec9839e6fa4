/*
 * A player overlay that finds its buttons, time labels, seek bar and loading spinner in an
 * inflated layout. It shows or hides them based on the config's mode bits, the media kind and the
 * current screen mode. Every click goes to one onClick, which dispatches by view id to the
 * controller, the listener or the activity orientation, and restarts the timer after controller
 * actions. Seeking happens in two steps: dragging stores a pending second and updates the labels,
 * and releasing seeks the controller. After that, onTick holds back progress updates until
 * playback reaches the pending second. Player info codes switch between the initial controls, the
 * full controls and the loading spinner.
 */
package com.jalrazo.player.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalrazo.yify.R;

import app.display.ScreenMode;
import app.player.PlayerControls;
import app.player.PlayerUtils;
import app.media.type.MediaKind;

import common.util.AppLogger;

public class DefaultPlayerControlsLayout<C extends PlayerControls>
        extends TimedPlayerOverlay<C>
        implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    public static final String TAG = DefaultPlayerControlsLayout.class.getSimpleName();

    public View containerView;

    public ImageView backButton;
    public ImageView channelListButton;
    public ImageView forwardButton;
    public ImageView maximizeButton;
    public ImageView rewindButton;
    public TextView  titleView;

    public ImageView  prevButton;
    public ImageView  nextButton;
    public ImageView  playPauseButton;

    /**
     * Seconds the user dragged to, or -1 when no seek is pending. onTick holds its updates while
     * the position is behind a positive value.
     */
    public long pendingSeekSeconds = -1;
    public TextView currentPosition;
    public TextView totalDuration;
    public SeekBar timeSeekBar;
    /**
     * True while a finger is on the seek bar, which makes onTick skip so timer updates do not move
     * the bar under the drag.
     */
    public boolean trackingTouch = false;

    /**
     * Set by player info 2 and cleared by 3. It decides whether onClick restarts the timer and
     * whether info 0 redraws the initial controls.
     */
    public boolean   controlsShown = false;
    public String    title;

    public ProgressBar loadingView;
    /**
     * The last mode passed to setScreenMode. Until then it is null, which show and
     * showInitialControls treat as not BOTTOM.
     */
    public ScreenMode layoutMode;

    public DefaultPlayerControlsLayout(Activity activity)
    {
        super(activity);
    }

    /**
     * Every button shares this object as its click listener, so onClick must dispatch by id. This
     * needs the views found by inflate to be set first.
     */
    public void bindListeners()
    {
        backButton       .setOnClickListener(this);
        channelListButton.setOnClickListener(this);
        maximizeButton   .setOnClickListener(this);
        playPauseButton  .setOnClickListener(this);
        prevButton       .setOnClickListener(this);
        nextButton       .setOnClickListener(this);
        forwardButton    .setOnClickListener(this);
        rewindButton     .setOnClickListener(this);
        timeSeekBar      .setOnSeekBarChangeListener(this);

        // The spinner starts hidden; reset shows it and onDetach hides it.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public Class<? extends PlayerOverlay> getOverlayClass()
    {
        return null;
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.fragment_player_ui_controls_layout;
    }

    public int getExitFullScreenIcon()
    {
        return R.drawable.full_screen;
    }

    public int getFullScreenIcon()
    {
        return R.drawable.full_screen;
    }

    public int getPauseIcon()
    {
        return R.drawable.pause;
    }

    public int getPlayIcon()
    {
        return R.drawable.play;
    }

    @Override
    public void hide()
    {
        // Cancels the countdown and clears active, which setScreenMode checks before showing the time
        // controls again.
        cancelTimer();
        active = false;

        backButton      .setVisibility(View.INVISIBLE);
        channelListButton.setVisibility(View.GONE);
        playPauseButton .setVisibility(View.INVISIBLE);
        nextButton      .setVisibility(View.INVISIBLE);
        prevButton      .setVisibility(View.INVISIBLE);
        forwardButton   .setVisibility(View.INVISIBLE);
        rewindButton    .setVisibility(View.INVISIBLE);
        maximizeButton  .setVisibility(View.INVISIBLE);
        titleView       .setVisibility(View.INVISIBLE);
        timeSeekBar     .setVisibility(View.INVISIBLE);
        currentPosition .setVisibility(View.INVISIBLE);
        totalDuration   .setVisibility(View.INVISIBLE);
    }

    @Override
    public void inflate(ViewGroup parent)
    {
         // All views are looked up on the given parent first, because binding listeners and
         // showing the initial controls both use them.
         containerView = parent.findViewById(R.id.playerUIContainer);

        backButton       = parent.findViewById(R.id.backButton);
        channelListButton= parent.findViewById(R.id.channelListButton);
        maximizeButton   = parent.findViewById(R.id.playerMaximizeButton);
        titleView        = parent.findViewById(R.id.contentTitle);
        prevButton       = parent.findViewById(R.id.prevButton);
        playPauseButton  = parent.findViewById(R.id.playPauseButton);
        nextButton       = parent.findViewById(R.id.nextButton);
        currentPosition  = parent.findViewById(R.id.currentPosition);
        totalDuration    = parent.findViewById(R.id.totalDuration);
        timeSeekBar      = parent.findViewById(R.id.timeSeekBar);
        loadingView      = parent.findViewById(R.id.playerLoading);
        forwardButton    = parent.findViewById(R.id.forwardButton);
        rewindButton     = parent.findViewById(R.id.rewindButton);

        bindListeners();
        showInitialControls();
    }

    @Override
    public void onDetach()
    {
        // The null check keeps this usable after release has cleared the view references.
        if (loadingView != null) loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v)
    {

        // Set only when a controller action ran, so taps on other buttons do not restart the
        // timer.
        boolean update = false;

        if (v.getId() == R.id.playPauseButton) {
            if (controller != null) {
                // If the player is neither playing nor paused, the tap does nothing. The icon
                // shows the next action, so after pausing it becomes play.
                if (controller.isPlaying()) {
                    controller.pause();
                    update = true;
                    playPauseButton.setImageResource(getPlayIcon());
                }
                else if (controller.isPaused()) {
                    controller.resume();
                    update = true;
                    playPauseButton.setImageResource(getPauseIcon());
                }
            }
        }
        else if (v.getId() == R.id.prevButton || v.getId() == R.id.nextButton || v.getId() == R.id.channelListButton) {

        }
        else if (v.getId() == R.id.backButton) {
            if (listener != null) {
                listener.stopPlayer(true);
            }
        }
        else if (v.getId() == R.id.playerMaximizeButton) {
            // Toggles on the current orientation: landscape requests sensor portrait, and anything
            // else requests sensor landscape.
            int orientation = activity.getResources().getConfiguration().orientation;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            else {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }
        else if (v.getId() == R.id.forwardButton) {
            update = controller != null;
            // Passes 10000. Controller times are treated as milliseconds throughout this file and
            // divided by 1000 for the seconds-based seek bar.
            if (controller != null) controller.fastForward(10 * 1000L);
        }
        else if (v.getId() == R.id.rewindButton) {
            update = controller != null;
            if (controller != null) controller.rewind(10 * 1000L);
        }

        // Restarts the countdown only while the full controls are shown.
        if (update && controlsShown) {
            startTimer();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        if (fromUser) {
            if (controller != null) {
                AppLogger.log("verbose", TAG, "SeekBar Progress from user : " + progress);
                // The bar's range is in seconds (its max is duration / 1000), so progress is
                // stored as seconds. It is not sent to the player until the drag ends.
                pendingSeekSeconds = progress;

                // The cast applies before the division; a duration of 5400000 ms gives 5400
                // seconds as the total.
                int seconds = (int) controller.getDuration() / 1000;
                currentPosition.setText(PlayerUtils.formatDuration(progress));
                totalDuration.setText(PlayerUtils.formatDuration(seconds));
            }
            else {
                // Without a controller the drag is dropped and the bar snaps back to 0. That
                // setProgress call reports fromUser false, so it only logs.
                pendingSeekSeconds = -1;
                timeSeekBar.setProgress(0);
            }
        }
        else {
            AppLogger.log("verbose", TAG, "SeekBar Progress from timer : " + progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        AppLogger.log("verbose", TAG, "Tracking Started.");
        // Setting trackingTouch and cancelling the timer keeps the controls up and the bar still
        // while dragging.
        trackingTouch = true;
        cancelTimer();
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        AppLogger.log("verbose", TAG, "Tracking Stopped.");
        startTimer();
        trackingTouch = false;

        // A value of -1 means the drag produced no stored progress, for example because no
        // controller was present.
        if (pendingSeekSeconds >= 0) {
            if (controller != null) {

                AppLogger.log("debug", TAG, "Seeking player to " + pendingSeekSeconds);
                // Seek bar seconds are converted to milliseconds, so 90 becomes 90000. The pending
                // value stays set until onTick sees the player at or past that second.
                controller.seekTo(((int) pendingSeekSeconds) * 1000);
            }
        }
    }

    @Override
    @SuppressLint("SwitchIntDef")
    public void onPlayerInfo(int info)
    {
        // 0 shows the initial controls if the full ones are not up, then shows the spinner. 2
        // shows the full controls and hides the spinner, 1 only hides the spinner, and 3 only
        // clears controlsShown. Other values are ignored.
        switch (info) {
            case 0: {
                if (!controlsShown) {
                    showInitialControls();
                }
                reset();
                break;
            }
            case 2:
                controlsShown = true;
                show();
                // falls through to hide the loading view
            case 1: {
                onDetach();
                break;
            }
            case 3: {
                controlsShown = false;
                break;
            }
        }
    }

    @Override
    public void release()
    {
        // Hides while the views are still referenced. After the nulling, methods other than
        // onDetach and reset would fail on the cleared views.
        hide();
        backButton        = null;
        channelListButton = null;
        maximizeButton    = null;
        titleView         = null;
        prevButton        = null;
        playPauseButton   = null;
        nextButton        = null;
        forwardButton     = null;
        rewindButton      = null;
        currentPosition   = null;
        totalDuration     = null;
        timeSeekBar       = null;
        loadingView       = null;
    }

    @Override
    public void reset()
    {
        if (loadingView != null) loadingView.setVisibility(View.VISIBLE);
    }

    public void showInitialControls()
    {
        // Without a config everything is hidden, and active is left false by hide.
        if (config == null) { hide(); return; }

        active = true;

        // Mode bit 0x10 only turns the back button on; it is not hidden when the bit is clear. Bit
        // 0x100 both shows and hides the channel list button.
        if ((config.mode & 0x10) > 0)  { backButton      .setVisibility(View.VISIBLE);   }
        if ((config.mode & 0x100) > 0) { channelListButton.setVisibility(View.VISIBLE);   }
        else                         { channelListButton.setVisibility(View.GONE); }

        // The initial controls never show playback buttons; show makes them visible according to
        // the mode bits.
        nextButton      .setVisibility(View.INVISIBLE);
        prevButton      .setVisibility(View.INVISIBLE);
        forwardButton   .setVisibility(View.INVISIBLE);
        rewindButton    .setVisibility(View.INVISIBLE);
        playPauseButton .setVisibility(View.INVISIBLE);
        // GONE, unlike the INVISIBLE buttons, so it takes no layout space.
        maximizeButton  .setVisibility(View.GONE);
        titleView       .setVisibility(View.VISIBLE);

        if (!TextUtils.isEmpty(title)) titleView.setText(title);

        MediaKind kind = config.mediaKind;
        // Only these three kinds get the time row. LIVE hides it, and any other kind leaves its
        // visibility unchanged.
        if (kind == MediaKind.RECORDED || kind == MediaKind.YT_VIDEO || kind == MediaKind.YT_PLAYLIST) {
            if (controller != null) {
                timeSeekBar.setMax((int) controller.getDuration() / 1000);
            }
            // BOTTOM removes the time row entirely; any other or unset screen mode shows it.
            if (layoutMode == ScreenMode.BOTTOM) {
                timeSeekBar     .setVisibility(View.GONE);
                currentPosition .setVisibility(View.GONE);
                totalDuration   .setVisibility(View.GONE);
            }
            else {
                timeSeekBar     .setVisibility(View.VISIBLE);
                currentPosition .setVisibility(View.VISIBLE);
                totalDuration   .setVisibility(View.VISIBLE);
            }
        }
        else if (kind == MediaKind.LIVE) {
            timeSeekBar     .setVisibility(View.INVISIBLE);
            currentPosition .setVisibility(View.INVISIBLE);
            totalDuration   .setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onTick()
    {
        // No update while the user is dragging.
        if (trackingTouch) return;

        // The controller and config are used without null checks, so ticks must only arrive once
        // both are set.
        long position = controller.getPosition();
        long duration = controller.getDuration();

        // Example: after a seek to 90 s the player reports 85000 ms, and since 85 < 90 the bar is
        // not pulled back to 85. A pending value of 0 never blocks, because the test needs it
        // above 0.
        int currentSeconds = (int) position / 1000;
        int totalSeconds   = (int) duration / 1000;

        // wait until the player has reached a pending seek position
        if (pendingSeekSeconds > 0 && currentSeconds < pendingSeekSeconds) {
            return;
        }
        // Only seekable kinds update the labels; for LIVE a pending seek is never cleared here.
        if (config.mediaKind == MediaKind.RECORDED || config.mediaKind == MediaKind.YT_VIDEO || config.mediaKind == MediaKind.YT_PLAYLIST) {

            currentPosition .setText(PlayerUtils.formatDuration(currentSeconds));
            totalDuration   .setText(PlayerUtils.formatDuration(totalSeconds));
            // Clearing the pending value ends the wait started by onStopTrackingTouch.
            pendingSeekSeconds = -1;
            timeSeekBar.setProgress(currentSeconds);
        }
    }

    @Override
    public void setScreenMode(ScreenMode layout)
    {
        // Stored before the switch so that show and showInitialControls later pick the right
        // time-row visibility.
        layoutMode = layout;
        switch (layout) {
            case NORMAL: {
                // config is read only when active is true. The time row and maximize button are
                // shown only for seekable kinds.
                if (active && (config.mediaKind == MediaKind.RECORDED ||
                               config.mediaKind == MediaKind.YT_VIDEO ||
                               config.mediaKind == MediaKind.YT_PLAYLIST)) {

                    currentPosition .setVisibility(View.VISIBLE);
                    totalDuration   .setVisibility(View.VISIBLE);
                    timeSeekBar     .setVisibility(View.VISIBLE);
                    maximizeButton  .setVisibility(View.VISIBLE);
                }
                // The icon is set whatever the active state.
                maximizeButton.setImageResource(getExitFullScreenIcon());
                break;
            }
            case BOTTOM: {
                // BOTTOM hides these regardless of active or media kind, using INVISIBLE rather
                // than the GONE that show uses.
                currentPosition .setVisibility(View.INVISIBLE);
                totalDuration   .setVisibility(View.INVISIBLE);
                timeSeekBar     .setVisibility(View.INVISIBLE);
                maximizeButton  .setVisibility(View.INVISIBLE);
                break;
            }
            case FULL_SCREEN: {
                if (active) {
                    if (config.mediaKind == MediaKind.RECORDED ||
                        config.mediaKind == MediaKind.YT_VIDEO ||
                        config.mediaKind == MediaKind.YT_PLAYLIST) {
                        timeSeekBar     .setVisibility(View.VISIBLE);
                        currentPosition .setVisibility(View.VISIBLE);
                        totalDuration   .setVisibility(View.VISIBLE);
                        maximizeButton  .setVisibility(View.VISIBLE);
                    }
                }
                maximizeButton.setImageResource(getFullScreenIcon());
                break;
            }
        }
    }

    @Override
    public void show()
    {
        // A null config hides everything instead of showing it.
        if (config == null) { hide(); return; }

        active = true;

        // each mode bit enables a group of buttons
        if ((config.mode & 0x10) > 0) {
            backButton.setVisibility(View.VISIBLE);
        }
        if ((config.mode & 0x100) > 0) {
            channelListButton.setVisibility(View.VISIBLE);
        }
        // Bits only ever turn buttons on here, and a cleared bit leaves the button as it was. With
        // mode 0x116, back, channel list, next/prev and forward/rewind all show.
        if ((config.mode & 4) > 0) {
            nextButton.setVisibility(View.VISIBLE);
            prevButton.setVisibility(View.VISIBLE);
        }
        if ((config.mode & 2) > 0) {
            forwardButton.setVisibility(View.VISIBLE);
            rewindButton.setVisibility(View.VISIBLE);
        }

        if (config.mediaKind == MediaKind.RECORDED ||
            config.mediaKind == MediaKind.YT_VIDEO ||
            config.mediaKind == MediaKind.YT_PLAYLIST) {
            // Play/pause shows only for seekable kinds.
            playPauseButton.setVisibility(View.VISIBLE);
        }
        else {
            playPauseButton.setVisibility(View.INVISIBLE);
        }

        if (layoutMode == ScreenMode.BOTTOM) {
            maximizeButton.setVisibility(View.GONE);
        }
        else {
            maximizeButton.setVisibility(View.VISIBLE);
        }

        titleView.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }

        MediaKind kind = config.mediaKind;
        if (kind == MediaKind.RECORDED || kind == MediaKind.YT_VIDEO || kind == MediaKind.YT_PLAYLIST) {
            if (controller != null) {
                // The max is set in seconds so that progress matches the currentSeconds that
                // onTick sets.
                timeSeekBar.setMax((int) controller.getDuration() / 1000);
            }
            if (layoutMode == ScreenMode.BOTTOM) {
                timeSeekBar     .setVisibility(View.GONE);
                currentPosition .setVisibility(View.GONE);
                totalDuration   .setVisibility(View.GONE);
            }
            else {
                timeSeekBar     .setVisibility(View.VISIBLE);
                currentPosition .setVisibility(View.VISIBLE);
                totalDuration   .setVisibility(View.VISIBLE);
            }
        }
        else if (kind == MediaKind.LIVE) {
            timeSeekBar     .setVisibility(View.INVISIBLE);
            currentPosition .setVisibility(View.INVISIBLE);
            totalDuration   .setVisibility(View.INVISIBLE);
        }

        // Starts the countdown after the controls are made visible; hide cancels it.
        startTimer();
    }
}
