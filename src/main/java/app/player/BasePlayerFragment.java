/*
 * A base Fragment that keeps the player's state and forwards fragment lifecycle events to a player
 * listener. Attach and detach turn keep-screen-on on and off for the host window. onCreateView
 * installs a shared cookie manager as the process-wide default, and onDestroyView puts the earlier
 * handler back. Pause, resume and the other lifecycle callbacks go through dispatchLifecycleState,
 * which pauses or resumes the listener's controls. Subclasses supply the view, preparation and
 * controls, and report progress through setPlayerState, which notifies the subclass hook and the
 * state listener only when the state actually changes.
 */
package app.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;

import app.display.ScreenMode;
import app.media.MediaState;
import common.util.AppLogger;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;

/*
    The base player fragment that handles the media state.
 */

public abstract class BasePlayerFragment extends Fragment implements View.OnSystemUiVisibilityChangeListener
{
    /**
     * Static, so every player fragment installs the same object; onCreateView and onDestroyView
     * compare against it by identity.
     */
    public static final CookieManager cookieManager = new CookieManager();
    public static final String TAG = BasePlayerFragment.class.getSimpleName();
    // Set the cookie policy of the shared cookie manager
    static
    {
        // ACCEPT_ORIGINAL_SERVER accepts only cookies whose domain matches the server that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Starts idle; setPlayerState is the path that also tells the hook and the listener about a
     * change.
     */
    public PlayerState playerState = PlayerState.PLAYER_IDLE;
    public PlayerControls playerControls;
    public PlaybackRequest currentRequest;
    public PlayerFragmentListener playerListener;
    public PlayerController.ErrorHandler errorCallback;
    public PlayerTag playerHost;
    public LifecycleState lifecycleState;
    public StateChangeListener stateListener;
    /**
     * The default handler seen when the view was created; it stays null until onCreateView runs.
     */
    public CookieHandler previousCookieHandler = null;

    @Override
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void onAttach(Context context)
    {
        // Adds the keep-screen-on flag that onDetach clears again.
        super.onAttach(context);
        // This will prevent the main screen from being switched off.
        this.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Precondition: any non-null playerListener must be a PlayerController.FragmentListener,
     * because it is cast without a check.
     */
    public final void dispatchLifecycleState(LifecycleState state)
    {
        this.lifecycleState = state;
        if (this.playerListener != null)
        {
            PlayerController.FragmentListener listener = (PlayerController.FragmentListener) this.playerListener;
            if (state == LifecycleState.RESUMED)
            {
                // Resume playback if it was running before, then re-apply the current configuration
                if (listener.wasPlaying)
                    listener.controller.controls.resume();
                // Hands the activity's current Configuration to the listener so it lays out
                // against the present settings after resuming.
                listener.onConfigChanged(listener.controller.activity.getResources().getConfiguration());
            }
            else if (state == LifecycleState.PAUSED)
            {
                // Remember whether playback was running, then pause it
                listener.wasPlaying = listener.controller.controls.isPlaying();
                // wasPlaying is read before pause() on purpose; reading it afterwards would always
                // give false, and a later RESUMED would never restart playback.
                listener.controller.controls.pause();
            }
        }
    }

    public boolean isPlaybackActive()
    {
        // Only prepared, paused or playing count as active; idle, init, stopped and closed do not,
        // and seek operations check this first.
        return this.playerState == PlayerState.PLAYER_PREPARED || this.playerState == PlayerState.PLAYER_PAUSED || this.playerState == PlayerState.PLAYER_PLAYING;
    }

    public abstract void createMediaPlayer();

    public abstract boolean isSeekSupported();

    public abstract boolean hasMediaControls();

    public abstract boolean canPlay(MediaState item);

    public abstract PlayerControls getPlayerControls();

    public abstract View createPlayerView(LayoutInflater inflater, ViewGroup container);

    /**
     * An empty hook, called by setPlayerStateWithBundle after the field is updated and before the
     * state listener.
     */
    public void onPlayerStateChanged(PlayerState current)
    {
    }

    public abstract void onPlaybackEvent(ScreenMode screenState);

    /**
     * An empty hook, called on configuration changes and on system UI visibility changes.
     */
    public void updateLayout()
    {
    }

    public abstract void prepare(PlaybackRequest item);

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        dispatchLifecycleState(LifecycleState.CREATED);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The previous handler is kept so onDestroyView can put it back.
        this.previousCookieHandler = CookieHandler.getDefault();

        // If another instance already installed the shared manager, the saved handler is that same
        // manager, so restoring it later leaves it in place.
        if (this.previousCookieHandler != cookieManager)
            CookieHandler.setDefault(cookieManager);

        View returnedValue = this.createPlayerView(inflater, container);
        // Registers this fragment so that system UI visibility changes reach
        // onSystemUiVisibilityChange and then updateLayout.
        returnedValue.setOnSystemUiVisibilityChangeListener(this);

        return returnedValue;
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        this.dispatchLifecycleState(LifecycleState.DESTROYED);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        this.updateLayout();
        if (this.playerListener != null)
            this.playerListener.onConfigChanged(newConfig);
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Restores the handler only while the shared manager is still the default; a handler
        // installed by someone else in the meantime is left alone.
        if (CookieHandler.getDefault() == cookieManager)
            CookieHandler.setDefault(this.previousCookieHandler);
    }

    @Override
    public void onPause()
    {
        super.onPause();

        this.dispatchLifecycleState(LifecycleState.PAUSED);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        this.dispatchLifecycleState(LifecycleState.RESUMED);
    }

    @Override
    public void onDetach()
    {
        // This will allow the main screen to switch off.
        this.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // The flag is cleared before super.onDetach, while getActivity still returns the host.
        super.onDetach();
        this.dispatchLifecycleState(LifecycleState.DETACHED);
    }

    @Override
    public void onSystemUiVisibilityChange(int visibility)
    {
        this.updateLayout();
    }

    /**
     * Synchronized so concurrent state reports apply one at a time. Setting the same state does
     * nothing: PAUSED followed by PAUSED logs nothing and calls no hooks. The field is set before
     * the hooks run, so they read the new value.
     */
    public final synchronized void setPlayerStateWithBundle(PlayerState newState, Bundle extras)
    {
        if (this.playerState != newState)
        {
            AppLogger.log("debug", TAG, "State Changed" + "\nPrevious State : " + this.playerState.name() + "\nCurrent State : " + newState.name());
            this.playerState = newState;

            this.onPlayerStateChanged(newState);
            if (this.stateListener != null)
                this.stateListener.onStateChanged(newState, extras);
        }
    }

    /**
     * The same as setPlayerStateWithBundle with null extras.
     */
    public final synchronized void setPlayerState(PlayerState newState)
    {
        this.setPlayerStateWithBundle(newState, null);
    }
}
